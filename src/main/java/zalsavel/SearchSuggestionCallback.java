/*
 * Receives the joined source names for a search footer. If names arrived and the holder is still
 * reachable through the weak reference, it sets the holder's subtitle to the in_source string
 * followed by a space and the names.
 */
package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.R;

import java.lang.ref.WeakReference;
import rx.functions.Action1;

final class SearchSuggestionCallback implements Action1 {
    private final MangaSearchAdapter owner;
    private final WeakReference holderRef;

    @Override
    public final void call(Object obj) {
        Context context = owner.context;
        String sourceNames = (String) obj;
        // A null names string or a collected holder leaves the subtitle untouched.
        if (sourceNames != null && this.holderRef.get() != null) {
            ((MangaSearchAdapter.SearchItemViewHolder) this.holderRef.get()).setSubtitle(context.getString(R.string.in_source) + " " + sourceNames);
        }

    }

    SearchSuggestionCallback(MangaSearchAdapter owner, WeakReference holderRef) {
        this.owner = owner;
        this.holderRef = holderRef;
    }
}
