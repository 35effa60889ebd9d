/*
 * Returns an ID for this installation, created on first use as a random UUID in the file
 * INSTALLATION under the activity's files directory and then cached in a static field.
 */
package zalsavel;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

final class InstallationId {
    private static String installationId = null;

    /**
     * The method is synchronized so that concurrent first calls cannot both create the file or
     * read it while it is half-written.
     */
    public synchronized static String getInstallationId(final Activity activity) {
        if (installationId == null) {
            File installation = new File(activity.getFilesDir(), "INSTALLATION");

            try {
                if (!installation.exists()) {
                    FileOutputStream fileOutputStream = new FileOutputStream(installation);
                    fileOutputStream.write(UUID.randomUUID().toString().getBytes());
                    fileOutputStream.close();
                }

                RandomAccessFile f = new RandomAccessFile(installation, "r");
                byte[] data = new byte[(int) f.length()];
                f.readFully(data);
                f.close();

                installationId = new String(data);
            } catch (Exception ex) {
                // Any failure is rethrown as an unchecked InstallationException carrying only the
                // cause's text, and the field stays null, so the next call tries again.
                throw new InstallationException(ex.toString());
            }
        }

        return installationId;
    }
}
