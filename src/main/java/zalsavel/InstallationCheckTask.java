/*
 * Runnable, obtained only through create, whose run does nothing but call
 * InstallationChecksum.checkInstallation.
 */
package zalsavel;

/**
 * Runs InstallationChecksum.checkInstallation() off the main thread.
 */
final class InstallationCheckTask implements Runnable {

    private InstallationCheckTask() {
    }

    static Runnable create() {
        return new InstallationCheckTask();
    }

    @Override
    public final void run() {
        InstallationChecksum.checkInstallation();
    }
}
