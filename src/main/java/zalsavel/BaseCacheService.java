/*
 * Implements ModelCache on SQLite through ORMLite. Each call gets the DAO for a model class from
 * ormHelper, using either a passed Class or the runtime class of a collection's first element, and
 * then runs a query, insert, update or delete. Except clearTable, the methods catch SQLException
 * (the bulk ones also catch any Exception) and log a warning instead of throwing. A failure
 * therefore shows up as a null list, a zero count or a write that did not happen. Bulk writes go
 * through callBatchTasks, chunks of 500, or explicit 2000-row transactions on database.
 */
package zalsavel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Caches model objects in SQLite through ORMLite DAOs.
 */
public abstract class BaseCacheService implements ModelCache {
    /**
     * Every DAO used here comes from this helper, which also serves clearTable. It is read on each
     * call, so a subclass must set it before the first one.
     */
    protected MangaDatabaseHelper ormHelper;
    protected Context context;
    /**
     * Only saveList uses this connection, to open and close its own transactions around DAO
     * inserts, so it must be set before saveList is called.
     */
    protected SQLiteDatabase database;
    ILogger logger = Logger.getLogger();

    protected BaseCacheService() {
    }


    //query
    @Override
    public final <T1, T2 extends SerializableType> List<T2> queryWhere(T1 value, Class<T2> clazz, String columnName) {
        // Matches rows of clazz whose columnName equals value. The list stays null if the query
        // throws, so on failure callers get null rather than an empty list.
        List<T2> list = null;
        try {
            list = ormHelper.getDao(clazz).queryBuilder().where().eq(columnName, (value)).query();
        } catch (SQLException e) {
            logger.w(e.getMessage());
        }
        return list;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final <T extends SerializableType> T findById(Number number, Class<T> clazz) {
        // A raw DAO lets a Number be passed as the id. The result is null both when no row has
        // that key and when the query fails.
        T object = null;
        try {
            object = (T) ((Dao) ormHelper.getDao(clazz)).queryForId(number);
        } catch (SQLException e) {
            logger.w(e.getMessage());
        }
        return object;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends SerializableType> List<T> getAll(Class<T> clazz) {
        // Every row in the table for clazz, or null if the read fails.
        List<T> list = null;
        try {
            list = (List<T>) ormHelper.getDao(clazz).queryForAll();

        } catch (SQLException e) {
            logger.w(e.getMessage());
        }
        return list;
    }

    @Override
    public final <T extends SerializableType> List<T> getAllIn(Collection values, Class<T> clazz) {
        List<T> list = null;
        try {
            @SuppressWarnings("unchecked") Dao<T, String> dao = ormHelper.getDao(clazz);

            // get id field dynamically
            String columnName = "";
            // Only fields declared on clazz itself are scanned, not inherited ones. The first
            // field whose DatabaseField is marked id or generatedId names the key column: its
            // columnName is used when set, and the Java field name when that is left empty.
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                DatabaseField annotation = field.getAnnotation(DatabaseField.class);
                if (annotation != null && (annotation.id() || annotation.generatedId())) {
                    columnName = annotation.columnName();
                    if (columnName.length() == 0) {
                        columnName = field.getName();
                    }
                    break;
                }
            }

            // Builds an IN query on that key column. For example, values [3, 7] yields the rows
            // whose key is 3 or 7.
            list = dao.queryBuilder().where().in(columnName, values).query();
        } catch (SQLException e) {
            logger.w(e.getMessage());
        }
        return list;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void removeById(Number number, Class clazz) {
        try {
            // Removes one row by primary key through the DAO chosen by clazz.
            ormHelper.getDao(clazz).deleteById(number);
        } catch (SQLException e) {
            logger.w(e.getMessage());
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void removeAll(final ArrayList list, final Class clazz) {
        Collection items = list;
        // An empty list returns before any DAO lookup. The list itself must not be null.
        if (list.size() <= 0) {
            return;
        }

        try {
            final Dao dao = ormHelper.getDao(clazz);

            dao.callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    // Each element goes to deleteById, so the list holds key values of clazz rows,
                    // not model objects. callBatchTasks runs all the deletes as one batch.
                    for (Object item : items) {
                        dao.deleteById(item);
                    }
                    return null;
                }
            });

        } catch (SQLException e) {
            logger.w(e.getMessage());
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final <T extends SerializableType> int deleteAll(Collection<T> collection) {

        int count = 0;

        if (collection != null && collection.size() > 0) {
            try {
                // The DAO comes from the first element's runtime class, so every element is
                // expected to be of that same class.
                Class<SerializableType> iClazz = (Class<SerializableType>) collection.iterator().next().getClass();
                Dao dao = ormHelper.getDao(iClazz);
                // count is the number of rows that delete reports as removed. It stays 0 for a
                // null or empty collection and for a failure.
                count = dao.delete(collection);
            } catch (SQLException e) {
                logger.w(e.getMessage());
            } catch (Exception e) {
                logger.w(e.getMessage());
            }
        }
        return count;
    }

    @Override
    public final <T extends SerializableType> boolean clearTable(Class<T> clazz) {
        // Delegates to ormHelper without catching anything here and returns its boolean as is.
        return ormHelper.clearTable(clazz);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends SerializableType> void saveAll(final Collection<T> items) {
        if (items != null && items.size() > 0) {
            try {
                // As in the other bulk writers, the first element's runtime class picks the DAO
                // for the whole collection.
                final Dao<T, ?> dao = (Dao<T, ?>) ormHelper.getDao(items.iterator().next().getClass());
                dao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        for (T item : items) {
                            // createOrUpdate inserts an item whose id is new and otherwise updates
                            // the existing row, all inside one batch.
                            dao.createOrUpdate(item);
                        }
                        return null;
                    }
                });
            } catch (SQLException e) {
                logger.w(e.getMessage());
            } catch (Exception e) {
                logger.w(e.getMessage());
            }
        }
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final void replaceAll(ArrayList values) {
        final Collection items = values;

        if (values.size() <= 0) {
            return;
        }

        try {
            // values must not be null. The first element's class picks the DAO for every item.
            Class<SerializableType> clazz = (Class<SerializableType>) ((SerializableType) values.iterator().next()).getClass();
            final Dao<SerializableType, ?> dao = ormHelper.getDao(clazz);

            dao.callBatchTasks(new Callable() {
                public Void call() throws SQLException {
                    for (SerializableType type : (Collection<SerializableType>) items) {
                        // Uses plain create, not createOrUpdate. An item whose insert throws is
                        // skipped and the loop goes on, so one failing row does not stop the
                        // others.
                        try {
                            dao.create(type);
                        } catch (SQLException e) {
                            continue;
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            logger.w(e.getMessage());
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends SerializableType> void saveAllInChunks(final List<T> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        try {
            Dao<T, ?> dao = (Dao<T, ?>) ormHelper.getDao(list.iterator().next().getClass());

            // Each slice of up to 500 items is written in its own batch. For 1200 items the slices
            // are [0,500), [500,1000) and [1000,1200).
            int chunk = 500;

            int listSize = list.size();

            for (int i = 0; i < listSize; i += chunk) {
                int last = Math.min(i + chunk, listSize);
                // subList is a view into list, so list must not change size while this loop runs.
                final List<T> list2 = list.subList(i, last);
                // If one batch throws, the exception leaves the loop: earlier slices stay written
                // and later ones are not attempted.
                dao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        for (T t : list2) {
                            dao.createOrUpdate(t);
                        }
                        return null;
                    }
                });
            }

        } catch (SQLException e) {
            logger.w(e.getMessage());
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
    }

    @Override
    public final <T extends SerializableType> void save(final T item) {
        try {
            ((Dao) ormHelper.getDao(item.getClass())).createOrUpdate(item);
        } catch (SQLException e) {
            logger.w(e.getMessage());
        }
    }


    @Override
    @SuppressWarnings("unchecked")
    public final <T extends SerializableType> void saveList(List<T> newItems) {
        if (newItems != null && newItems.size() > 0) {
            try {
                Dao<T, ?> dao = (Dao<T, ?>) ormHelper.getDao(newItems.iterator().next().getClass());
                // Slices of 2000 rows are inserted, each in its own SQLite transaction on
                // database. For example, 4500 items give transactions of 2000, 2000 and 500.
                int chunk = 2000;

                int listSize = newItems.size();

                for (int i = 0; i < listSize; i += chunk) {
                    int last = Math.min(i + chunk, listSize);
                    List<T> list = newItems.subList(i, last);
                    database.beginTransaction();
                    try {
                        for (T item : list) {
                            dao.create(item);
                        }
                        // The slice is marked successful only after every insert in it succeeds.
                        // If one throws, endTransaction in finally rolls that slice back; earlier
                        // slices stay committed and later ones are skipped.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                }
            } catch (SQLException e) {
                logger.w("CacheService", e.getMessage());
            } catch (Exception e) {
                logger.w("CacheService", e.getMessage());
            }
        }
    }

    @Override
    public final <T extends SerializableType> void insertIfNotExists(T type) {
        // createIfNotExists inserts only when no row with this item's id exists, and leaves an
        // existing row untouched.
        try {
            ((Dao) ormHelper.getDao(type.getClass())).createIfNotExists(type);
        } catch (SQLException e) {
            logger.w(e.getMessage());
        }
    }

    @Override
    public final <T extends SerializableType> void update(T type) {
        // Changes the row that matches this object's id; nothing is inserted here.
        try {
            ((Dao) ormHelper.getDao(type.getClass())).update(type);
        } catch (SQLException e) {
            logger.w(e.getMessage());
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void updateAll(List list) {
        final List items = list;

        if (list == null || list.size() <= 0) {
            return;
        }

        try {
            // The first element's class picks the DAO, and all the updates run inside one
            // callBatchTasks batch.
            Dao dao = ormHelper.getDao(((SerializableType) list.iterator().next()).getClass());
            dao.callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    for (Object object : items) {
                        dao.update(object);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            logger.w(e.getMessage());
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final <T extends SerializableType> int deleteAll(List<T> list, Class<? extends SerializableType> clazz) {
        int count = 0;

        if (list == null || list.size() <= 0) {
            return count;
        }
        try {
            Dao dao = ormHelper.getDao(clazz);

            // Deletes are made in direct calls of up to 500 objects each, not inside a batch, and
            // count adds up the rows each call removes. For example, 1200 objects take three
            // delete calls.
            int chunk = 500;

            int listSize = list.size();

            for (int i = 0; i < listSize; i += chunk) {
                int last = Math.min(i + chunk, listSize);
                List<T> list2 = list.subList(i, last);
                if (list2 == null || list2.size() == 0) {
                    break;
                }
                count += dao.delete(list2);
            }

        } catch (SQLException e) {
            logger.w(e.getMessage());
        } catch (Exception e) {
            logger.w(e.getMessage());
        }

        return count;
    }


}
