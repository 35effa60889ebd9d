package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;

public final class CheckFavoriteAction implements Ha.u2cb {
    private final AccountRepositoryImpl repository;
    private final String mangaId;

    public CheckFavoriteAction(AccountRepositoryImpl repository, String mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    @Override
    public void ॱ(Object o) {
        String mangaId = this.mangaId;
        Hd subscriber = (Hd) o;
        // With no signed-in user the answer is false, not an error.
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            subscriber.ˎ(false);
            subscriber.ˊ();
        } else {
            // Matches by string equality against the ids returned by readDeviceIds.
            subscriber.ˎ(AccountRepositoryImpl.readDeviceIds(user).contains(mangaId));
            subscriber.ˊ();
        }
    }
}
