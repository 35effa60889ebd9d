/*
 * Contract for objects that report one integer count on demand.
 */
package zalsavel;

public interface CountProvider {
	public int getCount();
}
