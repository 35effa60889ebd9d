/*
 * Stateless shared dialog button handler that hands the dialog to SelectSearchingSourcesActivity's
 * static dismissDialog, ignoring which button was pressed.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.source_to_search.SelectSearchingSourcesActivity;

public final class SearchSourcesDialogListener implements DialogInterface.OnClickListener {
    private SearchSourcesDialogListener() {
    }

    /**
     * Created eagerly; getInstance always returns this object.
     */
    private static final SearchSourcesDialogListener instance = new SearchSourcesDialogListener();

    public static SearchSourcesDialogListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SelectSearchingSourcesActivity.dismissDialog(dialog);
    }
}
