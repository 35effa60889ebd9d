/*
 * When subscribed, pulls the recent-reading entries recorded on other devices and merges them with
 * the local recent list. Without a user id it emits null. Otherwise it fetches the remote entries
 * changed since the last sync time and makes sure each referenced manga exists locally. It then
 * merges remote entries over local ones by manga id, stores the merged list newest-first as JSON
 * in preferences, and records the new sync time. The subscriber receives the raw remote list, not
 * the merged one.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class RecentMangaSyncCallback implements Observable.OnSubscribe {
  private final RecentMangaRepository repository;

  @Override
  public final void call(Object subcriber) {
    RecentMangaRepository repository = this.repository;
    Subscriber s = (Subscriber)subcriber;
    BlockingObservable userAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getAccountRepository().getUserId());
    String userIdentity = (String)userAwaiter.first();
    // TextUtils.isEmpty covers both null and the empty string, so no request is made when there is
    // no user.
    if(TextUtils.isEmpty(userIdentity)) {
      s.onNext(null);
      s.onCompleted();
    } else {
      BlockingObservable localAwaiter = BlockingObservable.from(Observable.create(new RecentMangaCallback(repository)));
      List localMangas = (List)localAwaiter.first();
      // This map is keyed by chapter id, not manga id, so the newer-than test below compares a
      // remote entry only with a local entry for the same chapter. If two local entries share a
      // chapter, the later one in the list wins.
      SparseArray localChapterMap = new SparseArray();
      if(localMangas != null) {
        for(RecentManga local : (List<RecentManga>)localMangas) {
          localChapterMap.put(local.getChapId(), local);
        }
      }

      try {
        // The value is 0 when no sync has run or after clearRecentSync has reset it, so the
        // request then starts from the epoch.
        long lastSynced = App.getInstance().component.getPreferences().getLong("recent-last-sync", 0L);
        // Joda prints the time as an ISO-8601 string in the default time zone.
        List<RecentManga> recentMangas = repository.remoteApi.getRecentMangaListFromOtherDevice(userIdentity,
            ISODateTimeFormat.dateTime().print(lastSynced));
        if(recentMangas != null && recentMangas.size() > 0) {
          // Fetch the mangas that are not stored locally yet
          SparseIntArray missingMangas = new SparseIntArray();
          for(RecentManga m : recentMangas) {
            // A manga counts as missing when it is not found or its last-update time is 0. Missing
            // ones are gathered as manga id to source id and fetched below in one blocking batch.
            BlockingObservable mangaAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().getManga(false, m.getMangaId()));
            Manga manga = (Manga)mangaAwaiter.first();
            if(manga != null && manga.getLastUpdate() != 0L) {
              continue;
            }
            missingMangas.put(m.getMangaId(), m.getSourceId());
          }

          if(missingMangas.size() > 0) {
            BlockingObservable fetchAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().fetchMangas(missingMangas));
            fetchAwaiter.first();
          }

          // This map is keyed by manga id, so each manga keeps at most one entry, and a later put
          // replaces an earlier one.
          SparseArray merged = new SparseArray();
          if(localMangas != null) {
            for(RecentManga local : (List<RecentManga>)localMangas) {
              merged.put(local.getMangaId(), local);
            }

            // Take a remote entry only if it is newer than the local chapter entry and differs from the stored one
            for(RecentManga remote : recentMangas) {
              RecentManga localChapter = (RecentManga)localChapterMap.get(remote.getChapId());
              RecentManga stored = (RecentManga)repository.store.findById(Integer.valueOf(remote.getMangaId()), RecentManga.class);
              boolean newer = false;
              boolean changed = false;
              // Example: a local entry for the same chapter read at 1000 and a remote one read at
              // 1500 make newer true. With 1500 local and 1000 remote the remote entry is skipped,
              // and it is also skipped when it equals the stored row.
              if(localChapter == null || localChapter.getReadTime() < remote.getReadTime()) {
                newer = true;
              }

              if(stored == null || !stored.equals(remote)) {
                changed = true;
              }

              if(newer && changed) {
                merged.put(remote.getMangaId(), remote);
              }
            }
          } else {
            // With no local list every remote entry is taken, and the last one wins for each manga
            // id.
            for(RecentManga remote : recentMangas) {
              merged.put(remote.getMangaId(), remote);
            }
          }

          ArrayList mergedList = SparseArrayUtils.toList(merged);
          // The reversed comparator puts the largest read time first.
          Collections.sort(mergedList, Collections.reverseOrder(RecentMangaRepository.readTimeComparator));
          JSONArray json = RecentMangaJson.toJson(mergedList);
          // A null JSON result stores null under the key.
          Prefs.putString("recent-other-device", json != null?json.toString():null);
          repository.cachedOtherDeviceList = null;
        }

        // This runs even when the remote list is null or empty, so the next request starts from
        // now.
        Prefs.putLong("recent-last-sync", System.currentTimeMillis());
        s.onNext(recentMangas);
        s.onCompleted();
      } catch (Exception e) {
        // A failure in the remote call, the manga fetch or the save skips the timestamp update
        // above, so the next sync asks for the same range again.
        s.onError(e);
        s.onCompleted();
      }
    }
  }

  RecentMangaSyncCallback(RecentMangaRepository repository) {
    this.repository = repository;
  }
}
