/*
 * Reloads the popular featured fragment's data when the emitted Boolean is true. A false result
 * leaves the screen as it is.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.featured.PopularFeaturedFragment;
import rx.functions.Action1;

public final class PopularFeaturedRefreshCallback implements Action1 {
    private final PopularFeaturedFragment fragment;

    public PopularFeaturedRefreshCallback(PopularFeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o) {
        PopularFeaturedFragment fragment = this.fragment;
        if (((Boolean) o)) {
            fragment.reloadData();
        }
    }
}
