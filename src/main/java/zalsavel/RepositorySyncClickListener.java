/*
 * Dialog button listener that asks the account repository to resend the verification email and
 * subscribes through the app's scheduler transformer, ignoring emitted values and completion; one
 * shared instance serves all dialogs.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action0;
import rx.functions.Actions;

final class RepositorySyncClickListener
        implements DialogInterface.OnClickListener
{
    private static final RepositorySyncClickListener INSTANCE = new RepositorySyncClickListener();

    private RepositorySyncClickListener()
    {
    }

    public static RepositorySyncClickListener getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().resendVerificationEmail();
        observable = (Observable) SchedulerTransformers.<Boolean>applySchedulers().call(observable);
        Action1 onNext = Actions.empty();
        // Actions.errorNotImplemented throws OnErrorNotImplementedException when an error arrives,
        // so a failed request surfaces as an exception rather than passing unseen.
        Action1 localCallback = Actions.errorNotImplemented();
        Action0 onComplete = Actions.empty();
        observable.subscribe(onNext, localCallback, onComplete);
    }
}
