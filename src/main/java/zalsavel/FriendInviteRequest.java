/*
 * When subscribed, builds a friend-invite rock transaction and submits it through
 * AccountRepositoryImpl.createRockTransaction, passing the subscriber along so the repository
 * reports the outcome. The request is a map holding the debit type and a nested extra map with the
 * receiveFriendInvite sub-type, the upper-cased referred code and the current Parse installation's
 * object id.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseInstallation;

import java.util.HashMap;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

public final class FriendInviteRequest implements Observable.OnSubscribe {

    private final AccountRepositoryImpl repository;

    private final String referredCode;

    public FriendInviteRequest(AccountRepositoryImpl repository, String referredCode) {
        this.repository = repository;
        this.referredCode = referredCode;
    }

    @Override
    public final void call(final Object o) {
        AccountRepositoryImpl accountRepositoryImpl = repository;
        String str = referredCode;
        Subscriber subscriber = (Subscriber) o;
        Map bundle = new HashMap();
        bundle.put("type", TransactionType.DEBIT.value);
        Map bundle2 = new HashMap();
        bundle2.put("subType", "receiveFriendInvite");
        // The code is upper-cased before sending, so a null referredCode throws
        // NullPointerException here and nothing is submitted.
        bundle2.put("referredCode", str.toUpperCase());
        bundle2.put("installId", ParseInstallation.getCurrentInstallation().getObjectId());
        bundle.put("extra", bundle2);
        accountRepositoryImpl.createRockTransaction(bundle, subscriber);
    }
}
