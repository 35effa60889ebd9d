/*
 * Shows announcements and news in one RecyclerView list with swipe-to-refresh. loadNews fetches
 * announcements first and then fetches news inside that callback. If both are empty it shows an
 * empty view; otherwise it builds the combined list through NewsListBuilder and hands it to
 * NewsListConsumer. Every request is bound to the fragment lifecycle and runs through the shared
 * scheduler transformers. openNewsById either marks and opens an entry already in the adapter or
 * keeps its id in pendingPid.
 */
package com.zalsavel.mangarock.android.screens.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.util.List;

import zalsavel.AdUrlLauncher;
import zalsavel.AnnouncementService;
import rx.functions.Action1;
import zalsavel.MarkNewsReadAction;
import zalsavel.NewsAdapter;
import zalsavel.NewsItem;
import zalsavel.NewsHeaderItem;
import zalsavel.NewsItemChangeListener;
import zalsavel.NewsItemClickHandler;
import zalsavel.NewsListBuilder;
import zalsavel.NewsListConsumer;
import zalsavel.NewsReloadConsumer;
import zalsavel.RecyclerItemHolder;
import rx.Observable;
import zalsavel.SchedulerTransformers;
import zalsavel.ItemHolder;
import zalsavel.R;

public class NewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, NewsAdapter.OnTrashClickListener {

  @Bind(R.id.recycler_view) public RecyclerView mRecyclerView;
  @Bind(R.id.progress) public ProgressBar mProgressBar;
  @Bind(R.id.swipe_refresh_layout) public SwipeRefreshLayout mSwipeRefreshLayout;
  @Bind(R.id.empty_container) public FrameLayout mEmptyContainer;

  private View emptyView;

