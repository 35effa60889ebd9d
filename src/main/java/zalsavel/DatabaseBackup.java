/*
 * Copies the app's mangarock.db file from the app's database directory out to a given path, copies
 * a file at a given path back over it, or deletes it. The database location is resolved from the
 * app context on every call.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseBackup extends OrmLiteConfigUtil {

    private static final Class<?>[] MODEL_CLASSES = new Class[]{
            Manga.class, MangaSource.class
    };

    private static String getDatabasePath() {
        return App.getInstance().component.getContext().getDatabasePath("mangarock.db").getPath();
    }

    /**
     * Copies the live database file to path. If either file cannot be opened, the exception is
     * printed and the method returns normally.
     */
    public static void exportDatabase(String path) {
        try {
            InputStream is = new FileInputStream(new File(getDatabasePath()));
            OutputStream os = new FileOutputStream(new File(path));
            FileDeviceUtils.copyStream(is, os);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void importDatabase(String path) {
        try {
            InputStream is = new FileInputStream(path);
            // Overwrites the live database file in place. Any exception is rethrown unchecked, so
            // the caller can tell whether the import succeeded.
            OutputStream os = new FileOutputStream(getDatabasePath());
            // Copies in 1 KB chunks until read returns -1 at the end of the file.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
            os.close();
            is.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes the database file at the resolved path. Nothing is reported if the file is absent.
     */
    public static void deleteDatabase() {
        File file = new File(getDatabasePath());
        file.delete();
    }
}
