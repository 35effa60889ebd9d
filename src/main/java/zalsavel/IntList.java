/*
 * A public int array of initial capacity eight, with a used count starting at zero.
 */
package zalsavel;

public final class IntList
{
	public int[] values;
	public int size;

	public IntList()
	{
		values = new int[8];
		size = 0;
	}
}
