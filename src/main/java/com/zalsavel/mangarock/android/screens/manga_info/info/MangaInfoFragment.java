/*
 * Shows one manga's details screen. onCreate reads the manga id from the arguments, and
 * onCreateView binds the layout and starts in the loading state. loadMangaInfo then fetches the
 * manga from RepositoryManager, fills the thumbnail, text fields and description, and chains into
 * loadRecentManga and loadRelatedMangas. Each repository stream is wrapped by bindToLifecycle and
 * then SchedulerTransformers.applySchedulers before subscribing, and the results write straight
 * into the bound views. Buttons, options-menu items and related-item clicks all forward to the
 * host activity as a ChapterSelectionListener, which onStart requires. The state mangaId,
 * descriptionLineCount and renderPending links these steps across lifecycle calls.
 */
package com.zalsavel.mangarock.android.screens.manga_info.info;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.item.MangaThumbItem;

import java.lang.ref.WeakReference;
import java.util.List;

import zalsavel.AppUtils;
import rx.functions.Action1;
import zalsavel.ChapterSelectionListener;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import zalsavel.ItemActionListener;
import zalsavel.TagLogger;
import zalsavel.MangaInfoRetryClickListener;
import zalsavel.MangaInfoErrorHandler;
import zalsavel.MangaPopupMenu;
import zalsavel.NetworkStatus;
import rx.Observable;
import zalsavel.ReadButtonTextCallback;
import zalsavel.RelatedMangasErrorHandler;
import zalsavel.RelatedMangasLoadCallback;
import zalsavel.RelativeTimeFormatter;
import zalsavel.SchedulerTransformers;

public class MangaInfoFragment extends BaseFragment {


    /**
     * Shared by the instance code and the static handlePrepareMenuError; every message goes out
     * under the MANGAINFO tag.
     */
    public static final TagLogger logger = TagLogger.builder().tag("MANGAINFO").build();

    @Bind(R.id.manga_info_container)
    View mInfoContainer; // toggles between loading/main UI

    // loading progress
    @Bind(R.id.loading_progress)
    protected ProgressBar mLoadingView;
    /**
     * Holds the retry button wired in onCreateView; it replaces the info view when a load fails
     * while the network is down.
     */
    @Bind(R.id.no_connection_container)
    protected ViewGroup mNoConnectionContainer;

    // manga info basic fields
    @Bind(R.id.progress_thumbnail)
    View mThumbnailProgressBar;
    @Bind(R.id.manga_info_thumbnail)
    ImageView mImgThumbnail;
    @Bind(R.id.manga_info_favorite)
    public ImageView mImgFavorite;
    @Bind(R.id.manga_info_name)
    TextView mTxtTitle;
    @Bind(R.id.manga_info_author)
    TextView mTxtAuthors;
    @Bind(R.id.manga_info_total_chapters)
    TextView mTxtNumberChapters;
    @Bind(R.id.manga_info_status)
    TextView mTxtStatus;
    @Bind(R.id.manga_info_last_updated)
    TextView mLastUpdated;
    @Bind(R.id.manga_info_rank)
    TextView mTxtRanking;
    @Bind(R.id.manga_info_read_or_what_next)
    public Button mBtnRead;

    // manga description
    @Bind(R.id.manga_info_genres)
    TextView mTxtGenres;
    @Bind(R.id.manga_info_description_inner)
    TextView mTxtDescription;
    @Bind(R.id.manga_info_more_detail)
    TextView mBtnReadMore;

    /**
     * Number of lines the full description takes at screen width, measured during a render.
     * onReadMoreClick expands to this value plus one, so while it is still 0 the expansion
     * animates to a single line.
     */
    int descriptionLineCount = 0;


    @Bind(R.id.manga_info_other_manga_title_container)
    public ViewGroup mRelatedMangasContainer;
    @Bind(R.id.manga_chapter_additional_manga_list)
    public LinearLayout mRelatedItemContainer;
    @Bind(R.id.manga_info_other_manga_more)
    public View mBtnRelatedMore;

