/*
 * Presents a dialog listing a manga's downloadable chapters, with a selection adapter and a bottom
 * bar that shows the manga name, the number of selected chapters and, depending on account state,
 * slot or rock information. createBottomBar builds that bar by subscribing to repository
 * observables that are bound to the fragment's lifecycle and delivered on the main thread; their
 * results decide which controls the bar shows. A download click either calls downloadChapters
 * directly or first calls purchaseManga, which consumes a slot and then downloads using the
 * returned slot total. downloadChapters queues the selected chapter ids, passes the manga and
 * counts to a handler and then closes the dialog.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseSelectionChapterListDialogFragment;
import com.zalsavel.mangarock.android.screens.main.download.AddToDownloadBottomBar;
import com.parse.ParseException;

import java.util.Collection;

import android.support.v7.app.AlertDialog;
import zalsavel.UnlockedElsewhereEarnRocksClickListener;
import zalsavel.AppUtils;
import rx.observables.BlockingObservable;
import rx.functions.Action1;
import zalsavel.DownloadChapterErrorHandler2;
import zalsavel.ChapterAdapter;
import zalsavel.ChapterAdapterItemsUpdater;
import zalsavel.ChapterDownloadErrorHandler;
import zalsavel.DismissDownloadDialogAction;
import zalsavel.DownloadChapterCancelClick;
import zalsavel.DownloadChapterConfirmClick;
import zalsavel.DownloadChapterCountHandler;
import zalsavel.DownloadChapterFailureHandler;
import zalsavel.DownloadChapterErrorHandler;
import zalsavel.DownloadChapterInitAction;
import zalsavel.DownloadChapterMangaHandler;
import zalsavel.DownloadChapterPermissionCallback;
import zalsavel.DownloadChapterRefreshAction;
import zalsavel.DownloadChapterResultHandler;
import zalsavel.DownloadChapterRetryClick;
import zalsavel.OpenEarnRocksRunnable;
import zalsavel.SchedulerTransformers;
import zalsavel.DownloadChapterDismissHandler;
import zalsavel.NetworkStatus;
import rx.Observable;
import zalsavel.PageSizeConfig;
import zalsavel.ReflectionHelper;
import rx.Subscriber;

/**
 * The Integer type argument is the selected item type: adapter.selectedItems is passed to the
 * repository as the chapter ids to download.
 */
public class DownloadChapterListDialogFragment extends BaseSelectionChapterListDialogFragment<Integer> {

    /**
     * Assigned only in createBottomBar, so it is null before the base class asks for the bar;
     * onChapterCountChanged checks for that.
     */
    public AddToDownloadBottomBar downloadBar;
    /**
     * Found in setupMenu and null until then, or if the menu has no download item; it stays
     * enabled only while at least one chapter is selected.
     */
    private MenuItem downloadMenuItem;

