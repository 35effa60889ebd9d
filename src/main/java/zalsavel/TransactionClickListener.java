/*
 * Handles taps on the rock transaction list. For a credit transaction it reads a manga id from the
 * transaction's extra JSON, fetches that manga and opens its info screen when the manga arrives.
 * Other transaction types, and taps before the adapter exists, do nothing.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.earn_rocks.BaseRockTransactionListActivity;
import rx.Observable;

public final class TransactionClickListener implements RecyclerItemHolder.OnItemClickListener {
    private final BaseRockTransactionListActivity activity;

    public TransactionClickListener(BaseRockTransactionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(RecyclerView recyclerView, int i, View view) {
        BaseRockTransactionListActivity activity = this.activity;
        if (activity.adapter != null) {
            // Here list positions map directly to adapter indexes, with no offset.
            RockTransaction transaction = activity.adapter.items.get(i);
            if (TransactionType.fromValue(transaction.getString("type")).equals(TransactionType.CREDIT)) {
                // The extra object is turned back into a string and parsed with Gson into a friend
                // entry, only to read its mid field.
                int mid = App.getInstance().component.gson().fromJson(transaction.getJSONObject("extra").toString(), FriendEntry.class).mid;
                Observable<Manga> mangaObservable = RepositoryManager.getInstance().getMangaRepository().getManga(true, mid);
                // Delivery is moved to the main thread and then bound to the activity lifecycle,
                // so the launch callback follows the activity's lifetime.
                Observable scheduled = (Observable) SchedulerTransformers.<Manga>mainThread().call(mangaObservable);
                ((Observable) activity.bindToLifecycle().call(scheduled)).subscribe(new CatalogMangaInfoLauncher(activity, mid), TransactionErrorHandler.getInstance());
            }
        }
    }
}