  /**
   * Holds an id that openNewsById could not resolve at the time it was requested.
   */
  public String pendingPid;
  /**
   * Stays null until a list has been built, and openNewsById checks it before looking anything up.
   */
  public NewsAdapter adapter;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.recycler_list_screen, container, false);
    // ButterKnife.bind fills the @Bind fields through NewsFragment$$ViewBinder, so the setup below
    // must come after it.
    ButterKnife.bind(this, v);

    mSwipeRefreshLayout.setOnRefreshListener(this);
    // getDimension returns pixels as a float and the cast truncates it, so 96.75 px becomes 96.
    mSwipeRefreshLayout.setDistanceToTriggerSync(
      (int) getResources().getDimension(R.dimen.swipe_refresh_distance));

    // Setup recycler view to show the news list.
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    mRecyclerView.setLayoutManager(layoutManager);

    // Reuse the click helper already attached to the view, if any.
    final RecyclerItemHolder existingHelper = (RecyclerItemHolder) mRecyclerView.getTag(R.id.tag_item_click_helper);
    final RecyclerItemHolder clickHelper = existingHelper == null ? new RecyclerItemHolder(mRecyclerView) : existingHelper;
    // The handler is assigned on every call, so the listener points to this fragment instance even
    // when the helper is reused.
    clickHelper.itemClickListener = new NewsItemClickHandler(this);

    return v;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The first load passes false, while pull-to-refresh and onNewIntent pass true.
    loadNews(false);
  }

  public final void openNewsById(String id) {
    if (adapter != null) {
      int ans = adapter.findPositionById(id);
      // Any result of zero or below, position 0 included, counts as not found, so the id is kept
      // for later.
      if (ans <= 0) {
        pendingPid = id;
      } else {
        // Only ItemHolder entries are marked and opened; any other item at that position is
        // ignored.
        NewsItem o = adapter.items.get(ans);
        if (o instanceof ItemHolder) {
          ItemHolder news = (ItemHolder) o;
          markAsRead(ans, news);

          // Open story
          AdUrlLauncher.open(getContext(), news.action);
        }
      }
    } else {
      pendingPid = id;
    }
  }

  /**
   * showNewData goes only to fetchAnnouncements; fetchNews takes no argument.
   */
  public final void loadNews(final boolean showNewData) {
    final AnnouncementService announcementService = RepositoryManager.getInstance().getAnnouncementService();
    Observable<List<Announcement>> announcements = announcementService.fetchAnnouncements(showNewData);
    // Fetch announcements
    Observable boundAnnouncements = (Observable) this.<List<Announcement>>bindToLifecycle().call(announcements);
    ((Observable) SchedulerTransformers.applySchedulers().call(boundAnnouncements)).subscribe((Action1<List>) newAnnouncements -> {
      if (newAnnouncements != null && !newAnnouncements.isEmpty()) {
        logger.d("NewsFragment", newAnnouncements.size() + " announcements.");
      } else {
        logger.d("NewsFragment", "No announcement.");
      }

      // Fetch news
      Observable<List<News>> newsObservable = announcementService.fetchNews();
      Observable boundNews = (Observable) this.<List<News>>bindToLifecycle().call(newsObservable);
      ((Observable) SchedulerTransformers.applySchedulers().call(boundNews)).subscribe((Action1<List>) news -> {
        if (news != null) {
          logger.d("NewsFragment", news.size() + " news.");
        } else {
          logger.d("NewsFragment", "No news.");
        }

        // Show the empty view when there is nothing to list.
        if ((newAnnouncements == null || newAnnouncements.isEmpty()) && (news == null || news.isEmpty())) {
          // The empty view is inflated and added once, then kept in emptyView for later empty
          // results.
          if (emptyView == null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.news_empty, mEmptyContainer, false);
            if (emptyView != null) {
              final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
              emptyView.setLayoutParams(param);
              mEmptyContainer.removeAllViews();
              mEmptyContainer.addView(emptyView);
            }
          }

          mProgressBar.setVisibility(View.GONE);
          mEmptyContainer.setVisibility(View.VISIBLE);
          mRecyclerView.setVisibility(View.VISIBLE);
          mSwipeRefreshLayout.setVisibility(View.VISIBLE);
          mSwipeRefreshLayout.setRefreshing(false);
        } else {
          // Both lists go to NewsListBuilder, and its output is observed through mainThread()
          // rather than applySchedulers() before NewsListConsumer receives it.
          Observable items = Observable.create(new NewsListBuilder(this, newAnnouncements, news));
          Observable boundItems = (Observable) bindToLifecycle().call(items);
          ((Observable) SchedulerTransformers.mainThread().call(boundItems))
            .subscribe(new NewsListConsumer(this),
              (Action1<Throwable>) throwable -> logger.e("NewsFragment", "Could not populate item list", throwable));
        }
      }, (Action1<Throwable>) throwable -> {
        logger.e("NewsFragment", "Could not load news", throwable);
        // A failed fetch of either list stops the swipe refresh indicator after logging.
        mSwipeRefreshLayout.setRefreshing(false);
      });
    }, (Action1<Throwable>) throwable -> {
      logger.e("NewsFragment", "Could not load announcements", throwable);
      mSwipeRefreshLayout.setRefreshing(false);
    });
  }

  /**
   * index is the item's adapter position. Announcements are flagged with setAnnouncementFlag and
   * followed by MarkNewsReadAction; other items use setNewsFlag and NewsItemChangeListener. Both
   * receive the item and its index, and failures are only logged as warnings.
   */
  public void markAsRead(int index, ItemHolder o) {
    final AnnouncementService announcementService = RepositoryManager.getInstance().getAnnouncementService();
    if (o.announcement) {
      Observable<Boolean> flagged = announcementService.setAnnouncementFlag(o.id, true);
      Observable bound = (Observable) this.<Boolean>bindToLifecycle().call(flagged);
      ((Observable) SchedulerTransformers.applySchedulers().call(bound))
        .subscribe(new MarkNewsReadAction(this, o, index),
          (Action1<Throwable>) throwable -> logger.w("NewsFragment", "Could not mark as read", throwable));
    } else {
      Observable<Boolean> flagged = announcementService.setNewsFlag(o.id, true);
      Observable bound = (Observable) this.<Boolean>bindToLifecycle().call(flagged);
      ((Observable) SchedulerTransformers.applySchedulers().call(bound))
        .subscribe(new NewsItemChangeListener(this, o, index),
          (Action1<Throwable>) throwable -> logger.w("NewsFragment", "Could not mark as read", throwable));
    }
  }

  @Override public final void onRefresh() {
    this.loadNews(true);
  }

  @Override public final void onTrashClick(NewsHeaderItem item) {
    // Only the header whose title equals the news_header string triggers clearing, so the match
    // depends on the displayed, localized text.
    if (item.title.equals(getString(R.string.news_header))) {
      // Clear news
      final AnnouncementService announcementService = RepositoryManager.getInstance().getAnnouncementService();
      // Runs refreshCache, and NewsReloadConsumer handles its result.
      Observable<Boolean> cleared = announcementService.refreshCache();
      Observable bound = (Observable) this.<Boolean>bindToLifecycle().call(cleared);
      ((Observable) SchedulerTransformers.applySchedulers().call(bound))
        .subscribe(new NewsReloadConsumer(this),
          (Action1<Throwable>) throwable -> logger.e("NewsFragment", "Could not clear news messages", throwable));
    }
  }
}
