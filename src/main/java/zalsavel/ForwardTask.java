/*
 * Hands the subscriber to CrossSearchProvider.runCrossSearch along with the keyword and the source
 * list read from AppPreferences at subscribe time. This task emits nothing and does not complete
 * itself; both are left to runCrossSearch.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class ForwardTask implements Observable.OnSubscribe {
    private final CrossSearchProvider owner;
    private final String key;

    ForwardTask(CrossSearchProvider crossSearchProvider, String keyword) {
        owner = crossSearchProvider;
        key = keyword;
    }

    @Override
    public final void call(Object obj) {
        CrossSearchProvider crossSearchProvider = owner;
        String keyword = key;
        crossSearchProvider.runCrossSearch((Subscriber) obj, AppPreferences.getSearchingSources(), keyword);
    }
}
