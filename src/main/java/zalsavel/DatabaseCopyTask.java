/*
 * Rx OnSubscribe that replaces the app database with the file at dbName, then refills the
 * downloads storage directory from targetPath, reporting Float progress values to the subscriber.
 * The database helper is closed before the old database is deleted and the new one imported. It is
 * released in finally, whether the steps succeed or fail.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import java.io.File;
import java.util.HashSet;
import rx.Observable;
import rx.Subscriber;

final class DatabaseCopyTask implements Observable.OnSubscribe {
    private final String dbName;
    private final String targetPath;

    DatabaseCopyTask(String s, String s1) {
        dbName = s;
        targetPath = s1;
    }

    @Override
    public final void call(Object obj) {
        String s = dbName;
        String s1 = targetPath;
        Subscriber subscriber = (Subscriber) obj;
        try {
            MangaDatabaseHelper helper = DatabaseManager.getHelper(App.getInstance().component.getContext(), MangaDatabaseHelper.class);
            try {
                helper.close();
                DatabaseBackup.deleteDatabase();
                DatabaseBackup.importDatabase(s);
            } catch (Exception e) {
                // A failure in close, delete or import reaches the subscriber with only this fixed
                // message.
                throw new Exception("Error copying database");
            }
            // 1.0 is emitted as soon as the import succeeds, before the file copy reports its own
            // values.
            subscriber.onNext(Float.valueOf(1.0F));
            File source = new File(s1);
            File destination = new File(AppPreferences.getDownloadsStorage());
            // The destination is emptied first, so it holds only what the copy puts there.
            FileDeviceUtils.cleanDirectory(destination);
            HashSet fileNames = new HashSet<>();
            fileNames.add("mangarock.db");
            fileNames.add(".vungle");
            // Progress values and errors of the copy are forwarded to the subscriber
            FileDeviceUtils.copyFileAsync(source, destination, 99.0F, fileNames)
                    .subscribe(progress -> subscriber.onNext(progress), error -> subscriber.onError((Throwable) error));
            // The imported source file at dbName is removed once the copy has been started.
            new File(s).delete();
        } catch (Exception e) {
            subscriber.onError(e);
        } finally {
            DatabaseManager.releaseHelper();
        }
        subscriber.onCompleted();
    }
}