    /**
     * Set to true by onCreate and onDestroyView. onCreateView clears it after deciding whether to
     * load the manga right away.
     */
    public boolean renderPending;

    /**
     * Set in onStart from the host activity. The click handlers call it without a null check, so
     * they depend on onStart having run.
     */
    public ChapterSelectionListener listener;
    /**
     * One popup helper is reused by every related item's long click. Each long click dismisses the
     * previous popup before showing a new one.
     */
    private MangaPopupMenu mangaMenuHelper;


    /**
     * Holds -1 until onCreate reads the arguments; each render then overwrites it with the id of
     * the loaded manga.
     */
    private int mangaId = -1;
    /**
     * Stays -1 until a manga renders; only loadMangaInfo writes it.
     */
    private int sourceId = -1;
    /**
     * Gates both inflating the options menu and the immediate load in onCreateView. It starts
     * false, so neither happens unless it is set to true before those calls.
     */
    public boolean optionsMenuEnabled = false;


    /**
     * Stores the id under the manga-id key that onCreate reads back. A fragment created any other
     * way has null arguments, and onCreate then fails.
     */
    public static MangaInfoFragment newInstance(int mangaId) {
        MangaInfoFragment fragment = new MangaInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("manga-id", mangaId);
        fragment.setArguments(bundle);
        return fragment;

    }


    /**
     * setHasOptionsMenu lets onCreateOptionsMenu and onPrepareOptionsMenu run. renderPending
     * starts true so that the first onCreateView can load. The popup helper is built once here
     * from the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        renderPending = true;
        mangaId = getArguments().getInt("manga-id");
        mangaMenuHelper = MangaPopupMenu.createWithCallback(getActivity());
    }


    /**
     * Binding must come first because the visibility calls that follow use bound fields. The
     * screen starts with the progress view shown and the info and retry views hidden. The manga
     * load starts here only when a render is pending and the options menu is enabled, but the
     * recent-manga lookup starts on every view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_manga_info, container, false);
        ButterKnife.bind(this, rootView);

        mLoadingView.setVisibility(View.VISIBLE);
        mInfoContainer.setVisibility(View.GONE);
        mNoConnectionContainer.setVisibility(View.GONE);
        mNoConnectionContainer.findViewById(R.id.retry_btn).setOnClickListener(MangaInfoRetryClickListener.of(this));
        if (renderPending && optionsMenuEnabled) {
            loadMangaInfo();
        }
        renderPending = false;
        loadRecentManga();
        return rootView;
    }

    /**
     * Fetches the recent-read record for mangaId and subscribes ReadButtonTextCallback with this
     * fragment. It is called on view creation and again after each manga render, so one view can
     * get more than one such subscription.
     */
    private void loadRecentManga() {
        Observable<RecentManga> recentManga = RepositoryManager.getInstance()
                .getRecentRepository()
                .getRecentManga(mangaId);
        // bindToLifecycle wraps the stream first and applySchedulers second; every repository call
        // in this class uses the same two-step wrapping.
        Observable boundRecentManga = (Observable) this.<RecentManga>bindToLifecycle().call(recentManga);
        ((Observable) SchedulerTransformers.applySchedulers().call(boundRecentManga))
                .subscribe(new ReadButtonTextCallback(this));
    }

    /**
     * Marks a render as pending again, so a recreated view can reload the manga into its new views
     * when the options menu is enabled.
     */
    @Override
    public void onDestroyView() {
        renderPending = true;
        super.onDestroyView();
    }

