package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

/**
 * Stateless step shared as a single instance. The argument must be an Emitter, and it is passed on
 * to fetchDeviceIds.
 */
public final class SignUpFinisher implements AsyncSource.ActionCallback {
    private static final SignUpFinisher INSTANCE;

    static {
        INSTANCE = new SignUpFinisher();
    }

    private SignUpFinisher() {
    }

    public static SignUpFinisher getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onSuccess(Object emitter) {
        AccountRepositoryImpl.fetchDeviceIds((Emitter) emitter);
    }
}
