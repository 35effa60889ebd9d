/*
 * Checks the manga_id extra, builds a tab strip above a view pager by hand, and on first creation
 * jumps to the requested page and fetches fresh info. refresh and onRefresh both run a repository
 * call through bindToLifecycle and applySchedulers. Success reaches onMangaInfoLoaded, either
 * directly or through MangaInfoActivityCallback, and failure reaches onMangaInfoFailed, which
 * turns three exception types into wrapper flags. onMangaInfoLoaded then closes the screen, offers
 * the purchase, or sets the title and calls reload, which asks the added info page to load again.
 * Several ChapterSelectionListener callbacks use their position argument as a manga id.
 */
package com.zalsavel.mangarock.android.screens.manga_info;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import com.zalsavel.mangarock.android.screens.manga_info.related.RelatedMangaActivity;

import java.util.Collections;

import rx.Observable;
import rx.functions.Action1;
import zalsavel.AuthException;
import zalsavel.CancelledException;
import zalsavel.ChapterSelectionListener;
import zalsavel.MangaInfoFinishClickListener;
import zalsavel.FinishDialogClickListener;
import zalsavel.MangaDialogs;
import zalsavel.MangaInfoActionCallback;
import zalsavel.MangaInfoActivityCallback;
import zalsavel.MangaInfoClickListener;
import zalsavel.MangaInfoPagerAdapter;
import zalsavel.MangaLicensedException;
import zalsavel.ReaderLauncher;
import zalsavel.SchedulerTransformers;
import zalsavel.TagLogger;

/**
 * The manga info screen: a page with the manga's info and a page with its chapters (the pages come
 * from the subclass: catalog, favorited or downloaded). Opened with the extras manga_id,
 * show_new_indicator and current_tab (the page to show first). The pages report their actions
 * (read, download, favorite, related mangas) through ChapterSelectionListener.
 */
public abstract class BaseMangaInfoActivity extends BaseActivity implements ChapterSelectionListener {

    /**
     * Logs the failures of info loads, favorite changes and related-manga lookups under the tag
     * MANGAINFO.
     */
    private static final TagLogger logger = TagLogger.builder().tag("MANGAINFO").build();

    /**
     * Set from the manga_id extra in onCreate; a missing extra gives -1, which closes the screen.
     */
    public int mangaId;

    /**
     * Passed on to the mark-as-read and download chapter dialogs.
     */
    protected boolean showNewIndicator;

    /**
     * The pager adapter; it holds the info and chapter list pages.
     */
    public MangaInfoPagerAdapter chapterListHolder;

    protected ViewPager viewPager;

    protected TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mangaId = intent.getIntExtra("manga_id", -1);
        showNewIndicator = intent.getBooleanExtra("show_new_indicator", false);
        // A missing or negative id ends the screen before any view or pager adapter exists, so
        // chapterListHolder stays null; reload and onSelectionCleared check for that.
        if (mangaId < 0) {
            finishWithResult(RESULT_CANCELED);
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new TabLayout(this);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(this);
        // The pages are found again by this id when the screen is restored.
        viewPager.setId(R.id.content_layout);
        // Height 0 with weight 1 lets the pager take all the height left under the tabs.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        chapterListHolder = new MangaInfoPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(chapterListHolder);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnClickListener(MangaInfoClickListener.create(this));
        // Only a fresh start picks the page and fetches; after a restore the pager keeps its own
        // page and no request is repeated.
        if (savedInstanceState == null) {
            int tab = intent.getIntExtra("current_tab", 0);
            // Page 0 is already the default, so only 1 to count-1 is applied; with two pages,
            // current_tab 1 is applied while 2 or -1 is ignored.
            if (tab > 0 && tab < chapterListHolder.getCount()) {
                viewPager.setCurrentItem(tab);
            }
            refresh();
        }
    }

    @Override
    protected boolean isUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The info page.
     */
    public abstract Fragment createInfoFragment();

    /**
     * The chapter list page.
     */
    public abstract Fragment createChapterListFragment();

    protected boolean isDownloadedMode() {
        return false;
    }

    protected boolean isFavoritedMode() {
        return false;
    }

