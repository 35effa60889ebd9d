package zalsavel;

import java.util.Arrays;

/**
 * Checks a single id and delivers TRUE only if checkLicense returns a collection containing that
 * id.
 */
final class CheckLicenseTask implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public void ॱ(final Object obj) {
        MangaRepositoryImpl repository = this.repository;
        int mangaId = this.mangaId;
        final Hd subscriber = (Hd) obj;
        try {
            subscriber.ˎ(Boolean.valueOf(repository.remoteSource.checkLicense(Arrays.asList(new Integer[]{Integer.valueOf(mangaId)}), AppPreferences.getAppCountry()).contains(Integer.valueOf(mangaId))));
            subscriber.ˊ();
        } catch (Exception e) {
            subscriber.ˏ(e);
        }
    }

    CheckLicenseTask(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
