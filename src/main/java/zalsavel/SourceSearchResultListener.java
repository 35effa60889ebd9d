/*
 * Receives the source-names string from the query started in SourceSearchAdapter.bindFooter. It
 * writes it into the header title as the search_results_in text, a space, then the names. A null
 * string or an already collected holder leaves the header untouched.
 */
package zalsavel;

import java.lang.ref.WeakReference;
import rx.functions.Action1;

final class SourceSearchResultListener implements Action1 {
    private final SourceSearchAdapter adapter;
    private final WeakReference viewHolderRef;

    @Override
    public final void call(Object obj) {
        SourceSearchAdapter sourceSearchAdapter = this.adapter;
        WeakReference weakReference = this.viewHolderRef;
        String str = (String) obj;
        if (str != null && weakReference.get() != null) {
            ((SourceSearchAdapter.HeaderViewHolder) weakReference.get()).bindTitle(new StringBuilder().append(sourceSearchAdapter.context.getString(R.string.search_results_in)).append(" ").append(str).toString());
        }
    }

    SourceSearchResultListener(SourceSearchAdapter sourceSearchAdapter, WeakReference weakReference) {
        this.adapter = sourceSearchAdapter;
        this.viewHolderRef = weakReference;
    }
}
