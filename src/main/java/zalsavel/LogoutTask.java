/*
 * Logs the current account out in a fixed blocking sequence, timing each stage with Profiler. It
 * removes data for every manga whose purchase check emits true, from both the manga id list and
 * the downloaded list, while the Parse user is still logged in. It then signs out of Facebook when
 * linked, then Parse (dropping the installation's currentUser), then Firebase. It resets stored
 * social-profile prefs, calls a static method reflectively with false, clears invite links and
 * recent items, and nulls the repository's tokens. It emits true, or false when nobody was logged
 * in.
 */
package zalsavel;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Task for account logout
 */
public final class LogoutTask implements Observable.OnSubscribe {

    private final AccountRepositoryImpl repository;

    public LogoutTask(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    @SneakyThrows
    public void call(Object _subscriber) {
        Subscriber<? super Boolean> subscriber = (Subscriber<? super Boolean>) _subscriber;

        Profiler.Measurement parseLogoutMeasurement = Profiler.start("Logout");

        ParseUser currentUser = ParseUser.getCurrentUser();
        // With no Parse user, nothing is cleared. The subscriber gets false and completes.
        if (currentUser == null) {
            subscriber.onNext(false);
            subscriber.onCompleted();
            AccountRepositoryImpl.LOG.info("user is null");
            return;
        }

        {
            Profiler.Measurement measurement = Profiler.start("Delete-download-manga");

            AsyncMangaDao mangaDao = RepositoryManager.getInstance().getMangaRepository();
            // One set serves both passes and is cleared after each, so ids from the first pass are
            // not deleted again by the second.
            Set<Integer> deleteIds = new HashSet<>();

            {
                BlockingObservable idsAwaiter = BlockingObservable.from(mangaDao.listMangaIds());
                List<Integer> mangaIds = (List<Integer>) idsAwaiter.first();

                if (mangaIds != null) {
                    for (int id : mangaIds) {
                        BlockingObservable purchaseAwaiter = BlockingObservable.from(Observable.create(
                                purchaseSubscriber -> AccountRepositoryImpl.fetchMangaPurchased(id, (Subscriber) purchaseSubscriber)));
                        // Each id waits for its own purchase check in turn, so N ids mean N
                        // sequential round trips. An id is queued only when the check's first item
                        // is true.
                        boolean success = (Boolean) purchaseAwaiter.first();
                        if (success) {
                            deleteIds.add(id);
                        }
                    }

                    if (!deleteIds.isEmpty()) {
                        BlockingObservable insertAwaiter = BlockingObservable.from(mangaDao.deleteDownloadedMangas(deleteIds));
                        insertAwaiter.first();
                    }

                    deleteIds.clear();
                }
            }

            BlockingObservable downloadsAwaiter = BlockingObservable.from(mangaDao.listDownloadedIds());
            List<Integer> downloads = (List<Integer>) downloadsAwaiter.first();

            if (downloads != null) {
                for (int id : downloads) {
                    BlockingObservable purchaseAwaiter = BlockingObservable.from(Observable.create(
                            purchaseSubscriber -> AccountRepositoryImpl.fetchMangaPurchased(id, (Subscriber) purchaseSubscriber)));
                    boolean success = (Boolean) purchaseAwaiter.first();
                    if (success) {
                        deleteIds.add(id);
                    }
                }

                if (!deleteIds.isEmpty()) {
                    // Downloaded ids use deleteMangas, while the ids from listMangaIds above use
                    // deleteDownloadedMangas.
                    BlockingObservable deleteAwaiter = BlockingObservable.from(mangaDao.deleteMangas(deleteIds));
                    deleteAwaiter.first();
                }

                deleteIds.clear();
            }

            measurement.stop();
        }

        {
            /* Logout from facebook if necessary */
            Profiler.Measurement facebookLogout = Profiler.start("Logout-Facebook");
            // Facebook is logged out only when the Parse user is linked to it and an access token
            // is still held.
            if (ParseFacebookUtils.isLinked(currentUser) && AccessToken.getCurrentAccessToken() != null) {
                FacebookSession.logOut();
                FacebookSession.clear();
            }
            facebookLogout.stop();
        }

        /* Logout from parse */
        {
            Profiler.Measurement parseLogout = Profiler.start("Logout-Parse");
            ParseUser.logOut();
            parseLogout.stop();

            // The installation is saved synchronously so the server stops associating it with the
            // departed user.
            if (ParseInstallation.getCurrentInstallation() != null) try {
                ParseInstallation.getCurrentInstallation().remove("currentUser");
                ParseInstallation.getCurrentInstallation().save();
            } catch (ParseException improve) {
                /* the user is logged out already: the installation keeps its old link and logout goes on */
            }
        }

        /* Logout from firebase */
        {
            Profiler.Measurement measurement = Profiler.start("Logout-Firebase");
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                FirebaseAuth.getInstance().signOut();
            }
            measurement.stop();
        }

        // Zero timestamps make the next request for each provider look overdue, and null strings
        // remove the cached Facebook name, Facebook avatar and Twitter avatar.
        Prefs.putLong("last-request-3rd-party", 0L);
        Prefs.putLong("last-request-facebook", 0L);
        Prefs.putLong("last-request-twitter", 0L);
        Prefs.putString("facebook-username", (String) null);
        Prefs.putString("facebook-avatar", (String) null);
        Prefs.putString("twitter-avatar", (String) null);

        try {
            // invoke a hidden static method reflectively with false
            Object[] args = {false};
            ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", boolean.class).invoke(null, args);
        } catch (Throwable ee) {
            // A target method's own exception arrives wrapped in InvocationTargetException.
            // getCause unwraps it before it is rethrown unchecked.
            throw sneakyThrow(ee.getCause());
        }

        InviteLinks.clearInviteLinks();

        {
            // Waits for the recent-items clear to emit before the tokens are dropped.
            BlockingObservable clearAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getRecentRepository().clearRecentSync());
            clearAwaiter.first();
        }

        // clear token
        repository.authToken = null;
        // Tokens are cleared last, after every step that could still need them.
        repository.refreshToken = null;

        parseLogoutMeasurement.stop();

        subscriber.onNext(true);
        subscriber.onCompleted();

    }

    // Rethrows a checked throwable without declaring it (what @SneakyThrows stands for).
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return lets callers write "throw sneakyThrow(...)", so the
        // compiler sees the path end. The erased cast lets a checked throwable escape undeclared.
        throw (T) thrown;
    }
}
