package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.BaseFilterFragment;

import java.util.List;

public final class CategoryListSubscriber implements Callback {
    private final BaseFilterFragment fragment;

    public CategoryListSubscriber(BaseFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object obj) {
        BaseFilterFragment fragment = this.fragment;
        List list = (List) obj;
        Observable<Void> statesObservable = CategoryLayouter.applySavedCategoryStates(list);
        Observable composed = (Observable) fragment.getComposer().compose(statesObservable);
        ((Observable) Schedulers2.io().compose(composed)).subscribe(new FilterListUpdater(fragment, list), FilterErrorHandler.getInstance());
    }
}
