package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

/**
 * Holds no state, so one shared instance serves every subscriber.
 */
public final class ResetAccountAction implements Ha.u2cb {
    private static final ResetAccountAction INSTANCE = new ResetAccountAction();

    private ResetAccountAction() {

    }

    public static ResetAccountAction getInstance() {
        return INSTANCE;
    }

    @Override
    public void ॱ(Object o) {
        AccountRepositoryImpl.fetchPremiumStatus((Hd) o);
    }
}