    /**
     * Asks the server for the manga's latest info and chapters.
     */
    public void refresh() {
        Observable<MangaInfoWrapper> info = RepositoryManager.getInstance().getMangaRepository().getMangaInfo(mangaId);
        info = (Observable<MangaInfoWrapper>) this.<MangaInfoWrapper>bindToLifecycle().call(info);
        // Success goes to onMangaInfoLoaded and any error to onMangaInfoFailed; the lifecycle
        // binding is applied before the scheduler transform.
        SchedulerTransformers.<MangaInfoWrapper>applySchedulers().call(info).subscribe(
                (Action1<MangaInfoWrapper>) this::onMangaInfoLoaded, (Action1<Throwable>) this::onMangaInfoFailed);
    }

    /**
     * The info tasks report a licensed (104), not available (111) or invalid (103) manga as an
     * error; those go to the same handling as the flags of a wrapper that updated nothing.
     */
    protected void onMangaInfoFailed(Throwable e) {
        logger.error(e, "Could not update manga info");
        MangaInfoWrapper failed = new MangaInfoWrapper();
        // Every failure is marked as not updated, and each flag below depends only on the
        // exception's type.
        failed.isNotUpdated = true;
        failed.isLicensed = e instanceof MangaLicensedException;
        failed.isNotAvailable = e instanceof CancelledException;
        failed.isInvalid = e instanceof AuthException;
        // Any other error is only logged, and the screen keeps what it already shows.
        if (failed.isLicensed || failed.isNotAvailable || failed.isInvalid) {
            onMangaInfoLoaded(failed);
        }
    }

