/*
 * Pager for the manga info screen, with one page per entry in the tab title array. Position 0 is
 * the MangaInfoFragment and every other in-range position is the chapter-list fragment. Each
 * fragment is cached in a field. When the field is empty, the getter first searches the activity's
 * current fragments by class and only asks the activity to create a new fragment if none is found.
 */
package zalsavel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public final class MangaInfoPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    public MangaInfoFragment mangaInfoFragment;
    public BaseCatalogChapterListFragment catalogFragment;
    /**
     * Held weakly so the adapter does not keep the activity alive. If the activity has been
     * collected, the getters return the cached field, which may be null.
     */
    private WeakReference<BaseMangaInfoActivity> activityRef;

    public MangaInfoPagerAdapter(BaseMangaInfoActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        titles = activity.getResources().getStringArray(R.array.main_tabs_names);
        activityRef = new WeakReference<>(activity);
        // Finds or creates both page fragments up front.
        mangaInfoFragment = getMangaInfoFragment();
        catalogFragment = getCatalogFragment();
    }

    @Override
    public final Fragment getItem(int position) {
        // Out-of-range positions give null. For example, position 2 with a two-entry title array
        // returns null.
        return position < 0 || position >= titles.length
                ? null
                : position == 0 ? getMangaInfoFragment() : getCatalogFragment();
    }

    public final MangaInfoFragment getMangaInfoFragment() {
        if (mangaInfoFragment == null && activityRef.get() != null) {
            // The lookup uses the activity's support fragment manager, not the one passed to the
            // constructor.
            FragmentManager fm = ((BaseActivity) activityRef.get()).getSupportFragmentManager();
            mangaInfoFragment = (MangaInfoFragment)findFragment(fm, MangaInfoFragment.class);
            if (mangaInfoFragment == null) {
                mangaInfoFragment = (MangaInfoFragment)activityRef.get().createInfoFragment();
            }
        }
        return mangaInfoFragment;
    }

    public final BaseCatalogChapterListFragment getCatalogFragment() {
        if (catalogFragment == null && activityRef.get() != null) {
            FragmentManager fm = ((BaseActivity) activityRef.get()).getSupportFragmentManager();
            catalogFragment = (BaseCatalogChapterListFragment)findFragment(fm, BaseCatalogChapterListFragment.class);
            if (catalogFragment == null) {
                catalogFragment = (BaseCatalogChapterListFragment) activityRef.get().createChapterListFragment();
            }
        }
        return catalogFragment;
    }

    /**
     * Returns the first fragment that is an instance of cls, so subclasses also match. Null list
     * entries never match because isInstance(null) is false, and a null manager or list gives
     * null.
     */
    private static Fragment findFragment(FragmentManager fm, Class cls) {
        List<Fragment> fragments;
        if (fm != null && (fragments = fm.getFragments()) != null) {
            for (Fragment f : fragments) {
                if (cls.isInstance(f)) {
                    return f;
                }
            }
        }
        return null;
    }

    @Override
    public final int getCount() {
        return titles.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Out-of-range positions yield an empty title instead of throwing.
        return position < 0 || position >= titles.length ? "" : titles[position];
    }
}
