/*
 * Adapts a Parse save completion into a call to AccountRepositoryImpl.handleActivitySaveResult,
 * using the error callback, follow-up runnable and activity captured at creation. The
 * ParseException given to done is passed on unchanged, including null on success, so all decisions
 * about the outcome are made in that method.
 */
package zalsavel;

import android.app.Activity;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class ActivitySaveCallback implements SaveCallback {
  private final AccountRepository.ErrorCallback callback;

  private final Runnable runnable;

  private final Activity activity;

  private ActivitySaveCallback(AccountRepository.ErrorCallback callback, Runnable runnable, Activity activity) {
    this.callback = callback;
    this.runnable = runnable;
    this.activity = activity;
  }

  /**
   * The constructor is private, so this factory is the only way to build an instance.
   */
  public static ActivitySaveCallback create(AccountRepository.ErrorCallback callback, Runnable runnable, Activity activity) {
    return new ActivitySaveCallback(callback, runnable, activity);
  }

  @Override
  public final void done(final ParseException exception) {
    AccountRepositoryImpl.handleActivitySaveResult(this.callback, this.runnable, this.activity, exception);
  }
}
