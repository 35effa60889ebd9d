/*
 * Shows the rate prompt and records the user's answer in AppPreferences. From settings it is a
 * plain AlertDialog whose three buttons get listeners from RetryClickListener, DeleteClickListener
 * and RateNeverClickListener. From the main screen it is a RateMeMaybeFragment, shown only after
 * the never-ask flag, the armed state and an existing copy have been checked. onRetry and onLogout
 * write the same two preferences, the ask time and the never-ask flag, and onRetry also opens a
 * link. onDelete only stores the current version code.
 */
package zalsavel;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.ratememaybe.RateMeMaybeFragment;

/**
 * The rate-the-app prompt. Its three answers: rate now (opens the store page; never asked again),
 * later (asked again once the prompt is armed anew, see RateAppPrompt) and no thanks (never asked
 * again). It is shown from the settings ("Rate the app") and, when armed, by the main screen
 * (showRatePromptIfDue).
 */
public final class DialogHelper {
    /**
     * Used both to look up an already shown prompt and to show a new one, so the two calls stay in
     * step.
     */
    private static final String TAG_RATE_PROMPT = "RateMeMaybeFragment";

    private DialogHelper() {
    }

    /**
     * The settings' "Rate the app" button.
     */
    public static void showRateDialog(Activity activity) {
        // A null or finishing activity cannot host a dialog, so the call silently does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The title string takes the app name as its format argument; the fragment path builds the
        // same title.
        new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(activity.getString(R.string.rate_dialog_title, activity.getString(R.string.app_name)))
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, RetryClickListener.create(activity))
                .setNeutralButton(R.string.rate_dialog_later, DeleteClickListener.create(activity))
                .setNegativeButton(R.string.rate_dialog_never, RateNeverClickListener.create(activity))
                .show();
    }

    /**
     * For the main screen (on resume): shows the rate prompt when it has been armed for this
     * version (AppPreferences.shouldShowRate) and the user did not choose never to be asked. It is
     * disarmed as it is shown, so it appears once.
     */
    public static boolean showRatePromptIfDue(FragmentActivity activity) {
        // Returns false, with nothing shown, for a missing or finishing activity, after a never
        // answer, or while the prompt is not armed.
        if (activity == null || activity.isFinishing() || AppPreferences.isRateNeverAsk()
                || !AppPreferences.shouldShowRate()) {
            return false;
        }
        // On a repeated resume the prompt already attached under the tag is not stacked a second
        // time.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG_RATE_PROMPT) != null) {
            return false;
        }
        // The version is written before the fragment is added, so the prompt counts as shown even
        // if the user leaves it open.
        AppPreferences.setRateLastRateVersion(App.getVersionCode());
        RateMeMaybeFragment fragment = new RateMeMaybeFragment();
        fragment.setData(0,
                activity.getString(R.string.rate_dialog_title, activity.getString(R.string.app_name)),
                activity.getString(R.string.rate_dialog_message),
                activity.getString(R.string.rate_dialog_rate),
                activity.getString(R.string.rate_dialog_later),
                activity.getString(R.string.rate_dialog_never));
        // Added under the same tag that the lookup above searches for.
        fragment.show(activity.getSupportFragmentManager(), TAG_RATE_PROMPT);
        return true;
    }

    /**
     * Rate now: the store page of the app opens and the user is not asked again.
     */
    public static void onRetry(Context context) {
        // Unlike onDelete, the never-ask flag is set here, so showRatePromptIfDue returns false
        // from now on.
        AppPreferences.setRateLastAskTime(System.currentTimeMillis());
        AppPreferences.setRateNeverAsk(true);
        // The link is the fixed prefix followed by this app's package name.
        AdUrlLauncher.open(context, "rofmr://market?appID=" + context.getPackageName());
    }

    /**
     * Later: the prompt is put away for this version; as the user is not marked as asked, a later
     * long reading session arms it again (RateAppPrompt).
     */
    public static void onDelete(Context context) {
        // This is the same write showRatePromptIfDue makes before showing; the never-ask flag
        // stays unset.
        AppPreferences.setRateLastRateVersion(App.getVersionCode());
    }

    /**
     * No thanks: the user is not asked again.
     */
    public static void onLogout(Context context) {
        AppPreferences.setRateLastAskTime(System.currentTimeMillis());
        AppPreferences.setRateNeverAsk(true);
    }
}