    /**
     * Fails fast when the host activity does not implement ChapterSelectionListener, so the click
     * handlers can call listener directly.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!(getActivity() instanceof ChapterSelectionListener)) {
            throw new IllegalArgumentException(getClass().getName() + " must be attached to an instance of " + ChapterSelectionListener.class.getName());
        }
        this.listener = (ChapterSelectionListener) getActivity();
    }

    /**
     * The title of action_favorite is set asynchronously once isFavorite emits, so the menu can
     * briefly show the title it was inflated with. The null check covers the case where
     * optionsMenuEnabled is false and menu_manga_info was never inflated.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        Observable<Boolean> favorite = RepositoryManager.getInstance()
                .getMangaRepository()
                .isFavorite(mangaId);
        Observable boundFavorite = (Observable) this.<Boolean>bindToLifecycle().call(favorite);
        ((Observable) SchedulerTransformers.applySchedulers().call(boundFavorite))
                .subscribe((Action1<Boolean>) isFavorite -> {
                    if (menu.findItem(R.id.action_favorite) != null) {
                        if (isFavorite)
                            menu.findItem(R.id.action_favorite).setTitle(R.string.action_not_favorite);
                        else
                            menu.findItem(R.id.action_favorite).setTitle(R.string.action_favorite);
                    }
                }, MangaInfoErrorHandler.getInstance());
    }

    /**
     * Logs the error under this class's tag and also prints the stack trace to standard error.
     */
    public static void handlePrepareMenuError(Throwable e) {
        logger.error(e, "prepare option menu error");
        e.printStackTrace();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Inflates the menu only when optionsMenuEnabled is true, which is why onPrepareOptionsMenu
     * has to check that action_favorite exists.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (optionsMenuEnabled) {
            inflater.inflate(R.menu.menu_manga_info, menu);
        }
    }

