/*
 * When subscribed, replaces the stored manga sources with the list fetched for the app's country.
 * User state from each matching local source is copied onto its remote copy before saving. The
 * category-map and header tables are then emptied and refilled from the remote sources. The remote
 * list is emitted, and any exception goes to onError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.SourceHeader;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class SourceSyncCallback implements Observable.OnSubscribe {
  private final MangaSourceRepository manager;

  @Override
  public final void call(Object subcriber) {
    MangaSourceRepository manager = this.manager;
    Subscriber s = (Subscriber)subcriber;

    try {
      List localSources = (List)manager.database.getAll(MangaSource.class);
      String country = AppPreferences.getAppCountry();
      List remoteSources = (List)manager.api.getMangaSources(country);

      // Carry the local user state over to the freshly fetched sources
      for(MangaSource local : (List<MangaSource>)localSources) {
        for(MangaSource remote : (List<MangaSource>)remoteSources) {
          // Sources are matched by id, and the break stops at the first match. A local source with
          // no remote match is not carried over.
          if(remote.getId() == local.getId()) {
            remote.setUserSelected(local.isUserSelected());
            remote.setLastUpdate(local.getLastUpdate());
            remote.setLastLocalSynced(local.getLastLocalSynced());
            remote.setLastSelected(local.getLastSelected());
            remote.setComplete(local.isComplete());
            break;
          }
        }
      }

      manager.database.saveAll(remoteSources);
      // Each table is cleared before its loop refills it, so category and header rows come only
      // from this fetch.
      manager.database.clearTable(SourceCategoryMap.class);
      for(MangaSource remote : (List<MangaSource>)remoteSources) {
        manager.database.saveList(remote.getCategoryMap());
      }

      manager.database.clearTable(SourceHeader.class);
      for(MangaSource remote : (List<MangaSource>)remoteSources) {
        manager.database.saveAll(remote.getHeaders());
      }

      s.onNext(remoteSources);
      s.onCompleted();
    } catch (Exception e) {
      s.onError(e);
      s.onCompleted();
    }

  }

  SourceSyncCallback(MangaSourceRepository manager) {
    this.manager = manager;
  }
}
