package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.BaseFilterFragment;

public final class FragmentResetAction implements Callback {
    private static final FragmentResetAction INSTANCE = new FragmentResetAction();

    private FragmentResetAction() {
    }

    public static FragmentResetAction getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
        BaseFilterFragment.reset();
    }
}
