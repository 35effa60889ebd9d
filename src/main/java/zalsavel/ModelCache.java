/*
 * Declares a generic persistence contract over SerializableType models. It covers saving single
 * items, lists, collections or chunks, updating, inserting only when absent, deleting by item, id
 * or whole table, and reading by id, by a collection of ids, by a column value, or all rows of a
 * type.
 */
package zalsavel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface ModelCache {
    <T extends SerializableType> int deleteAll(List<T> items, Class<? extends SerializableType> type);

    <T extends SerializableType> int deleteAll(Collection<T> items);

    <T extends SerializableType> void saveAllInChunks(List<T> items);

    <T extends SerializableType> void save(T item);

    <T extends SerializableType> boolean clearTable(Class<T> type);

    <T extends SerializableType> T findById(Number id, Class<T> type);

    <T extends SerializableType> List<T> getAll(Class<T> type);

    <T extends SerializableType> List<T> getAllIn(Collection ids, Class<T> type);

    <T extends SerializableType> void insertIfNotExists(T item);

    /**
     * updateAll, removeAll, removeById and replaceAll use raw types, so the compiler does not
     * check their elements against SerializableType.
     */
    void updateAll(List items);

    <T1, T2 extends SerializableType> List<T2> queryWhere(T1 value, Class<T2> type, String column);

    void removeAll(ArrayList items, Class type);

    void removeById(Number id, Class type);

    void replaceAll(ArrayList items);

    <T extends SerializableType> void saveAll(Collection<T> items);

    <T extends SerializableType> void saveList(List<T> items);

    <T extends SerializableType> void update(T item);
}
