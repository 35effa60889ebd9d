/*
 * Fetches the user's rock transactions filtered to the debit type and the inviteFriend subtype
 * through the "getRockTransactions" cloud function. It emits that list after the repository
 * attaches inviter names. All of this runs synchronously on the subscribing thread.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

public final class InviteFriendRewardsFetcher implements Observable.OnSubscribe<List> {
    private final AccountRepositoryImpl repository;

    public InviteFriendRewardsFetcher(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber subscriber) {
        try {
            Map<String, Object> params = new HashMap<>();

            // Both filters are sent as one-element lists.
            params.put("types", Arrays.asList("debit"));
            params.put("subTypes", Arrays.asList("inviteFriend"));

            subscriber.onNext(repository.attachInviterNames(
                    (List) ParseService.callFunction("getRockTransactions", params)));
            subscriber.onCompleted();
        } catch (ParseException e) {
            // A ParseException raised in the try block goes to onError, and no value is emitted
            // before it.
            subscriber.onError(e);
        }
    }
}
