/*
 * Offers Tapjoy content through the OfferProvider contract. attach starts an asynchronous Tapjoy
 * connect. On success, the connect listener binds the current Parse user's id. If the attached
 * activity is still alive, it also creates the placement and requests its content. In both cases
 * it tells the listener the offer is ready. show displays the content only when it has loaded, and
 * otherwise reports failure to the callback. Placement events are posted to the callback on the UI
 * thread, and each dismiss requests new content for the next show.
 */
package zalsavel;

import android.app.Activity;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseUser;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyOfferProvider extends OfferProvider {

    /**
     * Tag-scoped logger shared by every instance.
     */
    private static final TagLogger LOG = TagLogger.builder().tag("TapjoyOffer").build();

    @Override
    protected final NetworkProvider getType() {
        return NetworkProvider.TAPJOY;
    }

    /**
     * Null until a connect succeeds while the attached activity is alive. Until then isAvailable
     * is false and show reports failure.
     */
    private TJPlacement placement;

    public TapjoyOfferProvider() {
    }

    @Override
    public final void attach(Activity activity) {
        super.attach(activity);

        Hashtable<String, String> connectFlags = new Hashtable<>();
        // The logging option is the string "true" or "false", depending on whether the staging
        // endpoints are in use.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "" + ApiEndpoints.isStaging());
        connectFlags.put("TJC_OPTION_DISABLE_ADVERTISING_ID_CHECK", "false");
        ApiEndpoints.isStaging();

        // Connection is asynchronous. Its result arrives through connectListener, not through this
        // call's return.
        Tapjoy.connect(activity, activity.getString(R.string.tapjoy_id), connectFlags, connectListener);
    }

    @Override
    public final void prepare() {
        super.prepare();
    }

    @Override
    public final void onStart(BaseActivity activity) {
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public final void onDestroy(BaseActivity activity) {
        Tapjoy.onActivityStop(activity);
    }

    @Override
    public final void show() {
        if (placement != null && placement.isContentReady()) {
            placement.showContent();
        } else if (callback != null) {
            runOnUi(() -> callback.onOfferFailed(TapjoyOfferProvider.this));
        }
    }

    @Override
    public final boolean isAvailable() {
        return placement != null && placement.isContentReady();
    }

    /**
     * Handles the result of Tapjoy.connect. The listener hears ready or failed.
     */
    private TJConnectListener connectListener = new TJConnectListener() {
        @Override
        public void onConnectSuccess() {
            // Connected: bind the Parse user and request the placement content
            LOG.info("Tapjoy onTapjoyConnectSuccess");
            if (ParseUser.getCurrentUser() != null) {
                Tapjoy.setUserID(ParseUser.getCurrentUser().getObjectId());
            }
            // The placement is created only for an activity that is still referenced and not
            // finishing, so content is not requested for a closed screen.
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                Activity activity = activityRef.get();
                placement = new TJPlacement(activity, activity.getString(R.string.tapjoy_placement), placementListener);
                placement.requestContent();
            }
            // Ready is reported even if no placement was created above, so isAvailable should be
            // checked before show.
            if (listener != null) {
                runOnUi(() -> listener.onOfferReady(TapjoyOfferProvider.this));
            }
        }

        @Override
        public void onConnectFailure() {
            LOG.error("Tapjoy connect call failed.");
            if (listener != null) {
                runOnUi(() -> listener.onOfferFailed(TapjoyOfferProvider.this, "Could not connect to Tapjoy"));
            }
        }
    };

    /**
     * Handles placement events. Only failures, shows and dismissals reach the callback, and
     * purchase and reward requests are only logged.
     */
    private TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement placement) {
            LOG.info("tapjoy request success");
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            LOG.info("tapjoy request failure: " + error.message);
            if (callback != null) {
                runOnUi(() -> callback.onOfferFailed(TapjoyOfferProvider.this));
            }
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            LOG.info("tapjoy content ready");
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            LOG.info("tapjoy content show");
            if (callback != null) {
                runOnUi(() -> callback.onOfferOpened());
            }
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            LOG.info("tapjoy content dismiss");
            // Requests new content as soon as one piece is dismissed, so a later show can find
            // content ready without waiting for another connect.
            if (TapjoyOfferProvider.this.placement != null) {
                TapjoyOfferProvider.this.placement.requestContent();
            }
            if (callback != null) {
                runOnUi(() -> callback.onOfferClosed(TapjoyOfferProvider.this));
            }
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            LOG.info("tapjoy purchase request: " + productId);
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            LOG.info("tapjoy reward request: Placement: " + placement.getName() + " for: " + quantity + " " + itemId + "(s)");
        }
    };
}
