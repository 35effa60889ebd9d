/*
 * Receives the packed category rows, applies the saved selection states to them, and passes the
 * same list to the fragment's adapter once that step completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.BaseFilterFragment;

import java.util.List;
import rx.Observable;
import rx.functions.Action1;

public final class CategoryListSubscriber implements Action1 {
    private final BaseFilterFragment fragment;

    public CategoryListSubscriber(BaseFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object obj) {
        BaseFilterFragment fragment = this.fragment;
        // The same list goes both to the state step and to the updater, so the adapter shows the
        // rows after they are changed.
        List list = (List) obj;
        Observable<Void> statesObservable = CategoryLayouter.applySavedCategoryStates(list);
        // The state observable is bound to the fragment lifecycle before the schedulers are
        // applied, so the adapter update is tied to the fragment's lifetime.
        Observable composed = (Observable) fragment.<Void>bindToLifecycle().call(statesObservable);
        ((Observable) SchedulerTransformers.applySchedulers().call(composed)).subscribe(new FilterListUpdater(fragment, list), FilterErrorHandler.getInstance());
    }
}
