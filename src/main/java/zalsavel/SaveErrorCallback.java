/*
 * Adapts a Parse save completion into a link-error report. The factory of() stores a
 * ParseException and an ErrorCallback. When the save finishes, done hands the stored error to
 * AccountRepositoryImpl.reportLinkError, whatever the save's own outcome was.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class SaveErrorCallback implements SaveCallback {

    private final ParseException error;
    private final AccountRepository.ErrorCallback callback;

    private SaveErrorCallback(ParseException error, AccountRepository.ErrorCallback callback) {
        this.error = error;
        this.callback = callback;
    }

    public static SaveErrorCallback of(ParseException error, AccountRepository.ErrorCallback callback) {
        return new SaveErrorCallback(error, callback);
    }

    @Override
    public void done(ParseException e) {
        // The report uses the error captured at construction, not the argument e from this save.
        AccountRepositoryImpl.reportLinkError(error, callback);
    }

}
