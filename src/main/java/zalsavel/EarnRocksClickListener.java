/*
 * Routes a tap on the earn-rocks offer list by the reward item's type. A tap opens invite friends
 * or the wheel screen, selects one of four offer-wall providers, or plays a rewarded video. List
 * positions are one ahead of adapter indexes, because position 0 maps to no item. The invite and
 * video branches check preconditions first and show dialogs when a check fails. Unknown types,
 * position 0, and taps that arrive before the adapter exists do nothing.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity;
import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import com.zalsavel.mangarock.android.screens.invite_friends.InviteFriendsActivity;

import java.io.Serializable;

public final class EarnRocksClickListener implements RecyclerItemHolder.OnItemClickListener {
    private final EarnMoreRocksActivity activity;

    public EarnRocksClickListener(EarnMoreRocksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(RecyclerView recyclerView, int i, View view) {
        AccountRepository repository;
        EarnMoreRocksActivity activity = this.activity;
        // Taps that arrive before the adapter is set are ignored.
        if (activity.adapter != null) {
            OfferListAdapter offerListAdapter = activity.adapter;
            RewardItem rewardItem = null;
            // Position 0 has no item, and any other position reads the item at index minus one, so
            // position 3 reads index 2.
            if (i > 0) {
                rewardItem = offerListAdapter.items.get(i - 1);
            }
            if (rewardItem != null) {
                // The cases follow the RewardItem.RewardType constants: 1 is invite friends, 2 the
                // wheel, 3 to 6 the offer walls, and 7 the video.
                switch (rewardItem.type) {
                    case 1:
                        // When this stored flag is false, the invite case falls through to the
                        // no-video dialog below instead of opening anything.
                        if (App.getInstance().component.getPreferences().getBoolean("", false)) {
                            repository = RepositoryManager.getInstance().getAccountRepository();
                            // Sign-in is checked before verification, so a signed-out user sees
                            // only the sign-in prompt.
                            if (!repository.isLoggedIn()) {
                                ConfirmDialogHelper.showDialog(activity, false, R.string.sign_in_to_earn_message);
                                return;
                            } else if (!repository.isVerified()) {
                                DialogUtils.showConfirmDialog(activity, repository.getEmail(), null, null);
                                return;
                            } else {
                                BaseActivity baseActivity = activity;
                                Intent intent = new Intent(baseActivity, InviteFriendsActivity.class);
                                intent.putExtras(AppUtils.createBundle(new Serializable[0]));
                                baseActivity.startActivity(intent);
                                return;
                            }
                        }
                        activity.showDialog(0, R.string.no_video_available);
                        return;
                    case 2: {
                        Intent intent = new Intent(activity, WheelActivity.class);
                        intent.putExtras(AppUtils.createBundle(new Serializable[0]));
                        activity.startActivity(intent);
                        return;
                    }
                    case 3:
                        activity.onProviderSelected(NetworkProvider.SUPERSONIC);
                        return;
                    case 4:
                        activity.onProviderSelected(NetworkProvider.TAPJOY);
                        return;
                    case 5:
                        activity.onProviderSelected(NetworkProvider.NATIVEX);
                        return;
                    case 6:
                        activity.onProviderSelected(NetworkProvider.ADSCEND);
                        return;
                    case 7: {
                        // Feature check through a reflective call on a class loaded from an encoded name.
                        boolean enabled;
                        try {
                            enabled = (Boolean) ((Class) EncodedNames.loadClass(new char[]{}))
                                    .getMethod("", null).invoke(null, null);
                        } catch (Throwable e) {
                            // For an InvocationTargetException, getCause is what the invoked
                            // method itself threw, and that cause is rethrown without being
                            // wrapped.
                            throw sneakyThrow(e.getCause());
                        }
                        if (!enabled) {
                            activity.showDialog(0, R.string.no_video_available);
                            return;
                        }
                        VideoRewardManager manager = VideoRewardManager.getInstance();
                        boolean available = false;
                        // A null provider map counts as no video available.
                        if (manager.rewardProviders != null) {
                            for (VideoAdProvider provider : manager.rewardProviders.values()) {
                                if (provider.isAvailable()) {
                                    available = true;
                                    break;
                                }
                            }
                        }
                        // Availability is checked before the event is tracked, so the logged
                        // outcome matches whether a video plays. The success event is sent before
                        // playback starts.
                        if (available) {
                            AppUtils.trackEvent("Feature", "Watch Video", "Success", 1);
                            VideoRewardManager playManager = VideoRewardManager.getInstance();
                            if (playManager.rewardProviders != null) {
                                // Plays the first provider that has a video ready.
                                for (VideoAdProvider provider : playManager.rewardProviders.values()) {
                                    if (provider.isAvailable()) {
                                        provider.play();
                                        break;
                                    }
                                }
                            }
                            return;
                        }
                        // This is reached when no provider reports a video ready. It logs the
                        // outcome with value 0 and tells the user that the offer is not ready.
                        AppUtils.trackEvent("Feature", "Watch Video", "Not Available", 0);
                        activity.showDialog(0, R.string.offer_not_ready);
                        return;
                    }
                    default:
                        return;
                }
            }
        }
    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased at runtime, so a checked exception
        // can escape without a throws clause. The RuntimeException return type lets callers write
        // "throw sneakyThrow(...)", so the compiler sees that branch end.
        throw (T) thrown;
    }
}
