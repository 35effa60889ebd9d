/*
 * Deletes download tasks by id through the DownloadManager singleton and emits whether the call
 * succeeded. A null or empty collection emits TRUE without calling the manager.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;

final class DeleteDownloadsTask implements Observable.OnSubscribe {
    private final Collection ids;

    DeleteDownloadsTask(Collection collection) {
        ids = collection;
    }

    @Override
    public final void call(Object obj) {
        Collection collection = ids;
        Subscriber subscriber = (Subscriber) obj;
        if (!(collection == null || collection.isEmpty())) {
            Long[] buffer = new Long[collection.size()];
            boolean bool = true;
            // toArray into a Long[] requires every element to be a Long. Any other type throws
            // ArrayStoreException here, before the try block.
            Long[] taskIds = (Long[]) collection.toArray(buffer);
            try {
                DownloadManager.getInstance().deleteTasks(taskIds);
            } catch (Exception e) {
                e.printStackTrace();
                bool = false;
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(Boolean.valueOf(bool));
                subscriber.onCompleted();
            }
            return;
        }
        // The empty path emits even for an unsubscribed subscriber, unlike the path above.
        subscriber.onNext(Boolean.TRUE);
        subscriber.onCompleted();
    }
}
