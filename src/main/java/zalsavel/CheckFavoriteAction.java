/*
 * Emits on subscribe whether the given manga id appears in the list that
 * AccountRepositoryImpl.readDeviceIds reads from the current Parse user. With no signed-in user it
 * emits false, and it always completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;

public final class CheckFavoriteAction implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;
    private final String mangaId;

    public CheckFavoriteAction(AccountRepositoryImpl repository, String mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    @Override
    public void call(Object o) {
        String mangaId = this.mangaId;
        Subscriber subscriber = (Subscriber) o;
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            subscriber.onNext(false);
            subscriber.onCompleted();
        } else {
            // The check uses contains() on the returned list, so it relies on that list's equals
            // on the stored id string.
            subscriber.onNext(AccountRepositoryImpl.readDeviceIds(user).contains(mangaId));
            subscriber.onCompleted();
        }
    }
}