    /**
     * Shows the stored info and chapters again.
     */
    public void reload() {
        // The info page may not exist or be attached yet; in that case only the options menu is
        // rebuilt.
        MangaInfoFragment infoFragment = chapterListHolder != null ? chapterListHolder.getMangaInfoFragment() : null;
        if (infoFragment != null && infoFragment.isAdded()) {
            infoFragment.loadMangaInfo();
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * A manga no longer available (or an invalid answer) closes the screen after a message; a
     * licensed manga asks for the purchase; otherwise the pages show the updated data.
     */
    protected void onMangaInfoLoaded(MangaInfoWrapper mangaInfoWrapper) {
        // A result that arrives while the screen is finishing is dropped.
        if (mangaInfoWrapper == null || isFinishing()) {
            return;
        }
        // The checks run in this order, so a wrapper with several flags gets the first match: not
        // available, then invalid, then licensed.
        if (mangaInfoWrapper.isNotAvailable) {
            new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(R.string.error_load_manga_failed)
                    .setPositiveButton(android.R.string.ok, FinishDialogClickListener.of(this))
                    .setCancelable(false)
                    .show();
            return;
        }
        if (mangaInfoWrapper.isInvalid) {
            // Same message as above, but its button uses MangaInfoFinishClickListener instead of
            // FinishDialogClickListener.
            new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(R.string.error_load_manga_failed)
                    .setPositiveButton(android.R.string.ok, MangaInfoFinishClickListener.of(this))
                    .setCancelable(false)
                    .show();
            return;
        }
        if (mangaInfoWrapper.isLicensed) {
            MangaDialogs.showBuyDialog(this, mangaId);
            return;
        }
        // The title changes only when the wrapper carries a manga, but the pages are reloaded
        // either way.
        if (mangaInfoWrapper.manga != null) {
            setTitle(mangaInfoWrapper.manga.getName());
        }
        reload();
    }

    /**
     * Reads the manga: a negative chapter continues where the reader left off, otherwise the
     * given chapter is opened.
     */
    public void onChapterItemAction(int mangaId, int chapterIndex) {
        if (chapterIndex < 0) {
            ReaderLauncher.openManga(this, mangaId);
        } else {
            ReaderLauncher.openChapter(this, mangaId, chapterIndex);
        }
    }

    /**
     * Opens the info screen of another (related) manga.
     */
    protected void openMangaInfo(Manga manga) {
        // A manga opened this way always gets show_new_indicator false.
        launchActivity(9002, CatalogMangaInfoActivity.class, "manga_id", manga.getId(), "show_new_indicator", false);
    }

    public void showMarkAsReadDialog(int mangaId) {
        MarkAsReadChapterListDialogFragment fragment = MarkAsReadChapterListDialogFragment.newInstance(mangaId, showNewIndicator);
        fragment.show(getSupportFragmentManager(), "MarkAsReadChapterListDialogFragment");
    }

    /**
     * A click on the page tabs: fetch the latest info again.
     */
    public void onViewClicked() {
        refresh();
    }

    // region ChapterSelectionListener
    @Override
    public void onChapterClicked(int position) {
        onChapterItemAction(mangaId, position);
    }

    /**
     * Toggles the manga's favorite state.
     */
    @Override
    public void setChapterRead(int position, boolean read) {
        // position serves as the manga id here: the current favorite state is read first and
        // flatMap writes its opposite, so false becomes true.
        Observable<Boolean> favorite = RepositoryManager.getInstance().getMangaRepository().isFavorite(position)
                .flatMap(isFavorite -> RepositoryManager.getInstance().getMangaRepository().setFavorite(position, !isFavorite));
        favorite = (Observable<Boolean>) this.<Boolean>bindToLifecycle().call(favorite);
        // MangaInfoActionCallback receives the Boolean that the write emits, and errors are only
        // logged.
        SchedulerTransformers.<Boolean>applySchedulers().call(favorite).subscribe(new MangaInfoActionCallback(this),
                (Action1<Throwable>) e -> logger.error(e, "Could not change favorite"));
    }

    /**
     * Download: opens the chapter selection for downloading.
     */
    @Override
    public void onChapterUnread(int position) {
        DownloadChapterListDialogFragment.newInstance(position, showNewIndicator)
                .show(getSupportFragmentManager(), "DownloadChapterListDialogFragment");
    }

    /**
     * Read: opens the reader at the given chapter (negative: where the reader left off).
     */
    @Override
    public void onChapterRangeChanged(int position, int selectionState) {
        // The arguments shift: position becomes the manga id and selectionState the chapter index,
        // so a negative selectionState continues reading.
        onChapterItemAction(position, selectionState);
    }

    /**
     * More related mangas.
     */
    @Override
    public void onChapterRemoved(int position) {
        Intent intent = new Intent(this, RelatedMangaActivity.class);
        // position becomes the related screen's manga_id.
        intent.putExtra("manga_id", position);
        startActivity(intent);
    }

    @Override
    public void onSelectionCleared() {
        BaseCatalogChapterListFragment chapters = chapterListHolder != null ? chapterListHolder.getCatalogFragment() : null;
        if (chapters != null && chapters.isAdded()) {
            // An empty list clears every selected chapter; without an added catalog page nothing
            // happens.
            chapters.setSelectedIds(Collections.<Integer>emptyList());
        }
    }

    @Override
    public void onSelectionStarted() {
        // Starting a selection opens the mark-as-read dialog for this screen's manga rather than a
        // selection inside the page.
        showMarkAsReadDialog(mangaId);
    }

    @Override
    public void onRefresh() {
        Observable<Manga> update = RepositoryManager.getInstance().getMangaRepository().refresh(mangaId);
        update = (Observable<Manga>) this.<Manga>bindToLifecycle().call(update);
        // Unlike refresh, success goes through MangaInfoActivityCallback, while failures share
        // onMangaInfoFailed.
        SchedulerTransformers.<Manga>applySchedulers().call(update).subscribe(new MangaInfoActivityCallback(this),
                (Action1<Throwable>) this::onMangaInfoFailed);
    }

    /**
     * A related manga was picked: open its info.
     */
    @Override
    public void onChapterSelected(int position) {
        // position is the related manga's id here.
        Observable<Manga> manga = RepositoryManager.getInstance().getMangaRepository().getManga(false, position);
        manga = (Observable<Manga>) this.<Manga>bindToLifecycle().call(manga);
        SchedulerTransformers.<Manga>applySchedulers().call(manga).subscribe((Action1<Manga>) m -> {
            // A null manga opens nothing.
            if (m != null) {
                openMangaInfo(m);
            }
        }, (Action1<Throwable>) e -> logger.error(e, "Could not open related manga"));
    }
    // endregion
}
