/*
 * Common base for spacer, group, source and explain entries; SourceViewHolderFactory picks the
 * view type from the subclass.
 */
package zalsavel;

public abstract class SourceListItem {
}
