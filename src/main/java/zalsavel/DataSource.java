/*
 * The type parameter T appears in no method; implementations only report count and type.
 */
package zalsavel;

/**
 * The items a DataAdapter shows: how many there are and the one view type they all share.
 */
public interface DataSource<T> {

    int getCount();

    int getViewType();
}
