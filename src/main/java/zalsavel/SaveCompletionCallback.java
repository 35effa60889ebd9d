/*
 * Adapts a Parse save completion into a call to AccountRepositoryImpl.handleSaveResult, using the
 * error callback, runnable and Context captured at creation. The ParseException from done, null on
 * success, is passed through untouched.
 */
package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class SaveCompletionCallback implements SaveCallback {
  private final AccountRepository.ErrorCallback callback;

  private final Runnable runnable;

  private final Context context;

  private SaveCompletionCallback(AccountRepository.ErrorCallback callback, Runnable runnable, Context context) {
    this.callback = callback;
    this.runnable = runnable;
    this.context = context;
  }

  /**
   * The constructor is private, so this factory is the only way to build an instance.
   */
  public static SaveCompletionCallback create(AccountRepository.ErrorCallback callback, Runnable runnable, Context context) {
    return new SaveCompletionCallback(callback, runnable, context);
  }

  @Override
  public final void done(final ParseException exception) {
    AccountRepositoryImpl.handleSaveResult(this.callback, this.runnable, this.context, exception);
  }
}
