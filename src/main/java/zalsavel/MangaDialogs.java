/*
 * Builds the confirmation dialogs of the manga info screens and runs their follow-up RxJava
 * requests from RepositoryManager. Each request is bound to the activity lifecycle and passed
 * through SchedulerTransformers.applySchedulers, and its handlers call back into this class's
 * static methods. Purchase checks form a chain: checkPurchasedByRock leads to showPurchaseDialog
 * or checkPurchaseStatus, fetchRockPrice leads to checkPurchaseStatus or back to the rock-fail
 * dialog, and checkPurchaseStatus always ends by hiding progress and running the caller's
 * Runnable.
 */
package zalsavel;

import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.support.v7.app.AlertDialog;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.manga_info.DownloadedMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.manga_info.FavoritedMangaInfoActivity;

import java.io.Serializable;
import rx.Observable;
import rx.functions.Action1;

public final class MangaDialogs {
    private static final TagLogger LOG = TagLogger.builder().tag("REMOVEMANGA").build();

    public static void showExitDialog(BaseActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Locks the screen to the current orientation family before the dialog is built: landscape
        // (2) maps to sensor-landscape (6), anything else to sensor-portrait (7).
        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == 2 ? 6 : 7);
        // Not cancelable, so OK is the only way out, and ExitDialogListener then finishes with
        // result 100.
        builder.setTitle(R.string.label_exit_title).setMessage(R.string.label_exit_detail).setPositiveButton(R.string.lable_ok, ExitDialogListener.create(activity)).setCancelable(false);
        builder.show();
    }

    public static void showUnfavoriteDialog(FavoritedMangaInfoActivity activity, int mangaId) {
        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == 2 ? 6 : 7);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Confirm goes to ActivityItemClickListener with the manga id, and cancel goes to
        // ActivityDismissClickListener.
        builder.setTitle(R.string.label_exit_title).setMessage(R.string.label_remove_title_message).setPositiveButton(R.string.label_exit, ActivityItemClickListener.create(activity, mangaId)).setNegativeButton(R.string.label_cancel, ActivityDismissClickListener.create(activity)).setCancelable(false);
        builder.show();
    }

    static void unfavorite(BaseActivity activity, int mangaId) {
        // Non-cancelable progress. The error lambda below hides it, and success is handed to
        // UnfavoriteSuccessHandler.
        activity.showProgress(0, R.string.label_wait, false);
        Observable<Boolean> observable = RepositoryManager.getInstance().getMangaRepository().setFavorite(mangaId, false);
        Observable unfavorite = (Observable) activity.<Boolean>bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(unfavorite)).subscribe(new UnfavoriteSuccessHandler(activity), (Action1<Throwable>) e -> {
            LOG.error(e, "Could not unfavorite manga");
            activity.hideProgress();
            // Even on failure the screen closes with result 100, so the caller gets the same code
            // whether or not the favorite flag changed.
            activity.finishWithResult(100, new Serializable[0]);
        });
    }

    static void onUnfavorited(BaseActivity activity) {
        activity.hideProgress();
        activity.finishWithResult(100, new Serializable[0]);
    }

    static void finishActivity(BaseActivity activity) {
        activity.finishWithResult(100, new Serializable[0]);
    }

    public static void showDeleteDownloadDialog(DownloadedMangaInfoActivity activity, int mangaId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Cancel uses the shared DialogDismissClickListener instance, and confirm goes through
        // ActivityPositionClickListener with the manga id.
        builder.setTitle(R.string.label_exit_title).setMessage(R.string.label_delete_download_message).setPositiveButton(R.string.label_exit, ActivityPositionClickListener.create(activity, mangaId)).setNegativeButton(R.string.label_cancel, DialogDismissClickListener.getInstance()).setCancelable(false);
        builder.show();
    }

    static void onDeleteDownloadConfirmed(BaseActivity activity, int mangaId) {
        // Runs the purchase chain and, once it ends, finishes with result 100; onBuyConfirmed uses
        // 101 instead.
        checkPurchasedByRock(activity, mangaId, () -> activity.finishWithResult(100, new Serializable[0]));
    }

    static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * The not-purchased dialog appears only when isLicensed emits true. False shows nothing, and
     * errors go to SyncErrorCallback.
     */
    public static void checkLicence(BaseActivity activity, int mangaId) {
        Observable<Boolean> observable = RepositoryManager.getInstance().getMangaRepository().isLicensed(mangaId);
        Observable<Boolean> observable2 = (Observable) activity.<Boolean>bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.<Boolean>applySchedulers().call(observable2)).subscribe((Action1<Boolean>) isLicensed -> {
            if (isLicensed.booleanValue()) {
                showBuyDialog(activity, mangaId);
            }
        }, SyncErrorCallback.getInstance());
    }

    static void logLicenceError(Throwable e) {
        LOG.error(e, "Check manga licence fail");
    }

    public static void showBuyDialog(BaseActivity activity, int mangaId) {
        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == 2 ? 6 : 7);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
        // OK goes to ActivityRowClickListener with the manga id. There is no cancel button, and
        // back does not dismiss the dialog.
        builder.setTitle(R.string.title_not_purchased).setMessage(R.string.description_not_purchased).setPositiveButton(R.string.lable_ok, ActivityRowClickListener.create(activity, mangaId)).setCancelable(false);
        builder.show();
    }

    static void onBuyConfirmed(BaseActivity activity, int mangaId) {
        // Same chain as onDeleteDownloadConfirmed, but the final action finishes with result 101.
        checkPurchasedByRock(activity, mangaId, () -> activity.finishWithResult(101, new Serializable[0]));
    }

    /**
     * Entry of the purchase chain. True hides progress and shows showPurchaseDialog with
     * isRockFail false. False goes to checkPurchaseStatus, which swaps in the checking message. An
     * error hides progress and runs r directly. For example, if the emission is false,
     * label_checking_purchase is shown and r runs when that second request returns.
     */
    static void checkPurchasedByRock(BaseActivity activity, int mangaId, Runnable r) {
        activity.showProgress(0, R.string.label_wait, false);
        Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().isPurchased(mangaId);
        Observable purchaseValid = (Observable) activity.<Boolean>bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(purchaseValid)).subscribe((Action1<Boolean>) isPurchased -> {
            if (isPurchased.booleanValue()) {
                activity.hideProgress();
                showPurchaseDialog(activity, mangaId, false, r);
                return;
            }
            checkPurchaseStatus(activity, mangaId, r);
        }, (Action1<Throwable>) e -> {
            LOG.error(e, "check purchased by rock failed");
            activity.hideProgress();
            r.run();
        });
    }

    /**
     * Three outcomes. With the flag set, it skips the UI and calls fetchRockPrice. With
     * isRockFail, it offers Try (fetchRockPrice) or Skip (run onDone). Otherwise it shows the
     * free-manga message, whose OK also calls fetchRockPrice.
     */
    static void showPurchaseDialog(BaseActivity activity, int mangaId, boolean isRockFail, Runnable onDone) {
        try {
            boolean purchaseDirectly;
            // Flag resolved reflectively; when set, the price is fetched without showing a dialog.
            try {
                purchaseDirectly = (Boolean) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                // Unwraps the cause so that the exception raised inside the invoked method
                // propagates, rather than its reflective wrapper.
                throw e.getCause();
            }
            if (purchaseDirectly) {
                fetchRockPrice(activity, mangaId, onDone);
                return;
            }
            activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == 2 ? 6 : 7);
            // Reached from RockPriceErrorHandler after a failed price fetch. Try loops back into
            // fetchRockPrice, so retries repeat until one succeeds or Skip is chosen.
            if (isRockFail) {
                new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(R.string.title_rock_fail).setMessage(R.string.message_rock_fail).setPositiveButton(R.string.label_word_try, RockPurchaseDialogListener.create(activity, mangaId, onDone)).setNegativeButton(R.string.label_skip, RunnableDialogListener.create(onDone)).setCancelable(false).show();
                return;
            }
            // The message is formatted with the grid page size, then passed to
            // SpannableHelper.replaceWithIcon along with the token "rock" and the monetization
            // icon.
            SpannableStringBuilder message = SpannableHelper.replaceWithIcon(activity.getString(R.string.item_manga_free_message, new Object[]{Integer.valueOf(PageSizeConfig.getGridPageSize())}), "rock", R.drawable.ic_monetization_on_white_24px);
            new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(R.string.label_free_manga).setMessage(message).setCancelable(false).setPositiveButton(R.string.lable_ok, RockPurchaseRetryListener.create(activity, mangaId, onDone)).show();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Shows buying progress. On success, RockPriceSuccessHandler moves on to checkPurchaseStatus
     * without using the price pair. On error, RockPriceErrorHandler hides progress and reopens
     * showPurchaseDialog with isRockFail true.
     */
    static void fetchRockPrice(BaseActivity activity, int mangaId, Runnable onDone) {
        activity.showProgress(0, R.string.label_word_buying, false);
        Observable<Pair<Integer, Integer>> observable = RepositoryManager.getInstance().getAccountRepository().getRockPrice(mangaId);
        Observable rockPrice = (Observable) activity.<Pair<Integer, Integer>>bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(rockPrice)).subscribe(new RockPriceSuccessHandler(activity, mangaId, onDone), new RockPriceErrorHandler(activity, mangaId, onDone));
    }

    /**
     * Last step of the chain. The emitted boolean is not inspected, and both success and error
     * hide progress and then run onDone.
     */
    static void checkPurchaseStatus(BaseActivity activity, int mangaId, Runnable onDone) {
        activity.showProgress(0, R.string.label_checking_purchase, false);
        Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().isPurchased(mangaId);
        Observable checkLicence = (Observable) activity.<Boolean>bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(checkLicence)).subscribe(new PurchaseStatusHandler(activity, onDone), new PurchaseStatusErrorHandler(activity, onDone));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged and
        // nothing is ever returned; callers write throw sneakyThrow(...) only to satisfy the
        // compiler.
        throw (T) thrown;
    }
}