    /**
     * Both handled items return true and consume the event even while listener is still null; any
     * other id goes to the superclass. The favorite item makes the same setChapterRead(mangaId,
     * true) call as onFavoriteClicked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorite:
                if (listener != null)
                    listener.setChapterRead(mangaId, true);
                return true;

            case R.id.action_clear_selection:
                if (listener != null)
                    listener.onSelectionCleared();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Returns early if the views are not bound, because the progress and retry views are changed
     * right away. An emitted manga goes to the first lambda for rendering, and errors go to the
     * second.
     */
    public void loadMangaInfo() {
        if (mLoadingView == null || mNoConnectionContainer == null) return;
        mLoadingView.setVisibility(View.VISIBLE);
        mNoConnectionContainer.setVisibility(View.GONE);
        Observable<Manga> mangaInfo = RepositoryManager.getInstance()
                .getMangaRepository()
                .getManga(true, mangaId);
        Observable boundMangaInfo = (Observable) this.<Manga>bindToLifecycle().call(mangaInfo);
        MangaInfoFragment fragment = this;

        ((Observable) SchedulerTransformers.applySchedulers().call(boundMangaInfo))
                .subscribe((Action1<Manga>) manga -> {
                            logger.debug("render : %s - %s", manga, fragment.mInfoContainer);

                            // If the container is null by the time a manga arrives, the whole
                            // render is skipped.
                            if (mInfoContainer == null) {
                                logger.warn("mInfoContainer is null");
                                return;
                            }
                            // info
                            logger.info("Start rendering info");
                            mInfoContainer.setVisibility(View.VISIBLE);
                            mLoadingView.setVisibility(View.GONE);
                            mNoConnectionContainer.setVisibility(View.GONE);
                            // Both ids are taken from the loaded manga, so later actions use the
                            // repository's id even if it differs from the argument.
                            sourceId = manga.getSource().getId();
                            mangaId = manga.getId();
                            // The thumbnail spinner stays visible until one of the Glide listener
                            // callbacks below hides it.
                            mThumbnailProgressBar.setVisibility(View.VISIBLE);
                            logger.debug("render thumbnail = %s", manga.getThumbnailUrl());
                            RequestManager requestManager = Glide.with(fragment);
                            // The image address comes from AppUtils.getText with the source and
                            // manga ids; getThumbnailUrl is only logged.
                            String thumbnailUrl = AppUtils.getText(manga.getSource().getId(), manga.getId());
                            ((DrawableRequestBuilder) requestManager.from(String.class).load(thumbnailUrl))
                                    .placeholder(R.drawable.manga_thumbnail_error)
                                    .listener(new RequestListener() {
                                        // On failure the default cover is set as the background
                                        // and the image is centered inside. Returning false lets
                                        // Glide go on to update the target as it would without a
                                        // listener.
                                        @Override
                                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                            logger.error("Load image error");
                                            fragment.mThumbnailProgressBar.setVisibility(View.GONE);
                                            fragment.mImgThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                            fragment.mImgThumbnail.setBackgroundResource(R.drawable.default_cover);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            logger.debug("on resource ready");
                                            fragment.mThumbnailProgressBar.setVisibility(View.GONE);
                                            fragment.mImgThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            fragment.mImgThumbnail.setBackground(null);
                                            return false;
                                        }
                                    })
                                    .into(fragment.mImgThumbnail);
                            // Clears any cover background left from an earlier failed load before
                            // the new request completes.
                            fragment.mImgThumbnail.setBackground(null);
                            fragment.mImgFavorite.setActivated(manga.isFavorite());
                            fragment.mTxtTitle.setText(manga.getName());
                            fragment.mTxtAuthors.setText(manga.getAuthor());

                            loadRecentManga();

                            String numberChaptersText;
                            // For example, 0 gives manga_info_no_chapters, 1 gives
                            // manga_info_one_chapter, and 12 formats manga_info_x_chapters with
                            // 12.
                            switch (manga.getTotalChapters()) {
                                case 0:
                                    numberChaptersText = getString(R.string.manga_info_no_chapters);
                                    break;
                                case 1:
                                    numberChaptersText = getString(R.string.manga_info_one_chapter);
                                    break;
                                default:
                                    numberChaptersText = getString(R.string.manga_info_x_chapters, manga.getTotalChapters());
                            }
                            fragment.mTxtNumberChapters.setText(numberChaptersText);

                            String statusText = manga.isCompleted() ? getString(R.string.manga_completed) : getString(R.string.manga_ongoing);
                            fragment.mTxtStatus.setText(statusText);
                            fragment.mTxtRanking.setText(getString(R.string.manga_info_rank) + " " + manga.getRank());

                            // Passes the age in seconds, treating getLastUpdate as epoch seconds.
                            // A value 3600 below the current second count passes 3600.
                            String lastUpdatedValue = RelativeTimeFormatter.formatRelativeTimeShort(
                                    getContext()
                                    , System.currentTimeMillis() / 1000 - manga.getLastUpdate()
                            );

                            String lastUpdatedText = getString(R.string.manga_info_updated, lastUpdatedValue, manga.getSource().getSourceName());
                            mLastUpdated.setText(lastUpdatedText);

                            // description
                            mTxtGenres.setText(manga.getCategoriesStr());
                            String description = manga.getDescription();
                            if (description != null && !description.isEmpty()) {
                                //Changing text then reading lines to determine if need more button or not

                                fragment.mTxtDescription.setText(manga.getDescription());
                                // Lifts any line limit left from an earlier collapsed render. The
                                // line count below comes from the StaticLayout, not from the view.
                                fragment.mTxtDescription.setMaxLines(10000);
                                fragment.mBtnReadMore.setVisibility(View.VISIBLE);

                                // Assumes the description spans the full screen width minus the
                                // horizontal margin on both sides. For example, a 1080 px screen
                                // with 32 px margins is measured at 1016 px.
                                int desWidth = getResources().getDisplayMetrics().widthPixels
                                        - 2 * getResources().getDimensionPixelOffset(R.dimen.manga_info_horizontal_margin);

                                //Get description lines
                                TextPaint paint = fragment.mTxtDescription.getPaint();
                                // Lays the text out with the view's own paint, a spacing
                                // multiplier of 1, no extra spacing and no font padding, so lines
                                // can be counted before the view itself is laid out.
                                StaticLayout layout = new StaticLayout(manga.getDescription(), paint, desWidth, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.0f, false);
                                descriptionLineCount = layout.getLineCount();


                                // collapsed preview shows at most 4 lines
                                if (descriptionLineCount > 4) {
                                    fragment.mTxtDescription.setMaxLines(4);
                                    fragment.mBtnReadMore.setVisibility(View.VISIBLE);
                                } else {
                                    fragment.mBtnReadMore.setVisibility(View.GONE);
                                }

                                // Gives the read-more button a finite max height so that
                                // onReadMoreClick has a start value to animate down to 0.
                                fragment.mBtnReadMore.setMaxHeight(100);
                            } else {
                                // A null or empty description shows placeholder text and never
                                // offers the read-more button.
                                fragment.mTxtDescription.setText(R.string.manga_info_no_more_description);
                                fragment.mBtnReadMore.setVisibility(View.GONE);
                            }
                            // Related mangas are requested here only after a successful render.
                            loadRelatedMangas();
                        }
                        ,
                        (Action1<Throwable>) e -> {
                            logger.error(e, "Load data error");
                            e.printStackTrace();
                            // Only a lost connection swaps to the retry screen; any error ends
                            // the loading state.
                            if (!NetworkStatus.isConnected()) {
                                mNoConnectionContainer.setVisibility(View.VISIBLE);
                                mInfoContainer.setVisibility(View.GONE);
                                mLoadingView.setVisibility(View.GONE);
                            }
                            mLoadingView.setVisibility(View.GONE);
                        });
    }

    /**
     * Estimates how many thumbnails fit across the screen. It subtracts one left margin from the
     * screen width and divides by thumb width plus margin, and integer division rounds down. With
     * a 1080 px screen, 300 px thumbs and 24 px margins, (1080 - 24) / 324 = 3.
     */
    private int getRelatedItemCount() {
        int relatedItemSize = getResources().getDisplayMetrics().widthPixels;
        int thumbSize = getResources().getDimensionPixelSize(R.dimen.manga_thumb_width);
        int thumbMargin = getResources().getDimensionPixelSize(R.dimen.manga_chapter_item_thumbnail_margin_left);
        return (relatedItemSize - thumbMargin) / (thumbSize + thumbMargin);
    }

    /**
     * The count is computed before subscribing and passed to RelatedMangasLoadCallback together
     * with this fragment. Failures go to RelatedMangasErrorHandler.
     */
    private void loadRelatedMangas() {
        final int relatedMangaCount = getRelatedItemCount();
        Observable<List<Manga>> relatedMangas = RepositoryManager.getInstance()
                .getMangaRepository()
                .listMangas(false, mangaId);
        Observable boundRelatedMangas = (Observable) this.<List<Manga>>bindToLifecycle().call(relatedMangas);
        ((Observable) SchedulerTransformers.applySchedulers().call(boundRelatedMangas))
                .subscribe(new RelatedMangasLoadCallback(this, relatedMangaCount)
                        , new RelatedMangasErrorHandler(this));
    }

    /**
     * Adds one tile to mRelatedItemContainer, with weight 1 and the thumbnail left margin so the
     * tiles share the space evenly. A null manga still adds a tile but makes it INVISIBLE, so it
     * keeps its share of the space and the other tiles keep their width.
     */
    public void addRelatedItem(Manga manga) {
        final View relatedItemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_info_straight, mRelatedItemContainer, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1f;
        lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.manga_chapter_item_thumbnail_margin_left);

        relatedItemView.setLayoutParams(lp);
        MangaThumbItem otherMangaView = (MangaThumbItem) relatedItemView.findViewById(R.id.manga_thumb_item);
        if (manga != null) {
            otherMangaView.setImageUrl(AppUtils.getText(manga.getSource().getId(), manga.getId()));
            otherMangaView.setData(manga);
            otherMangaView.setTitle(manga.getName());
            otherMangaView.setSubtitle(manga.getAuthor());
            otherMangaView.setOnCustomClickListener(new ItemActionListener() {
                @Override
                public void onItemClick(View itemView, Object element) {
                    // Casts the element to Manga without a check and forwards its id to the host
                    // listener.
                    listener.onChapterSelected(((Manga) element).getId());
                }

                @Override
                public void onItemLongClick(View itemView, Object element) {
                    // The shared helper is reset on each long click: the previous popup is
                    // dismissed and the helper gets the chosen manga and position -1. A new
                    // PopupMenu anchored to the item then uses the helper as its click handler.
                    if (mangaMenuHelper == null) return;
                    MangaPopupMenu menuHelper = mangaMenuHelper;
                    Manga selectedManga = (Manga) element;
                    if (itemView != null && itemView.getContext() != null && selectedManga != null) {
                        menuHelper.dismiss();
                        menuHelper.manga = selectedManga;
                        menuHelper.mPosition = -1;
                        PopupMenu popupMenu = new PopupMenu(menuHelper.context, itemView);
                        popupMenu.setOnMenuItemClickListener(menuHelper);
                        popupMenu.inflate(R.menu.popup_manga);
                        // The favorite entry's title follows the chosen manga's current favorite
                        // flag.
                        MenuItem favoriteItem = popupMenu.getMenu().findItem(R.id.action_favorite);
                        if (favoriteItem != null) {
                            if (selectedManga.isFavorite()) {
                                favoriteItem.setTitle(R.string.action_not_favorite);
                            } else {
                                favoriteItem.setTitle(R.string.action_favorite);
                            }
                        }
                        popupMenu.show();
                        // Keeps only a weak reference to the shown popup, so the helper does not
                        // keep it alive.
                        menuHelper.menuRef = new WeakReference<>(popupMenu);
                    }
                }
            });
        } else {
            relatedItemView.setVisibility(View.INVISIBLE);
        }
        mRelatedItemContainer.addView(relatedItemView);
    }

    /**
     * The binder wires this handler and the other click handlers below to their views. Each calls
     * listener without a null check and relies on onStart having set it.
     */
    @OnClick(R.id.manga_info_download)
    public void onDownloadClicked(View v) {
        listener.onChapterUnread(mangaId);
    }

    @OnClick(R.id.manga_info_read_or_what_next)
    public void onReadClicked(View v) {
        listener.onChapterRangeChanged(mangaId, -1);
    }

    @OnClick(R.id.manga_info_favorite)
    public void onFavoriteClicked(View v) {
        listener.setChapterRead(mangaId, true);
    }

    /**
     * Expands the description by animating maxLines from its current value to descriptionLineCount
     * + 1. At the same time it shrinks the button's maxHeight from the 100 set during render down
     * to 0, both over 200 ms.
     */
    @OnClick(R.id.manga_info_more_detail)
    public void onReadMoreClick(View v) {

        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mTxtDescription, "maxLines", descriptionLineCount + 1);
        objectAnimator.setDuration(200);
        objectAnimator.start();
        ObjectAnimator opacityAnimation = ObjectAnimator.ofInt(mBtnReadMore, "maxHeight", 0);
        opacityAnimation.setDuration(200);
        opacityAnimation.start();
        // The listener is added after start, but onAnimationEnd still arrives because the
        // animation finishes on a later frame. Only at that point is the button set GONE.
        opacityAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                mBtnReadMore.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * The thumbnail count depends on screen width, which a rotation can change, so related mangas
     * are requested again. Any popup left open from a long click is dismissed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadRelatedMangas();

        if (mangaMenuHelper != null)
            mangaMenuHelper.dismiss();
    }

    @OnClick(R.id.manga_info_other_manga_more)
    public void onMoreRelatedMangasClicked(View v) {
        listener.onChapterRemoved(mangaId);
    }
}