    /**
     * Stores the manga id under "manga-id" and the flag under "show-new-indicator", the same keys
     * used by both mark-as-read factories.
     */
    public static DownloadChapterListDialogFragment newInstance(int mangaId, boolean showNewIndicator) {

        Bundle args = new Bundle();

        DownloadChapterListDialogFragment fragment = new DownloadChapterListDialogFragment();
        args.putInt("manga-id", mangaId);
        args.putBoolean("show-new-indicator", showNewIndicator);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final AddToDownloadBottomBar createBottomBar() {
        // The whole body is wrapped so that a checked throwable from the reflective calls below
        // can leave this method through rethrow, which declares no exception.
        try {
            downloadBar = new AddToDownloadBottomBar(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            downloadBar.setLayoutParams(layoutParams);
            // The bar starts hidden and becomes visible only after a non-null manga loads, so it
            // never shows without a name.
            downloadBar.setVisibility(View.GONE);
            Observable<Manga> mangaObservable = RepositoryManager.getInstance().getMangaRepository().getManga(false, mangaId);
            // Binding to the lifecycle ends the subscription with the fragment, so the callback
            // cannot touch the bar after the fragment is gone.
            Observable boundManga = (Observable) this.<Manga>bindToLifecycle().call(mangaObservable);
            ((Observable) SchedulerTransformers.mainThread().call(boundManga)).subscribe((Action1<Manga>) manga -> {
                if (manga != null) {
                    downloadBar.setMangaInfo(AppUtils.getText(manga.getSource().getId(), mangaId),
                            manga.getName());
                    downloadBar.setVisibility(View.VISIBLE);
                } else {
                    // Without a manga there is nothing to download, so the dialog closes itself.
                    dismiss();
                }
            }, new DownloadChapterDismissHandler(this));

            // Flag read through a reflectively resolved static method
            boolean reflectedFlag;
            try {
                reflectedFlag = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                // Reflective invocation wraps the called method's exception, so the cause is
                // rethrown rather than the wrapper.
                throw e.getCause();
            }

            // When the flag is set, the bar shows only the plain download button, hides the
            // chapter count and currency views, and marks the manga unlocked; the slot and rock
            // queries are skipped entirely.
            if (reflectedFlag) {
                AddToDownloadBottomBar bar = downloadBar;
                bar.mDownloadNChapters.setVisibility(View.GONE);
                ButterKnife.apply(bar.mCurrencyInfoViews, bar.visibilitySetter, false);
                bar.mBtnDownloadRock.setVisibility(View.GONE);
                bar.mBtnDownloadText.setVisibility(View.VISIBLE);
                bar.hasUnlocked = true;
            } else {
                // Otherwise the account's slot count picks the path: a positive count checks the
                // purchase and then rock eligibility, and a count of zero or less hands the
                // purchase result to DownloadChapterResultHandler.
                Observable<Integer> slotCountObservable = RepositoryManager.getInstance().getAccountRepository().getSlotCount();
                Observable boundSlotCount = (Observable) this.<Integer>bindToLifecycle().call(slotCountObservable);
                ((Observable) SchedulerTransformers.mainThread().call(boundSlotCount)).subscribe((Action1<Integer>) slotTotal -> {
                    // For example, slotTotal 3 goes on to the isPurchased check below, while
                    // slotTotal 0 takes the else branch.
                    if (slotTotal > 0) {
                        final AccountRepository accountRepository = RepositoryManager.getInstance().getAccountRepository();
                        Observable<Boolean> purchasedObservable = accountRepository.isPurchased(mangaId);
                        Observable boundPurchased = (Observable) this.<Boolean>bindToLifecycle().call(purchasedObservable);
                        ((Observable) SchedulerTransformers.mainThread().call(boundPurchased)).subscribe((Action1<Boolean>) purchased -> {
                            if (purchased) {
                                // A manga already bought with a slot shows the slot state instead
                                // of the rock price.
                                downloadBar.showSlotState();
                            } else {
                                // If it is not purchased, whether a rock can be used is checked,
                                // and that result goes to the permission callback together with
                                // slotTotal.
                                Observable<Boolean> rockObservable = accountRepository.canUseRock(mangaId);
                                Observable boundRock = (Observable) this.<Boolean>bindToLifecycle().call(rockObservable);
                                ((Observable) SchedulerTransformers.mainThread().call(boundRock))
                                        .subscribe(new DownloadChapterPermissionCallback(this, accountRepository, slotTotal), DownloadChapterErrorHandler2.getInstance());
                            }
                        }, DownloadChapterErrorHandler.getInstance());

                    } else {
                        final AccountRepository accountRepository = RepositoryManager.getInstance().getAccountRepository();
                        Observable<Boolean> purchasedObservable = accountRepository.isPurchased(mangaId);
                        Observable boundPurchased = (Observable) this.<Boolean>bindToLifecycle().call(purchasedObservable);
                        ((Observable) SchedulerTransformers.mainThread().call(boundPurchased))
                                .subscribe(new DownloadChapterResultHandler(this, accountRepository), DownloadChapterRefreshAction.getInstance());
                    }
                }, new DismissDownloadDialogAction(this));

            }


            // The bar calls this with its own purchased and rock flags. The reflective flag is
            // read again on each click: when it is set, the download starts at once with a slot
            // total of 0; otherwise a slot is consumed first in purchaseManga.
            downloadBar.setOnDownloadClickRunnable((purchased, rock) -> {
                try {
                    logger.debug("onDownloadClick: purchased: %s, rock: %s", purchased, rock);
                    boolean clickFlag;
                    try {
                        clickFlag = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
                    } catch (Throwable e1) {
                        throw e1.getCause();
                    }
                    if (clickFlag) {
                        downloadChapters(purchased, rock, 0);
                    } else {
                        purchaseManga(purchased, rock);
                    }
                } catch (Throwable undeclared) {
                    // rethrow always throws, so this throw statement only satisfies the compiler.
                    throw rethrow(undeclared);
                }
            });


            // The "get more" button is handled by a separate runnable that receives this fragment.
            downloadBar.setOnGetMoreClickRunnable(new OpenEarnRocksRunnable(this));

            return downloadBar;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Shows a progress dialog, consumes a download slot for this manga and, on success, starts the
     * download with the slot total that the repository returns. On failure it shows one of four
     * alert dialogs, chosen by the error type, the Parse error code and connectivity, and then
     * closes the progress dialog.
     */
    public void purchaseManga(boolean purchased, boolean rock) {
        showProgressDialog(0, com.zalsavel.mangarock.android.R.string.loading);
        Observable<Integer> consumeObservable = RepositoryManager.getInstance().getAccountRepository().consumeSlot(mangaId);
        // Unlike most subscriptions in this class, the main-thread transformer is applied here
        // before the lifecycle binding.
        Observable onMainThread = (Observable) SchedulerTransformers.<Integer>mainThread().call(consumeObservable);
        ((Observable) bindToLifecycle().call(onMainThread))
                .subscribe((Action1<Integer>) slotTotal -> downloadChapters(purchased, rock, slotTotal), (Action1<Throwable>) e -> {
                    logger.error(e, "Could not purchase manga");
                    if (e instanceof ParseException) {
                        // Parse error code 141 selects the dialog saying the manga was unlocked on
                        // another device, whose positive button opens the rock-earning flow.
                        if (((ParseException) e).getCode() == 141) {
                            Context context = getContext();
                            new AlertDialog.Builder(context,
                                    R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle(com.zalsavel.mangarock.android.R.string.dialog_download_failure_in_another_device_title)
                                    .setMessage(com.zalsavel.mangarock.android.R.string.dialog_download_failure_in_another_device_message)
                                    .setPositiveButton(com.zalsavel.mangarock.android.R.string.dialog_download_button_positive, UnlockedElsewhereEarnRocksClickListener.create(this))
                                    .setNegativeButton(com.zalsavel.mangarock.android.R.string.cancel, null)
                                    .show();
                        } else {
                            // Any other ParseException offers a retry through
                            // DownloadChapterConfirmClick with the same purchased and rock flags.
                            Context context = getContext();
                            new AlertDialog.Builder(context,
                                    R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle(com.zalsavel.mangarock.android.R.string.dialog_download_mark_as_read_title)
                                    .setMessage(com.zalsavel.mangarock.android.R.string.error_load_manga_failed)
                                    .setPositiveButton(com.zalsavel.mangarock.android.R.string.retry, DownloadChapterConfirmClick.create(this, purchased, rock))
                                    .setNegativeButton(com.zalsavel.mangarock.android.R.string.cancel, null)
                                    .show();
                        }
                    } else if (NetworkStatus.isConnected()) {
                        // A non-Parse error while the network is connected is shown as a load
                        // failure with a retry button.
                        Context context = getContext();
                        new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setTitle(com.zalsavel.mangarock.android.R.string.dialog_download_mark_as_read_title)
                                .setMessage(com.zalsavel.mangarock.android.R.string.error_load_manga_failed)
                                .setPositiveButton(com.zalsavel.mangarock.android.R.string.retry, DownloadChapterRetryClick.create(this, purchased, rock))
                                .setNegativeButton(com.zalsavel.mangarock.android.R.string.cancel, null)
                                .show();
                    } else {
                        // With no connection the message says so, and the retry button uses
                        // DownloadChapterCancelClick.
                        Context context = getContext();
                        new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setTitle(com.zalsavel.mangarock.android.R.string.dialog_download_mark_as_read_title)
                                .setMessage(com.zalsavel.mangarock.android.R.string.error_no_internet_connection)
                                .setPositiveButton(com.zalsavel.mangarock.android.R.string.retry, DownloadChapterCancelClick.create(this, purchased, rock))
                                .setNegativeButton(com.zalsavel.mangarock.android.R.string.cancel, null)
                                .show();
                    }
                    // The progress dialog is closed after the alert is shown; any exception from
                    // dismiss is ignored.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e1) {
                            // ignored
                        }
                    }
                });

    }

    /**
     * Switches the bar to slot information, unless the manga is unpurchased and no slot has been
     * used, in which case the rock count is reloaded instead. Available slots are slotTotal -
     * slotUsed, plus one when not purchased: slotTotal 5 and slotUsed 2 gives 4 of 5 unpurchased
     * and 3 of 5 purchased.
     */
    public final void showSlotInfo(Boolean purchased, Integer slotTotal, AccountRepository accountRepository, Integer slotUsed) {
        if (!purchased && slotUsed <= 0) {
            refreshSlots(accountRepository, false);
            return;
        }
        AddToDownloadBottomBar bar = downloadBar;
        bar.mDownloadNChapters.setVisibility(View.GONE);
        ButterKnife.apply(bar.mCurrencyInfoViews, bar.visibilitySetter, false);
        ButterKnife.apply(bar.mSlotInfoViews, bar.visibilitySetter, true);
        String slotText = bar.getContext()
                .getString(com.zalsavel.mangarock.android.R.string.download_slot_available,
                        slotTotal - slotUsed + (purchased ? 0 : 1), slotTotal);
        // The formatted resource string is parsed as HTML so that its markup is rendered in the
        // text view.
        bar.mSlotAvailable.setText(Html.fromHtml(slotText));
        bar.mBtnDownloadRock.setVisibility(View.GONE);
        bar.mBtnDownloadText.setVisibility(View.VISIBLE);
        // Both flags are reset so that the next download click reports neither an unlock nor a
        // rock choice.
        bar.hasUnlocked = false;
        bar.rockSelected = false;
    }

    /**
     * Static logging helpers that log the throwable with a fixed message for the purchased-by-slot
     * check.
     */
    public static void logPurchasedBySlotError(Throwable e) {
        logger.error(e, "check purchased by slot");
    }

    /**
     * Same as above, for the paid-with-rock check.
     */
    public static void logPaidWithRockError(Throwable e) {
        logger.error(e, "check paid with rock");
    }

    public static void noOp() {
    }

    /**
     * Loads the rock count, bound to this fragment's lifecycle, and hands it with the selected
     * flag to DownloadChapterCountHandler; this subscription supplies no error action.
     */
    public void refreshSlots(final AccountRepository accountRepository, boolean selected) {
        Observable<Integer> chapterCountObservable = accountRepository.getRockCount();
        Observable boundChapterCount = (Observable) this.<Integer>bindToLifecycle().call(chapterCountObservable);
        ((Observable) SchedulerTransformers.mainThread().call(boundChapterCount))
                .subscribe(new DownloadChapterCountHandler(this, selected));
    }

    @Override
    protected final BaseChapterAdapter<Integer> createAdapter() {
        // Unlike the mark-as-read dialog, this adapter is not switched into selection mode here;
        // showNewIndicator is passed through from the arguments.
        return new ChapterAdapter(getContext(), null, null, false, 0, 0, -1, true, showNewIndicator, null);
    }

    @Override
    protected final void onChapterCountChanged(int count) {
        super.onChapterCountChanged(count);
        // The count can change before createBottomBar has run, so a missing bar is skipped.
        if (downloadBar != null) {
            downloadBar.setNumberOfSelectedChapters(count);
        }
    }

    @Override
    protected final void updateToolbar() {
        super.updateToolbar();
        if (downloadMenuItem != null) {
            // Keeps the menu item in step with the selection: it is disabled when nothing is
            // selected.
            downloadMenuItem.setEnabled(adapter.selectedItems.size() > 0);
        }
    }

    /**
     * Submits the selected chapter ids for download, with a progress dialog shown meanwhile. The
     * subscriptions are bound to the activity's lifecycle rather than the fragment's because the
     * fragment dismisses itself inside the callback.
     */
    public void downloadChapters(boolean purchased, boolean rock, int slotTotal) {
        showProgressDialog(0, com.zalsavel.mangarock.android.R.string.loading);
        final BaseActivity activity = (BaseActivity) getActivity();
        Observable<Boolean> canDownloadObservable = RepositoryManager.getInstance().getMangaRepository().downloadChapters(mangaId, adapter.selectedItems);
        Observable boundCanDownload = (Observable) activity.<Boolean>bindToLifecycle().call(canDownloadObservable);
        ((Observable) SchedulerTransformers.mainThread().call(boundCanDownload))
                .subscribe((Action1<Boolean>) download -> {
                    // If the activity is finishing, the callback returns at once without touching
                    // dialogs.
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (download) {
                        // The count is read before dismiss so that it reflects the selection that
                        // was submitted.
                        final int downloadCount = adapter.selectedItems.size();
                        final BaseActivity baseActivity = (BaseActivity) getActivity();
                        Observable<Manga> mangaObservable = RepositoryManager.getInstance().getMangaRepository().getManga(false, mangaId);
                        Observable boundManga = (Observable) baseActivity.<Manga>bindToLifecycle().call(mangaObservable);
                        ((Observable) SchedulerTransformers.mainThread().call(boundManga))
                                .subscribe(new DownloadChapterMangaHandler(this, rock, baseActivity, downloadCount, slotTotal, purchased), DownloadChapterInitAction.getInstance());
                        dismiss();

                        // Drawer activities re-observe their downloads badge so that it reflects
                        // the newly queued chapters.
                        if (baseActivity instanceof BaseDrawerActivity) {
                            ((BaseDrawerActivity) baseActivity).observeDownloadsBadge();
                        }

                    } else {
                        // A false result is only logged; the progress dialog is still closed and
                        // the fragment dismissed below.
                        logger.warn("ERROR on download manga");
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                    dismiss();
                }, (Action1<Throwable>) e -> {
                    // On error the dialog stays open so the user can try again; only the progress
                    // dialog is closed.
                    logger.error(e, "on download click");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e1) {
                            // ignored
                        }
                    }
                });
    }

    /**
     * Builds and shows the added-to-queue dialog. downloadCounts.first becomes the downloaded
     * count and .second the queue size; the reflective flag decides whether account info is
     * hidden.
     */
    public final void showAddedToQueueDialog(
            BaseActivity activity,
            Manga manga,
            int chapterCount,
            int accountRocks,
            boolean hideMessage,
            boolean showRockMessage,
            Pair<Integer, Integer> downloadCounts) {

        // The outer block lets checked throwables from reflection leave through rethrow, while the
        // inner catch only logs Exceptions raised while building or showing the dialog.
        try {
            final AccountRepository accountRepository = RepositoryManager.getInstance().getAccountRepository();
            String accountName = accountRepository.getDisplayName();
            // Unboxing happens before the inner try, so a null pair or a null element throws here
            // and is not caught by the logging catch.
            int downloadedCount = downloadCounts.first;
            int queueSize = downloadCounts.second;
            try {
                AddedToQueueDialog.QueueArgs args = new AddedToQueueDialog.QueueArgs(
                        activity,
                        manga.getName(),
                        chapterCount,
                        AppUtils.getText(manga.getSource().getId(), mangaId));
                boolean reflectedFlag;
                try {
                    reflectedFlag = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                args.hideAccountInfo = reflectedFlag;
                // The avatar observable is handed to the dialog as is and is not subscribed to
                // here.
                Observable avatarSource = accountRepository.loadAvatar();
                args.accountName = accountName;
                args.accountRocks = accountRocks;
                args.avatarSource = avatarSource;
                args.hideMessage = hideMessage;
                args.showRockMessage = showRockMessage;
                args.downloadedCount = downloadedCount;
                args.queueSize = queueSize;
                new AddedToQueueDialog(args).dialog.show();
            } catch (Exception e) {
                logger.error(e, "Error on showing dialog");
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static void noOpAction() {
    }

    /**
     * Emits exactly one pair and then completes. If purchased, the pair is the grid page size and
     * 0; otherwise it is the first rock count and then the first slot count, each awaited in turn,
     * which blocks the calling thread until both arrive.
     */
    public static void emitDownloadCounts(boolean purchased, Subscriber<Pair<Integer, Integer>> subscriber) {
        if (purchased) {
            final int slotCount = PageSizeConfig.getGridPageSize();
            subscriber.onNext(new Pair(slotCount, 0));
        } else {
            final AccountRepository accountRepository = RepositoryManager.getInstance().getAccountRepository();
            // Both counts are awaited one after the other, taking the first emitted value of each
            BlockingObservable rockBlocking = BlockingObservable.from(accountRepository.getRockCount());
            Object rockCount = rockBlocking.first();
            BlockingObservable slotBlocking = BlockingObservable.from(accountRepository.getSlotCount());
            Object slotCount = slotBlocking.first();
            subscriber.onNext(new Pair(rockCount, slotCount));
        }
        subscriber.onCompleted();
    }

    @Override
    protected final void setupChapters() {
        // Each cursor emission replaces the adapter's data through swapCursor, so later database
        // changes refresh the list.
        Observable<Cursor> cursorObservable = RepositoryManager.getInstance().getChapterRepository().getDownloadChapterCursor(mangaId);
        Observable boundCursor = (Observable) this.<Cursor>bindToLifecycle().call(cursorObservable);
        ((Observable) SchedulerTransformers.mainThread().call(boundCursor))
                .subscribe((Action1<Cursor>) cursor -> swapCursor(cursor), DownloadChapterFailureHandler.getInstance());

        // New-chapter ids are requested only when the indicator is enabled; otherwise the adapter
        // never receives them.
        if (showNewIndicator) {
            Observable<Collection<Integer>> selectedObservable = RepositoryManager.getInstance().getChapterRepository().getFavoriteNewChapterIds(mangaId);
            Observable boundSelected = (Observable) this.<Collection<Integer>>bindToLifecycle().call(selectedObservable);
            ((Observable) SchedulerTransformers.mainThread().call(boundSelected))
                    .subscribe(new ChapterAdapterItemsUpdater(adapter), ChapterDownloadErrorHandler.getInstance());
        }
    }

    /**
     * Logging helpers for the cursor load and the new-chapter load; both use the same message.
     */
    public static void logCursorLoadError(Throwable e) {
        logger.error(e, "Load data error");
    }

    public static void logNewChaptersLoadError(Throwable e) {
        logger.error(e, "Load data error");
    }

    @Override
    protected final int getMenuResId() {
        return com.zalsavel.mangarock.android.R.menu.menu_chapter_download;
    }

    @Override
    protected final void setupMenu(Menu menu) {
        // findItem returns null if the inflated menu lacks this id, hence the check.
        downloadMenuItem = menu.findItem(com.zalsavel.mangarock.android.R.id.action_download);
        if (downloadMenuItem != null) {
            downloadMenuItem.setEnabled(adapter.selectedItems.size() > 0);
        }
    }

    @Override
    public final void onSelectionCountChanged(int selectItemCount) {
        super.onSelectionCountChanged(selectItemCount);
        if (downloadMenuItem != null) {
            // A selection change re-evaluates whether the download item can be pressed.
            downloadMenuItem.setEnabled(adapter.selectedItems.size() > 0);

        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of type erasure the cast to T is unchecked, so the original throwable is thrown
        // unchanged; the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
