/*
 * Backs up the signed-in Parse user's local data to the user object: up to 50 recent entries and
 * all favorites, each serialized to a JSON array, UTF-8 encoded and passed through AppUtils.zip,
 * plus a set of viewer and download preferences. Before any of this it blocks on
 * AccountLogoutAction's observable. It then saves the user and emits true. With no signed-in user
 * it emits false, and any exception along the way goes to onError.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class BackupUserDataAction implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

    public BackupUserDataAction(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void call(Object o) {
        AccountRepositoryImpl repository = this.repository;
        Subscriber subscriber = (Subscriber) o;
        // A subscriber that has already unsubscribed gets nothing, and no backup work is started.
        if (subscriber.isUnsubscribed()) {
            return;
        }
        try {
            ParseUser user = ParseUser.getCurrentUser();

            // Without a signed-in user there is nothing to attach the backup to, so the action
            // completes normally with false instead of an error.
            if (user == null) {
                subscriber.onNext(false);
                subscriber.onCompleted();
                return;
            }

            // Block until the single value is emitted
            BlockingObservable blocking = BlockingObservable.from(Observable.create(AccountLogoutAction.getInstance()));
            // first() waits on the calling thread. If that observable errors or completes without
            // a value, first() throws, and the outer catch turns this into onError before anything
            // is written.
            blocking.first();

            JSONArray recentArray = new JSONArray();
            Cursor cursor = null;
            try {
                cursor = repository.mDatabaseCache.queryByName(null);
                // On an empty cursor isAfterLast() is true right after moveToFirst(), so the loop
                // below does not run and an empty array is stored.
                cursor.moveToFirst();

                // Back up at most 50 recent entries
                int count = 0;
                // Only the first 50 rows in cursor order are kept. With 120 rows, rows 0 to 49 are
                // backed up and the other 70 are dropped.
                while (!cursor.isAfterLast() && count < 50) {
                    recentArray.put(RecentManga.fromCursor(cursor).toParseJson());
                    count++;
                    cursor.moveToNext();
                }
            } finally {
                // The finally block closes the cursor even when fromCursor or toParseJson throws,
                // before the exception reaches the outer catch.
                if ((cursor != null) && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            user.put("zipRecent",
                    AppUtils.zip(new ByteArrayInputStream(recentArray.toString().getBytes("UTF-8")), "zipRecent"));

            JSONArray favoriteArray = new JSONArray();
            cursor = null;
            try {
                cursor = repository.mDatabaseCache.searchManga(null);
                cursor.moveToFirst();

                // Favorites have no row cap, unlike the recent list above.
                while (!cursor.isAfterLast()) {
                    favoriteArray.put(new Favorite().fromCursor(cursor).toParseJson());
                    cursor.moveToNext();
                }
            } finally {
                if ((cursor != null) && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            user.put("zipFavorite",
                    AppUtils.zip(new ByteArrayInputStream(favoriteArray.toString().getBytes("UTF-8")), "zipFavorite"));

            // The stored settings object is reused so that keys this method does not write stay on
            // the user. A new object is made only when none is stored.
            JSONObject setting = user.getJSONObject("androidPersonalizedSettings");
            if (setting == null) {
                setting = new JSONObject();
            }

            setting.put("viewer-double-back-to-exit", AppPreferences.isViewerDoubleBackToExit());
            setting.put("viewer-auto-download-next-chap", AppPreferences.isAutoDownloadNextChapter());
            setting.put("download-with-wifi-only", AppPreferences.isDownloadWithWifiOnly());
            setting.put("download-with-wifi-maximum", AppPreferences.isDownloadWithWifiMaximum());
            setting.put("startup-screen", AppPreferences.getStartupScreen());

            user.put("androidPersonalizedSettings", setting);
            // The server field is in whole seconds, while the local preference on the next line is
            // in milliseconds. For example, 5000 ms is stored as 5 here.
            user.put("lastBackup", System.currentTimeMillis() / 1000);
            // The local timestamp is written before save(), so it is already updated even if
            // save() throws.
            Prefs.putLong("last-backup-user-data-timestamp", System.currentTimeMillis());
            // The save happens synchronously on the subscribing thread, and true is emitted only
            // after it returns.
            user.save();

            subscriber.onNext(true);
            subscriber.onCompleted();

        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
