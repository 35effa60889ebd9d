/*
 * A stateless action kept as one shared instance. Whatever value it receives, it calls the filter
 * fragment's static source-state reset.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.BaseFilterFragment;
import rx.functions.Action1;

public final class FragmentResetAction implements Action1 {
    private static final FragmentResetAction INSTANCE = new FragmentResetAction();

    private FragmentResetAction() {
    }

    public static FragmentResetAction getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        BaseFilterFragment.resetSourceState();
    }
}
