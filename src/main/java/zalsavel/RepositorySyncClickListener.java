package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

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
        Observable<Boolean> observable = RepositoryManager.getInstance().getUserRepository().sync();
        observable = (Observable) TaskRunner.getInstance().schedule(observable);
        Callbacks.Empty onNext = Callbacks.create();
        Callback localCallback = Handlers.DEFAULT_ERROR;
        Callbacks.Empty onComplete = Callbacks.create();
        Observable.subscribeWith(new CallbackObserver(onNext, localCallback, onComplete), observable);
    }
}
