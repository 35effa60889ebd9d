/*
 * Creates and migrates the app's SQLite database through OrmLite. onCreate builds one table per
 * model class. onUpgrade either rebuilds old databases from scratch (dropAllTables, then onCreate)
 * or applies in-place create and ALTER steps, first through a falling-through switch and then
 * through version checks up to 11. Schema failures are logged and rethrown as RuntimeException;
 * clearTable instead reports failure by returning false.
 */
package zalsavel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;
import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.downloads.Request;
import com.zalsavel.mangarock.android.lib.downloads.TaskPoolEntry;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaCategory;
import com.zalsavel.mangarock.android.lib.model.MangaCategoryMap;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaUpdateInfo;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;
import com.zalsavel.mangarock.android.lib.model.SourceHeader;
import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class MangaDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Stored version SQLite compares against to decide whether onUpgrade runs; the last onUpgrade
     * step targets 11, so raising this needs a matching new step.
     */
    private static final int DATABASE_VERSION = 11;
    private static final AtomicInteger counter = new AtomicInteger(0);

    private static TagLogger log = TagLogger.builder().tag("OrmLite").build();

    /**
     * Opens the file mangarock.db with the default cursor factory (null).
     */
    public MangaDatabaseHelper(Context context) {
        super(context, "mangarock.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource source) {
        try {
            log.log(MangaDatabaseHelper.class.getName() + " onCreate");
            TableUtils.createTable(connectionSource, Manga.class);
            TableUtils.createTable(connectionSource, MangaSource.class);
            TableUtils.createTable(connectionSource, MangaCategory.class);
            TableUtils.createTable(connectionSource, SourceCategoryMap.class);
            TableUtils.createTable(connectionSource, MangaChapter.class);
            TableUtils.createTable(connectionSource, Favorite.class);
            TableUtils.createTable(connectionSource, RecentManga.class);
            TableUtils.createTable(connectionSource, MangaUpdateInfo.class);
            TableUtils.createTable(connectionSource, DownloadTask.class);
            TableUtils.createTable(connectionSource, Request.class);
            TableUtils.createTable(connectionSource, RequestHeader.class);
            TableUtils.createTable(connectionSource, SourceHeader.class);
            TableUtils.createTable(connectionSource, MangaDownloadInfo.class);
            TableUtils.createTable(connectionSource, TaskPoolEntry.class);
            TableUtils.createTable(connectionSource, ScheduledTask.class);
        } catch (SQLException e) {
            log.log(MangaDatabaseHelper.class.getName() + "Can't create database" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Drops thirteen model tables with ignoreErrors true, so an absent table is skipped;
     * MangaDownloadInfo and TaskPoolEntry are not in this list.
     */
    private void dropAllTables() {
        try {
            TableUtils.dropTable(this.connectionSource, Manga.class, true);
            TableUtils.dropTable(this.connectionSource, MangaSource.class, true);
            TableUtils.dropTable(this.connectionSource, MangaCategory.class, true);
            TableUtils.dropTable(this.connectionSource, SourceCategoryMap.class, true);
            TableUtils.dropTable(this.connectionSource, MangaChapter.class, true);
            TableUtils.dropTable(this.connectionSource, Favorite.class, true);
            TableUtils.dropTable(this.connectionSource, RecentManga.class, true);
            TableUtils.dropTable(this.connectionSource, MangaUpdateInfo.class, true);
            TableUtils.dropTable(this.connectionSource, DownloadTask.class, true);
            TableUtils.dropTable(this.connectionSource, Request.class, true);
            TableUtils.dropTable(this.connectionSource, RequestHeader.class, true);
            TableUtils.dropTable(this.connectionSource, SourceHeader.class, true);
            TableUtils.dropTable(this.connectionSource, ScheduledTask.class, true);
        } catch (SQLException e) {
            log.log(MangaDatabaseHelper.class.getName() + "Can't drop database" + e.getMessage());
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Steps run only when moving to a higher version; otherwise the method does nothing.
        if (oldVersion < newVersion) {

            // versions 5 to 7 fall through, applying every later step as well
            switch (oldVersion) {

                // Versions 1 to 3 get a full rebuild and return early, so none of the ALTER steps
                // below run on the freshly created schema.
                case 1:
                case 2:
                case 3:

                    this.dropAllTables();

                    try {
                        // MangaCategoryMap is not among the classes onCreate builds, so its table
                        // is dropped here and not recreated.
                        TableUtils.dropTable(this.connectionSource, MangaCategoryMap.class, true);
                    } catch (SQLException e) {
                        log.log(MangaDatabaseHelper.class.getName() + "Can't drop database" + e.getMessage());
                        throw new RuntimeException(e);
                    }

                    this.onCreate(sqLiteDatabase, this.connectionSource);
                    return;
                // Version 4 is also rebuilt; MangaDownloadInfo is dropped separately because
                // dropAllTables leaves it out, and onCreate creates it again.
                case 4:
                    this.dropAllTables();

                    try {
                        TableUtils.dropTable(this.connectionSource, MangaDownloadInfo.class, true);
                    } catch (SQLException e) {
                        log.log(MangaDatabaseHelper.class.getName() + "Can't drop database" + e.getMessage());
                        throw new RuntimeException(e);
                    }

                    this.onCreate(sqLiteDatabase, this.connectionSource);
                    return;
                // Adds TaskPoolEntry's table for a version 5 database before the later cases run.
                case 5:
                    try {
                        TableUtils.createTable(this.connectionSource, TaskPoolEntry.class);
                    } catch (SQLException e) {
                        log.log(MangaDatabaseHelper.class.getName() + "Can't creare table" + e.getMessage());
                        throw new RuntimeException(e);
                    }
                case 6:
                    // Existing MangaSource rows get NULL in is_complete, since no default is
                    // given.
                    sqLiteDatabase.execSQL("ALTER TABLE MangaSource ADD is_complete SMALLINT");
                case 7:
                    // Discards all stored request headers: the table is dropped by raw name and
                    // rebuilt from the RequestHeader class.
                    sqLiteDatabase.execSQL("DROP TABLE request_headers");

                    try {
                        TableUtils.createTable(this.connectionSource, RequestHeader.class);
                    } catch (SQLException e) {
                        log.log(MangaDatabaseHelper.class.getName() + "Can't creare table" + e.getMessage());
                        throw new RuntimeException(e);
                    }
            }

            // Version 8 matches no case, so its upgrade starts here. From 6: is_complete is added,
            // request headers rebuilt, then these columns, html_url and new_chapters, since 6 is
            // below 9, 10 and 11.
            if (oldVersion < 9) {

                // Columns with DEFAULT 0 are filled with 0 on existing rows; error_page_hashes
                // gets NULL.
                sqLiteDatabase.execSQL("ALTER TABLE Manga ADD removed SMALLINT DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE MangaSource ADD recommended SMALLINT DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE MangaSource ADD error_page_hashes TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE MangaSource ADD last_selected INT DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE Favorites ADD last_read INT DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE MangaDownloadInfo ADD last_read INT DEFAULT 0");
            }

            // Each check compares the original oldVersion, so one upgrade applies every later step
            // in order.
            if (oldVersion < 10)
                sqLiteDatabase.execSQL("ALTER TABLE Request ADD html_url TEXT");

            if (oldVersion < 11)
                sqLiteDatabase.execSQL("ALTER TABLE Favorites ADD new_chapters BLOB");
        }
    }

    /**
     * Adds nothing to the inherited close.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Deletes every row of the given model's table but keeps the table; returns true on success,
     * false after printing an SQLException's stack trace.
     */
    public final boolean clearTable(Class<?> tableClass) {
        try {
            TableUtils.clearTable(this.connectionSource, tableClass);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

}
