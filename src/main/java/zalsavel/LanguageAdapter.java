/*
 * Item view factory for the language list: every item uses view type 0 and is inflated from the
 * language item layout into a LanguageItemHolder.
 */
package zalsavel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.screens.settings.language.LanguageItemHolder;

public final class LanguageAdapter implements ItemViewHolderFactory {

    @Override
    public int getItemViewType(Object t, int position) {
        return 0;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Returns null instead of inflating when the parent or its context is missing.
        if (parent != null && parent.getContext() != null) {
            return new LanguageItemHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.language_item_layout, parent, false));
        }
        return null;
    }

    public static LanguageAdapter instance;
}
