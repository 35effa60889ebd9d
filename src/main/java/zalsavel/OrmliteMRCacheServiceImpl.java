/*
 * Gives the app one shared data-access object over its SQLite database. An ORMLite helper serves
 * typed DAO queries, and a writable SQLiteDatabase serves raw SQL and SQLiteQueryBuilder joins.
 * getInstance builds the single instance lazily under a lock, and peekInstance returns it without
 * creating one. reset drops the reference, so the next getInstance builds a fresh object. Many
 * methods return a Cursor that the caller must close, while list-returning methods walk and close
 * their own cursor. Several DAO-based methods catch SQLException, print or log it, and return null
 * or zero, so callers must handle those results.
 */
package zalsavel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;
import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.downloads.Request;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaCategoryMap;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class OrmliteMRCacheServiceImpl extends BaseCacheService implements MangaDao {

  /**
   * Declared volatile so that a thread passing the unlocked null check in getInstance sees a fully
   * constructed object and not a partly published one.
   */
  private static volatile OrmliteMRCacheServiceImpl instance;
  private static final SparseArray<String> stringCache = new SparseArray<>();
  /**
   * Private monitor for instance creation, so outside code cannot hold the same lock and stall
   * getInstance.
   */
  private static final Object lock = new Object();

  /**
   * Keeps the application context rather than the caller's, so the long-lived singleton does not
   * keep an Activity alive. It then obtains the ORMLite helper and opens the writable database
   * once; every raw-SQL method below reuses that handle.
   */
  private OrmliteMRCacheServiceImpl(Context context) {
    this.context = context.getApplicationContext();
    ormHelper = OpenHelperManager.getHelper(context, MangaDatabaseHelper.class);
    database = ormHelper.getWritableDatabase();
  }

  /**
   * Double-checked locking. The outer check skips the lock once the instance exists, and the inner
   * check stops two threads that both saw null from each building one. After the first call the
   * context argument is ignored.
   */
  public static OrmliteMRCacheServiceImpl getInstance(Context context) {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new OrmliteMRCacheServiceImpl(context);
        }
      }
    }
    return instance;
  }

  public static OrmliteMRCacheServiceImpl peekInstance() {
    return instance;
  }

  /**
   * Only clears the static reference. The next getInstance constructs a new object and asks
   * OpenHelperManager for the helper again.
   */
  public static void reset() {
    instance = null;
  }

  /**
   * Deletes every MangaCategoryMap row whose manga_id matches an element's manga id, one DELETE
   * per chunk of 500 elements, and returns the summed row counts. Chunking keeps the number of
   * bound parameters per statement under SQLite's host-parameter limit. For example, 1200 maps
   * give chunks of 500, 500 and 200 placeholders. A null list returns 0, an empty list skips the
   * loop and also returns 0, and duplicate ids are harmless inside IN.
   */
  @Override public final int deleteCategoryMaps(List<MangaCategoryMap> mangaCategoryMaps) {
    if (mangaCategoryMaps == null) return 0;
    final int BATCH_SIZE = 500;
    final int size = mangaCategoryMaps.size();
    int numAffectedRow = 0;

    for (int i = 0; i < size; i += BATCH_SIZE) {
      int end = Math.min(size, i + BATCH_SIZE);

      // one placeholder per manga id
      StringBuilder sb = new StringBuilder();
      String[] ids = new String[end - i];
      for (int j = i; j < end; j++) {
        ids[j - i] = String.valueOf(mangaCategoryMaps.get(j).getMangaId());
        // Only the last placeholder of a chunk omits the comma. A chunk of three gives "?,?,?".
        sb.append(j < end - 1 ? "?," : "?");
      }

      numAffectedRow +=
              database.delete("MangaCategoryMap", "manga_id IN (" + sb.toString() + ")", ids);
    }
    return numAffectedRow;
  }

  /**
   * Loads a manga's chapters through the ORMLite DAO, sorted by chapter_order in the requested
   * direction. The result is an empty list when there are no rows and null if the query throws
   * SQLException.
   */
  @Override public final List<MangaChapter> getChapters(final int mangaId,
          final boolean ascending) {
    List<MangaChapter> mangas = null;

    try {
      Dao<MangaChapter, Integer> mangaChapterDao =
              ormHelper.getDao(MangaChapter.class);
      PreparedQuery<MangaChapter> preparedQuery =
              mangaChapterDao.queryBuilder()
                      .orderBy("chapter_order", ascending)
                      .where()
                      .eq("manga_id", mangaId)
                      .prepare();

      mangas = mangaChapterDao.query(preparedQuery);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return mangas;
  }

  /**
   * Counts Favorite rows with num_new_chapters above zero and returns 0 on SQLException.
   */
  @Override public final long getUnreadCount() {
    long count = 0;
    try {
      Dao<Favorite, Integer> simpleDao = ormHelper.getDao(Favorite.class);
      QueryBuilder<Favorite, Integer> queryBuilder = simpleDao.queryBuilder();
      Where<Favorite, Integer> where = queryBuilder.where();
      where.gt("num_new_chapters", 0);
      // countOf runs SELECT COUNT on the same builder, so the condition attached through where()
      // above applies to it.
      count = queryBuilder.countOf();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return count;
  }

  /**
   * Applies the same column assignments to many DownloadTask rows, in pages of 100 ids per UPDATE
   * statement. Values are written into the SQL text as they print, not bound, so each one must
   * already be a valid SQL literal. For example, 250 ids run three statements, covering indexes
   * 0–99, 100–199 and 200–249. An empty id array never enters the loop.
   */
  @Override public final void updateByIds(ContentValues values, Long... ids) {
    int page = 0;
    final int BATCH_SIZE = 100;
    while (page * BATCH_SIZE < ids.length) {

      StringBuilder values2 = new StringBuilder();
      for (String s : values.keySet()) {
        values2.append(s);
        values2.append(" = ");
        values2.append(values.get(s));
        values2.append(",");
      }
      // Removes the comma left after the last assignment, turning "a = 1,b = 2," into "a = 1,b =
      // 2".
      if (values2.length() > 0) values2.deleteCharAt(values2.length() - 1);

      String sql = "UPDATE DownloadTask SET " + values2.toString() + " WHERE id IN (";
      int end = Math.min((page + 1) * BATCH_SIZE, ids.length);
      StringBuilder sb = new StringBuilder();
      sb.append(sql);
      // Every id of the page except the last gets a trailing comma. The last id closes the list
      // with a parenthesis.
      for (int i = page * BATCH_SIZE; i < end - 1; i++) {
        sb.append(ids[i] + ",");
      }
      sb.append(ids[end - 1] + ")");
      database.execSQL(sb.toString());
      page++;
    }
  }

  /**
   * Updates the Request row with the given id and returns the number of rows changed.
   */
  @Override public final int updateRequest(long id, ContentValues values) {
    return database.update("Request", values, "id = ?", new String[] { "" + id });
  }

  /**
   * Returns the DownloadTask rows whose chapter_id equals the argument, or null if the query
   * throws SQLException.
   */
  @Override public final List<DownloadTask> getTasksByChapter(int id) {
    List<DownloadTask> downloadTasks = null;
    try {
      Dao<DownloadTask, Integer> downloadTaskDao = ormHelper.getDao(DownloadTask.class);
      QueryBuilder<DownloadTask, Integer> queryBuilder = downloadTaskDao.queryBuilder();
      Where<DownloadTask, Integer> where = queryBuilder.where();
      where.eq("chapter_id", id);
      downloadTasks = queryBuilder.query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return downloadTasks;
  }

  /**
   * Resolves the DownloadTask by id through findById, then collects the mUri of each Request
   * linked to it by task_id. When no task is found the result is an empty list.
   */
  @Override public final ArrayList getRequestUris(long id) {
    ArrayList tasks = new ArrayList<>();
    DownloadTask parentTask = (DownloadTask) findById(id, DownloadTask.class);
    if (parentTask != null) {
      List<Request> subTasks = queryWhere(parentTask, Request.class, "task_id");
      for (Request subTask : subTasks) {
        tasks.add(subTask.mUri);
      }
    }
    return tasks;
  }

  /**
   * Reads the Manga row's categories column, where each category id is wrapped in dots. It
   * converts that to an id list and returns the matching SourceCategoryMap names joined by ", ".
   * For example, ".3..7." becomes ".3,7." after replacing "..", then "3,7" after removing dots,
   * then ids 3 and 7, then a result such as "A, B". A missing row, an empty column or an unmatched
   * list returns "None".
   */
  @Override public final String getCategoriesStr(int chapterId) {
    Cursor cursor = null;
    String title = "None";
    try {
      cursor =
              database.query("Manga", new String[] { "categories" }, "_id = ?", new String[] { "" + chapterId },
                      null, null, null);
      // On an empty result, the early return leaves this cursor open, and the finally block closes
      // it.
      cursor.moveToFirst();
      if (cursor.getCount() <= 0 || cursor.getColumnCount() <= 0) {
        return title;
      }
      title = cursor.getString(0);
      // Closed here because the variable is reassigned below, and the finally block only sees the
      // cursor it holds at the end.
      cursor.close();

      if (TextUtils.isEmpty(title)) return "None";

      title = title.replace("..", ",");
      title = title.replace(".", "");
      // A stored value of exactly ".." reduces to a lone comma and has no ids.
      if (title.equals(",")) {
        return "None";
      } else {
        String[] categoryIds = title.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int k = 0; k < categoryIds.length; k++) {
          categoryIds[k] = categoryIds[k].trim();
          placeholders.append(k > 0 ? ",?" : "?");
        }
        cursor = database.query("SourceCategoryMap",
                new String[] { "GROUP_CONCAT(DISTINCT(categoryName))" },
                "categoryId IN (" + placeholders.toString() + ")", categoryIds, null, null,
                "categoryName ASC");
      }
      // The aggregate query has no GROUP BY, so it yields one row even when nothing matches. That
      // case shows as a null value, handled below.
      if (cursor.getCount() <= 0) {
        return "None";
      }
      cursor.moveToFirst();
      title = cursor.getString(0);
      if (title == null) return "None";
      // GROUP_CONCAT separates names with a bare comma. A space is added after each one for
      // display.
      title = title.replace(",", ", ");
    } finally {
      if (cursor != null) {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    return title;
  }

  /**
   * Returns a manga's chapters that have no live DownloadTask (one with deleted 0, control not 2
   * and status below 400), ordered with the highest chapter_order first.
   */
  @Override public final Cursor queryDownloadableChapters(int id) {
    String sql = "SELECT * "
            + "FROM MangaChapter "
            + "WHERE manga_id = ? AND _id NOT IN "
            + "(SELECT _id FROM MangaChapter, DownloadTask WHERE _id = chapter_id "
            + "AND deleted = 0 AND control != 2 AND status< 400) "
            + "ORDER BY chapter_order DESC";
    return database.rawQuery(sql, new String[] { id + "" });
  }

  /**
   * Returns one row per manga whose DownloadTasks have status 200 or 201, are persisted and not
   * deleted, and have control not 2. num_downloaded counts those tasks. flag 0 sorts by name
   * without case, and flag 1 by last read, newest first. Other flags add no sort key of their own.
   * viewNewMangaOnTop puts source_id first in the sort.
   */
  @Override public final Cursor queryMangaSorted(int flag, boolean viewNewMangaOnTop, String query) {
    String orderBy = viewNewMangaOnTop ? ("DownloadTask.source_id" + " ASC, ") : "";
    switch (flag) {
      case 0:
        orderBy += "name" + " COLLATE NOCASE ASC";
        break;
      case 1:
        orderBy += "MangaDownloadInfo.last_read" + " DESC";
        break;
    }
    try {
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("DownloadTask" + " LEFT JOIN " + "MangaDownloadInfo" + " ON "
              + "DownloadTask.manga_id" + " = "
              + "MangaDownloadInfo.manga_id" + " LEFT JOIN "
              + "MangaSource" + " ON " + "DownloadTask.source_id"
              + " = "
              + "MangaSource"
              + "."
              + "id");

      // The aliases give the columns the same names as the fallback's Manga columns (_id, name,
      // totalChapters), so cursor readers can find columns by name in either branch.
      String[] columns = new String[] {
              "MangaDownloadInfo.manga_id"
                      + " AS _id ",
              "COUNT(" + "DownloadTask.manga_id" + ") AS num_downloaded",
              "DownloadTask.source_id",
              "MangaSource.sourceName",
              "MangaDownloadInfo.manga_name" + " AS " + "name",
              "MangaDownloadInfo.total_chapters"
                      + " AS "
                      + "totalChapters",
              "MangaDownloadInfo.last_read",
      };

      String sql = "DownloadTask.status" + " IN (?, ?) AND "
              + "DownloadTask.persisted" + " = ? AND "
              + "deleted" + " = ? AND " + "control" + " != ? ";
      // Arguments follow the placeholder order: the two status values, persisted, deleted, then
      // control.
      List<String> whereArgs = new ArrayList<>();
      whereArgs.add("201");
      whereArgs.add("200");
      whereArgs.add("1");
      whereArgs.add("0");
      whereArgs.add("2");
      // The text is wrapped in % for a substring match. Any % or _ typed by the user also act as
      // LIKE wildcards.
      if (!TextUtils.isEmpty(query)) {
        sql += " AND " + "name" + " LIKE ?";
        whereArgs.add("%" + query + "%");
      }
      String[] _whereArgs = new String[whereArgs.size()];
      whereArgs.toArray(_whereArgs);

      return builder.query(database, columns, sql, _whereArgs, "DownloadTask.manga_id", null,
              orderBy);
    } catch (Exception e) {
      // SQLiteQueryBuilder compiles the statement inside query, so a missing table or column
      // surfaces here. The retry below takes name and totalChapters from the Manga table instead
      // of MangaDownloadInfo.
      e.printStackTrace();
      // fall back to joining the Manga table
      orderBy = viewNewMangaOnTop ? ("DownloadTask.source_id" + " ASC, ") : "";
      switch (flag) {
        case 0:
          orderBy += "Manga.name" + " COLLATE NOCASE ASC";
          break;
        case 1:
          orderBy += "MangaDownloadInfo.last_read" + " DESC";
          break;
      }

      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("DownloadTask"
              + " LEFT JOIN "
              + "Manga"
              + " ON "
              + "DownloadTask.manga_id"
              + " = "
              + "Manga._id" + " LEFT JOIN "
              + "MangaDownloadInfo" + " ON " + "DownloadTask.manga_id" + " = "
              + "MangaDownloadInfo.manga_id" + " LEFT JOIN "
              + "MangaSource" + " ON " + "DownloadTask.source_id"
              + " = " + "MangaSource" + "." + "id");

      String[] columns = new String[] {
              "Manga._id", "COUNT(DownloadTask.manga_id) AS num_downloaded",
              "DownloadTask.source_id", "MangaSource.sourceName",
              "Manga.name",
              "DownloadTask.source_id",
              "Manga.totalChapters", "MangaDownloadInfo.last_read"
      };

      String sql = "DownloadTask.status" +
              " IN " +
              "(?, ?) AND " +
              "DownloadTask.persisted" +
              " = ?" +
              " AND " +
              "deleted" +
              " = ?" +
              " AND " +
              "control" +
              " != ? ";

      List<String> whereArgs = new ArrayList<>();
      whereArgs.add("201");
      whereArgs.add("200");
      whereArgs.add("1");
      whereArgs.add("0");
      whereArgs.add("2");
      if (!TextUtils.isEmpty(query)) {
        sql += " AND " + "Manga.name" + " LIKE ?";
        whereArgs.add("%" + query + "%");
      }
      String[] _whereArgs = new String[whereArgs.size()];
      whereArgs.toArray(_whereArgs);
      return builder.query(database, columns, sql, _whereArgs, "DownloadTask.manga_id", null,
              orderBy);
    }
  }

  /**
   * The query argument is not used. This is queryMangaSorted with no filter and no sort.
   */
  @Override public final Cursor queryByTitle(String query) {
    return queryMangaSorted(-1, false, null);
  }

  /**
   * Groups active DownloadTasks (status from 1 up to 199, control not 2, not deleted, persisted)
   * by manga and counts the tasks with status 192 and those without. SUM over a comparison counts
   * matches, because SQLite evaluates a comparison to 1 or 0. total_queuing is 0 when a group has
   * any status-192 task, so those groups sort first, followed by the larger counts. For example, 2
   * tasks at 192 and 3 others give num_downloading 2, num_queuing 3 and total_queuing 0.
   */
  @Override public final Cursor queryNew() {
    String sql_num_downloading_manga =
            "SUM(" + "DownloadTask.status" + " = 192) AS "
                    + "num_downloading";
    String sql_num_queuing_manga =
            "SUM(" + "DownloadTask.status" + " != 192) AS "
                    + "num_queuing";
    String sql_num_queuing_manga2 = "CASE WHEN SUM("
            + "DownloadTask.status"
            + " = 192"
            + ") = 0 THEN 1 ELSE 0 END AS "
            + "total_queuing";
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables("DownloadTask" + " LEFT JOIN " + "Manga" + " ON "
            + "DownloadTask.manga_id" + " = " + "Manga._id");

    String[] columns = {
            "Manga._id",
            "Manga.name", "Manga.thumbnailUrl", "DownloadTask.source_id",
            sql_num_downloading_manga,
            sql_num_queuing_manga, sql_num_queuing_manga2
    };
    String selection =
            "DownloadTask.status" + " >= ? AND " + "DownloadTask.status"
                    + " < ? AND "
                    + "control"
                    + " != ? AND "
                    + "deleted"
                    + " = ? AND "
                    + "persisted"
                    + " = ?";
    String[] selectionArgs = new String[] {
            "1", "200", "2", "0", "1"
    };
    String orderBy =
            "total_queuing" + " ASC, " + "num_downloading" + " DESC, "
                    + "num_queuing"
                    + " DESC";

    return builder.query(database, columns, selection, selectionArgs, "DownloadTask.manga_id", null,
            orderBy);
  }

  /**
   * A null or empty query returns every RecentManga row. Otherwise it returns rows whose
   * manga_name or chap_name contains the text. Both cases are ordered by read_time, newest first.
   */
  @Override public final Cursor queryByName(String query) {
    if (query == null || Objects.equals(query, "")) {
      return database.query("RecentManga", null, null, null, null, null,
              "read_time DESC");
    }
    String sql = "manga_name LIKE ? OR chap_name LIKE ?";
    String[] whereArgs = new String[] { "%" + query + "%", "%" + query + "%" };
    return database.query("RecentManga", null, sql, whereArgs, null, null,
            "read_time DESC");
  }

  /**
   * Converts the first min(row count, limit) rows from queryByName into RecentManga objects. A
   * negative limit gives a negative capacity, which the ArrayList constructor rejects. The cursor
   * is closed in finally even if fromCursor throws.
   */
  @Override public final ArrayList queryRecentManga(String query, int limit) {
    ArrayList result = new ArrayList<>();
    Cursor cursor = null;
    try {
      cursor = queryByName(query);
      int numRecentsToShow = Math.min(cursor.getCount(), limit);
      result = new ArrayList<>(numRecentsToShow);
      for (int i = 0; i < numRecentsToShow; i++) {
        cursor.moveToPosition(i);
        RecentManga recent = RecentManga.fromCursor(cursor);
        result.add(recent);
      }
    } finally {
      if (cursor != null) {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      }
    }

    return result;
  }

  /**
   * Filters one source's Manga rows that are not removed. flag 1 keeps status 1, flag 2 keeps
   * status 0, and any other flag keeps all. orderBy 1 sorts by name without case, 2 by lastUpdate,
   * and anything else by rank. Each map entry with value 1 requires the dotted category token,
   * value -1 excludes it, and 0 is ignored. For example, a category with id 4 set to 1 and one
   * with id 9 set to -1 give "categories LIKE '%.4.%' AND categories NOT LIKE '%.9.%'".
   */
  @Override public final Cursor queryFiltered(int sourceId, int flag,
          Map<SourceCategoryMap, Integer> mapInt, int orderBy, String query) {
    final String TABLE_NAME = "Manga";
    String order;
    List<String> whereArgs = new ArrayList<>();
    // The trailing space matters, because later clauses are appended starting directly with "AND".
    String selection = "source_id = ? AND removed != ? ";
    whereArgs.add("" + sourceId);
    whereArgs.add("1");
    switch (flag) {
      case 1:
        selection = selection + "AND status = ? ";
        whereArgs.add("1");
        break;

      case 2:
        selection = selection + "AND status = ? ";
        whereArgs.add("0");
        break;
    }
    switch (orderBy) {
      case 1:
        order = "name" + " COLLATE NOCASE ASC";
        break;
      case 2:
        order = "lastUpdate" + " ASC";
        break;
      default:
        order = "rank" + " ASC";
        break;
    }
    if (mapInt != null) {
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<SourceCategoryMap, Integer> categorySelectMap : mapInt.entrySet()) {
        int value = categorySelectMap.getValue();
        if (value != 0) {
          sb.append("categories");
          switch (value) {
            case -1:
              sb.append(" NOT LIKE ");
              break;
            case 1:
              sb.append(" LIKE ");
              break;
          }
          sb.append("'%")
                  .append(".")
                  .append(categorySelectMap.getKey().getCategoryId())
                  .append(".")
                  .append("%' AND ");
        }
      }
      if (sb.length() > 0) {
        // Cuts the final " AND ", which is five characters, so the grouped condition ends on a
        // comparison.
        String statement = sb.substring(0, sb.length() - 5);
        selection = selection + "AND (" + statement + ")";
      }
    }
    if (!TextUtils.isEmpty(query)) {
      selection = selection + "AND (" + "name" + " LIKE " + "? OR " + "author" + " LIKE ?" +
              ") ";
      whereArgs.add("%" + query + "%");
      whereArgs.add("%" + query + "%");
    }
    String[] selectionArgs = new String[whereArgs.size()];
    whereArgs.toArray(selectionArgs);
    String[] columns = {
            "_id", "name", "author", "rank", "status", "source_id"
    };
    logger.log("OrmliteMRCacheServiceImpl", selection);
    return database.query(TABLE_NAME, columns, selection, selectionArgs, null, null,
            order);
  }

  /**
   * Returns, as Long values, the ids of DownloadTasks whose chapter_id is in the collection.
   * Elements must be Integer, or the cast throws ClassCastException. They are written into the SQL
   * as numbers. A null or empty collection returns null, not an empty list.
   */
  @Override public final ArrayList listTaskIds(Collection c) {
    if (c == null || c.isEmpty()) return null;

    String sql = new StringBuilder()
            .append("chapter_id")
            .append(" IN (")
            .toString();

    int i = 0;
    for (Iterator iter = c.iterator(); iter.hasNext();) {
      StringBuilder append = new StringBuilder().append(i > 0 ? "," : "")
              .append((Integer) iter.next());
      sql += append.toString();
      i++;
    }
    sql += ")";
    Cursor cursor = null;
    ArrayList result = new ArrayList();
    try {
      cursor = database.query("DownloadTask", new String[] { "id" }, sql, null,
              null, null, null);
      int indexId = cursor.getColumnIndex("id");
      for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
        result.add(cursor.getLong(indexId));
      }
    } finally {
      if (cursor != null) {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      }
    }

    return result;
  }

  /**
   * Returns every column of all DownloadTasks for the manga.
   */
  @Override public final Cursor queryTasks(int mangaId) {
    return database.query("DownloadTask", null, "manga_id = ?",
            new String[] { "" + mangaId }, null, null, null);
  }

  /**
   * Like queryFiltered but inner-joined with MangaUpdate, so only manga that have an update row
   * appear. orderBy 2 sorts by MangaUpdate.time, and null columns return all columns of both
   * tables.
   */
  @Override public final Cursor queryPage(int sourceId, int flag, int orderBy, String query) {
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables("Manga" + " INNER JOIN " + "MangaUpdate" + " ON "
            + "MangaUpdate._id" + " = " + "Manga._id");

    String selection = "MangaUpdate.source_id" + " = ? AND removed != "
            + "?" + " ";
    List<String> whereArgs = new ArrayList<>();
    whereArgs.add("" + sourceId);
    whereArgs.add("1");
    switch (flag) {
      case 1:
        selection = selection + " AND " + "Manga.status" + " = ? ";
        whereArgs.add("1");
        break;

      case 2:
        selection = selection + " AND " + "Manga.status" + " = ? ";
        whereArgs.add("0");
        break;
    }
    if (query != null && query.length() > 0) {
      selection = selection + " AND (" + "Manga.name" + " LIKE ? " + "OR "
              + "Manga.author" + " LIKE ?) ";
      whereArgs.add("%" + query + "%");
      whereArgs.add("%" + query + "%");
    }
    String order;
    switch (orderBy) {
      case 1:
        order = "Manga.name" + " COLLATE NOCASE ASC";
        break;

      case 2:
        order = "MangaUpdate.time" + " ASC";
        break;

      default:
        order = "Manga.rank" + " ASC";
        break;
    }
    String[] selectionArgs = new String[whereArgs.size()];
    whereArgs.toArray(selectionArgs);
    return builder.query(database, null, selection, selectionArgs, null, null, order);
  }

  /**
   * Deletes the source's MangaUpdate rows and returns how many were removed.
   */
  @Override public final int clearUpdates(int id) {
    return database.delete("MangaUpdate", "source_id = ?", new String[] { "" + id });
  }

  /**
   * When completed is true, it returns only chapters that have a persisted, undeleted task with
   * status from 200 to 399 and control not 2. Otherwise it returns all of the manga's chapters.
   * ascending picks the chapter_order direction.
   */
  @Override public final Cursor loadMangaChapters(int manga_id, boolean completed, boolean ascending) {
    String order = ascending ? " ASC" : " DESC";
    if (completed) {
      String query = "SELECT * "
              + "FROM MangaChapter "
              + "WHERE manga_id = ? "
              + "AND _id IN ("
              + "SELECT _id FROM MangaChapter, DownloadTask "
              + "WHERE _id = chapter_id "
              + "AND status>= 200 AND status < 400 "
              + "AND deleted = 0 "
              + "AND control != 2 "
              + "AND persisted = 1"
              + ")  "
              + "ORDER BY chapter_order" + order;
      return database.rawQuery(query, new String[] { "" + manga_id });
    } else {
      String order2 = "chapter_order" + order;
      return database.query("MangaChapter", null, "manga_id = ?", new String[] { "" + manga_id },
              null, null, order2);
    }
  }

  /**
   * Deletes every chapter row of the manga and returns the count.
   */
  @Override public final int clearChapters(int manga_id) {
    return database.delete("MangaChapter", "manga_id = ?", new String[] { "" + manga_id });
  }

  /**
   * Tasks with status 1 whose control is neither 1 nor 2 and that are not deleted. Highest
   * priority comes first, and ties go to the lower id.
   */
  @Override public final Cursor queryStatus() {
    String query = "SELECT * "
            + "FROM DownloadTask "
            + "WHERE status = 1 "
            + "AND control != 2 "
            + "AND control != 1 "
            + "AND deleted != 1 "
            + "ORDER BY priority DESC, id ASC";
    return database.rawQuery(query, null);
  }

  /**
   * Same as queryStatus, limited to one manga. The int id is written straight into the SQL.
   */
  @Override public final Cursor queryStatusFor(int manga_id) {
    String query = "SELECT * "
            + "FROM DownloadTask "
            + "WHERE manga_id = "
            + manga_id
            + " AND status = 1 "
            + "AND control != 2 "
            + "AND control != 1 "
            + "AND deleted != 1 "
            + "ORDER BY priority DESC, id ASC";
    return database.rawQuery(query, null);
  }

  /**
   * Tasks with status below 200 other than 1, and control not 1 or 2, that are not deleted. Within
   * a priority, tasks with more successful requests come first, and ties go to the lower id.
   */
  @Override public final Cursor queryFiltered() {
    String query = "SELECT * "
            + "FROM DownloadTask "
            + "WHERE status != 1 "
            + "AND status < 200 "
            + "AND control != 2 "
            + "AND control != 1 "
            + "AND deleted != 1 "
            + "ORDER BY priority DESC, num_requests_success DESC, id ASC";
    return database.rawQuery(query, null);
  }

  /**
   * Same as queryFiltered, limited to one manga.
   */
  @Override public final Cursor queryFilteredFor(int manga_id) {
    String query = "SELECT * "
            + "FROM DownloadTask "
            + "WHERE manga_id = "
            + manga_id
            + " AND status != 1 "
            + "AND status < 200 "
            + "AND control != 2 "
            + "AND control != 1 "
            + "AND deleted != 1 "
            + "ORDER BY priority DESC, num_requests_success DESC, id ASC";
    return database.rawQuery(query, null);
  }

  /**
   * COUNT always returns exactly one row, so moveToFirst succeeds and getInt(0) reads the count
   * even when no task matches.
   */
  @Override public final int countTasks() {
    String query = "SELECT COUNT(" + "id" + ") "
            + "FROM "
            + "DownloadTask"
            + " "
            + "WHERE status < 200 "
            + "AND deleted = 0 "
            + "AND control != 2 "
            + "AND persisted = 1";
    Cursor cursor = database.rawQuery(query, null);
    cursor.moveToFirst();
    int i = cursor.getInt(0);
    cursor.close();
    return i;
  }

  /**
   * Tasks with status in 200–299 or 400–599 that are not deleted and have control not 2. A task is
   * kept only if it still has at least one Request or RequestHeader row.
   */
  @Override public final Cursor queryCompletedTasks() {
    String query = "SELECT * FROM DownloadTask "
            + "WHERE deleted = 0 AND control != 2 "
            + "AND ((status >= 200 AND status < 300) OR (status >= 400 AND status < 600)) "
            + "AND (id IN (SELECT DISTINCT task_id AS id FROM Request) "
            + "OR id IN (SELECT DISTINCT task_id AS id FROM RequestHeader))";

    return database.rawQuery(query, null);
  }

  /**
   * Tasks flagged deleted or with control 2, with deleted ones listed first.
   */
  @Override public final Cursor queryDeletedTasks() {
    String query = "SELECT * "
            + "FROM DownloadTask "
            + "WHERE deleted = 1 OR control = 2 "
            + "ORDER BY deleted DESC ";
    return database.rawQuery(query, null);
  }

  /**
   * Returns true when any ScheduledTask row has task_tag equal to key. It closes the cursor
   * itself, and the four methods below pass fixed tags.
   */
  private boolean hasScheduledTask(String key) {
    String selection = "task_tag = ?";
    String[] selectionArgs = new String[] { key };

    String order = null;
    Cursor cursor =
            database.query("ScheduledTask", null, selection, selectionArgs, null, null,
                    order);
    if (cursor != null) {
      if (!cursor.isClosed()) {
        boolean hasTask = cursor.getCount() > 0;
        cursor.close();
        return hasTask;
      }
    }
    return false;
  }

  @Override public final boolean hasSyncMangasTask() {
    return hasScheduledTask("SyncMangasTask");
  }

  @Override public final boolean hasSyncFavoriteTask() {
    return hasScheduledTask("SyncFavoriteTask");
  }

  @Override public final boolean hasCleanupTask() {
    return hasScheduledTask("CleanupTask");
  }

  @Override public final boolean hasCheckParseAccountTask() {
    return hasScheduledTask("CheckParseAccountTask");
  }

  @Override public final Cursor queryScheduledTasks() {
    return database.query("ScheduledTask", null, null, null, null, null, null);
  }

  /**
   * Two-argument MAX is SQLite's scalar maximum, so last_sync is the later of Manga.lastUpdate and
   * the favorite's own last_sync for each row. The inner join drops favorites that have no Manga
   * row.
   */
  @Override public final Cursor getFavoritesCursor() {
    return database.rawQuery(
            "SELECT Favorites.manga_id, Favorites.source_id, Favorites.num_new_chapters, " +
                    "MAX(Manga" +
                    ".lastUpdate,Favorites.last_sync) AS last_sync " +
                    "FROM Favorites INNER JOIN Manga ON Favorites.manga_id = Manga._id", null);
  }

  /**
   * sortBySourceId groups the rows by source first. sort 0 orders by name, 1 by author (both
   * ignoring case) and 2 by last read, newest first. An unknown sort with no source grouping
   * leaves order empty, and SQLiteQueryBuilder then adds no ORDER BY. A non-empty query matches
   * name or author.
   */
  @Override public final Cursor queryFavorites(int sort, boolean sortBySourceId, String query) {
    String order = "";
    int i = sortBySourceId ? 1 : 0;
    order = i != 0 ? order + "Favorites.source_id" + " ASC, " : "";
    i = sort;
    switch (i) {
      case 0:
        order = order + "Favorites.manga_name" + " COLLATE NOCASE ASC";
        break;

      case 1:
        order = order + "Favorites.author" + " COLLATE NOCASE ASC";
        break;

      case 2:
        order = order + "Favorites.last_read" + " DESC";
        break;
    }
    SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
    String[] columns =
            new String[] {
                    "Favorites.manga_id"
                            + " AS "
                            + "_id",
                    "Favorites.manga_name",
                    "Favorites.author",
                    "Favorites.num_new_chapters",
                    "Favorites.thumbnailUrl",
                    "Favorites.source_id",
                    "Favorites.last_read",
                    "MangaSource.sourceName",
                    "MangaSource.abbr",
            };

    sqLiteQueryBuilder.setTables(
            "Favorites LEFT JOIN Manga ON Favorites.manga_id = Manga._id " +
                    "LEFT JOIN MangaSource ON Favorites.source_id = MangaSource.id");
    if (TextUtils.isEmpty(query)) {
      return sqLiteQueryBuilder.query(database, columns, null, null, null, null, order);
    } else {
      String selection =
              "Favorites.manga_name" + " LIKE ? OR " + "Favorites.author" + " LIKE ?";
      String[] selectionArgs = new String[] { "%" + query + "%", "%" + query + "%" };
      return sqLiteQueryBuilder.query(database, columns, selection, selectionArgs, null, null, order);
    }
  }

  /**
   * Favorites with at least one new chapter, most recently synced first. selectionArgs stays null
   * when there is no query, because the selection then has no placeholders.
   */
  @Override public final Cursor queryNewChapterFavorites(final String query) {
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    String[] columns =
            new String[] {
                    "Favorites.manga_id" + " AS " + "_id",
                    "Favorites.manga_name",
                    "Favorites.author",
                    "Favorites.num_new_chapters",
                    "Favorites.thumbnailUrl",
                    "Favorites.source_id",
                    "Favorites.last_sync",
                    "MangaSource.sourceName",
            };

    queryBuilder.setTables(
            "Favorites LEFT JOIN Manga ON Favorites.manga_id = Manga._id " +
                    "LEFT JOIN MangaSource ON Favorites.source_id = MangaSource.id");

    String selection = "Favorites.num_new_chapters" + " > 0 ";
    String[] selectionArgs = null;
    if (!TextUtils.isEmpty(query)) {
      selection +=
              " AND (" + "Favorites.manga_name" + " LIKE ? OR " + "Favorites.author" + " LIKE ?)";
      selectionArgs =
              new String[] {
                      "%" + query + "%", "%" + query + "%"
              };
    }

    String order;
    order = "Favorites.last_sync" + " DESC";

    return queryBuilder.query(database, columns, selection, selectionArgs, /*groupby*/
            null, /*having*/
            null, order);
  }

  /**
   * Returns every favorite's manga_id as an Integer, ascending. For an empty table, isAfterLast is
   * already true after moveToFirst, so the loop is skipped.
   */
  @Override public final ArrayList listFavorites() {
    ArrayList result = new ArrayList<>();
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    String[] columns =
            new String[] {
                    "Favorites.manga_id",
            };

    queryBuilder.setTables("Favorites");
    String order = "Favorites.manga_id" + " ASC";
    Cursor cursor = null;
    try {
      cursor = queryBuilder.query(database, columns, null, null, null, null, order);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        int columnIndex = cursor.getColumnIndex("manga_id");
        int value = cursor.getInt(columnIndex);
        result.add(value);
        cursor.moveToNext();
      }
    } finally {
      if (cursor != null) {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    return result;
  }

  /**
   * Returns RecentManga ids read in the last 30 days, comparing read_time with a millisecond
   * cutoff. The 30L keeps the arithmetic in long, because 30·24·3600·1000 = 2,592,000,000 exceeds
   * the int maximum of 2,147,483,647.
   */
  @Override public final ArrayList listIds() {
    String query = "SELECT RecentManga._id FROM RecentManga WHERE RecentManga.read_time >= ";
    long lastRead = new Date().getTime() - 30L * 24 * 3600 * 1000;
    query += lastRead;
    ArrayList result = new ArrayList<>();
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(query, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        int columnIndex = cursor.getColumnIndex("_id");
        int value = cursor.getInt(columnIndex);
        result.add(value);
        cursor.moveToNext();
      }
    } finally {
      if (cursor != null) {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    return result;
  }

  /**
   * Lists a manga's pending tasks (status below 200, control not 2, not deleted, persisted) with
   * their chapter title. For each task, it counts Requests with status 200 against all of its
   * Requests. For example, 10 requests with 4 at status 200 give success 4 and total 10.
   * group_progress is 0 only for status 192, so those rows sort first.
   */
  @Override public final Cursor queryCategoryItems(final int downloadingMangaId) {
    String query = "SELECT "
            + "DownloadTask.id AS _id, "
            + "MangaChapter."
            + "title"
            + " AS chapter_name, "
            + "SUM(Request.status=200) AS success_requests, "
            + "COUNT(Request.id) AS total_requests, "
            + "CASE WHEN DownloadTask.status=192 THEN 0 ELSE 1 END AS group_progress "
            + "FROM DownloadTask, Request, MangaChapter "
            + "WHERE "
            + "Request.task_id = DownloadTask.id "
            + "AND MangaChapter._id = DownloadTask.chapter_id "
            + "AND DownloadTask.manga_id = "
            + downloadingMangaId
            + " "
            + "AND DownloadTask.status < 200 "
            + "AND DownloadTask.control != 2 "
            + "AND DownloadTask.deleted = 0 "
            + "AND DownloadTask.persisted = 1 "
            + "GROUP BY DownloadTask.id";
    // The inner join above drops tasks that have no Request rows. This second SELECT adds them
    // with 0/0 counts. The ORDER BY applies to the whole UNION.
    query += " UNION "
            + "SELECT "
            + "DownloadTask.id AS _id, "
            + "MangaChapter."
            + "title"
            + " AS chapter_name, "
            + "0 AS success_requests, "
            + "0 AS total_requests,"
            + " 1 AS group_progress "
            + "FROM DownloadTask, MangaChapter "
            + "WHERE MangaChapter._id = DownloadTask.chapter_id "
            + "AND DownloadTask.manga_id = "
            + downloadingMangaId
            + " "
            + "AND DownloadTask.status < 200 "
            + "AND DownloadTask.control != 2 "
            + "AND DownloadTask.deleted = 0 "
            + "AND DownloadTask.persisted = 1 "
            + "AND DownloadTask.id NOT IN (SELECT Request.task_id FROM Request) "
            + " ORDER BY group_progress ASC";
    logger.log(query);
    return database.rawQuery(query, null);
  }

  /**
   * Deletes all Manga rows that belong to the given source.
   */
  @Override public final void deleteManga(int sourceId) {
    database.delete("Manga", "source_id = ?", new String[] { "" + sourceId });
  }

  /**
   * Ids, as Long, of DownloadTasks with persisted 0.
   */
  @Override public final ArrayList listAll() {
    ArrayList result = new ArrayList<>();
    Cursor cursor = null;
    try {
      cursor = database.query("DownloadTask", new String[] { "id" },
              "persisted" + " = ?", new String[] { "0" }, null, null, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        int columnIndex = cursor.getColumnIndex("id");
        long value = cursor.getLong(columnIndex);
        result.add(value);
        cursor.moveToNext();
      }
    } finally {
      if (cursor != null) {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    return result;
  }

  /**
   * Creates each manga through the DAO between beginTransaction and endTransaction. The 2000-item
   * slices all run inside that one transaction. setTransactionSuccessful is reached only if every
   * create returns, and otherwise endTransaction rolls back. On SQLException the Manga table is
   * dropped and recreated, so it ends up empty. Other exceptions are only logged. An exception
   * thrown here comes only from the drop or create.
   */
  @Override public final void saveMangas(List<Manga> mangas) throws Exception {
    if (mangas == null || mangas.size() <= 0) return;
    try {
      final int BATCH_SIZE = 2000;
      Dao<Manga, Integer> mangaDao = ormHelper.getDao(Manga.class);
      int size = mangas.size();
      database.beginTransaction();
      try {
        for (int i = 0; i < size; i += BATCH_SIZE) {
          int end = Math.min(i + BATCH_SIZE, size);
          List<Manga> mangaList = mangas.subList(i, end);
          for (Manga manga : mangaList) {
            mangaDao.create(manga);
          }
        }
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } catch (SQLException e) {
      logger.e("OrmliteMRCacheServiceImpl", e.getMessage());
      TableUtils.dropTable(ormHelper.getConnectionSource(), Manga.class, true);
      TableUtils.createTable(ormHelper.getConnectionSource(), Manga.class);
    } catch (Exception e) {
      logger.e("OrmliteMRCacheServiceImpl", e.getMessage());
    }
  }

  /**
   * Deletes the given mangas through the DAO in slices of 500 and returns the total number of rows
   * removed. For example, 1100 items run slices of 500, 500 and 100. On SQLException the Manga
   * table is dropped and recreated, and the count reached so far is returned.
   */
  @Override public final int insertMangas(List<Manga> mangas) throws Exception {
    if (mangas == null || mangas.size() <= 0) return 0;
    int historyAffectedRows = 0;
    try {
      final int BATCH_SIZE = 500;
      Dao<Manga, Integer> mangaDao = ormHelper.getDao(Manga.class);
      int size = mangas.size();
      for (int i = 0; i < size; i += BATCH_SIZE) {
        int end = Math.min(i + BATCH_SIZE, size);
        List<Manga> mangaList = mangas.subList(i, end);
        if (mangaList == null || mangaList.size() == 0) break;
        int numAffectedRows = mangaDao.delete(mangaList);
        historyAffectedRows += numAffectedRows;
      }
    } catch (SQLException e) {
      logger.w(e.getMessage());
      TableUtils.dropTable(ormHelper.getConnectionSource(), Manga.class, true);
      TableUtils.createTable(ormHelper.getConnectionSource(), Manga.class);
    } catch (Exception e) {
      logger.w(e.getMessage());
    }
    return historyAffectedRows;
  }

  /**
   * Returns every Favorites row. The query argument does not narrow the result.
   */
  @Override public final Cursor searchManga(String query) throws Exception {
    return database.query("Favorites", null, null, null, null, null, null);
  }

  /**
   * Returns MangaSource rows whose language equals the argument, or null if the query throws
   * SQLException.
   */
  @Override public final List<MangaSource> findSources(String str) {
    List<MangaSource> mangaSources = null;
    try {
      Dao<MangaSource, Integer> sourceDao = ormHelper.getDao(MangaSource.class);
      mangaSources = sourceDao.queryForEq("language", str);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return mangaSources;
  }

  /**
   * Favorites whose Manga row is missing or was never filled from the server (lastUpdate 0), as
   * manga_id and source_id. A non-empty query keeps those whose name contains it.
   */
  @Override public final Cursor queryMissingMangaIds(String query) {
    // The parentheses make the optional name filter apply to both the missing-row case and the
    // lastUpdate-zero case.
    String sql = "SELECT Favorites.manga_id, Favorites.source_id "
            + "FROM Favorites LEFT JOIN Manga ON Favorites.manga_id = Manga._id "
            + "WHERE (Manga._id IS NULL OR Manga.lastUpdate = ?)";
    List<String> args = new ArrayList<>();
    args.add("0");
    if (!TextUtils.isEmpty(query)) {
      sql += " AND Favorites.manga_name LIKE ?";
      args.add("%" + query + "%");
    }
    return database.rawQuery(sql, args.toArray(new String[args.size()]));
  }

  /**
   * Every row of the TaskPoolEntry table.
   */
  @Override public final Cursor queryTaskPoolEntries() {
    return database.query("TaskPoolEntry", null, null, null, null, null, null);
  }
}
