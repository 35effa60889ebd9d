/*
 * Declares a marker interface with no members.
 */
package zalsavel;

public interface OptionMarker {
}
