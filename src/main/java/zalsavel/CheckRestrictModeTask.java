/*
 * Sets the restrict-mode preference from the IP-owner response of the config repository's HTTP
 * service, then reports completion to an RxJava subscriber. The response is parsed with the app's
 * Gson into IpOwnerInfo. A code of zero means a provider was identified, and that provider is
 * checked against the blocked-owner list from AppPreferences. Any other code turns restrict mode
 * off.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;

final class CheckRestrictModeTask implements Observable.OnSubscribe {

    private final ConfigRepositoryImpl repository;

	CheckRestrictModeTask(ConfigRepositoryImpl repository) {
        this.repository = repository;
        return;
    }

	@Override
	public final void call(Object subscriber) {
        // Called first on every subscription, before the IP-owner request is made.
        AppInitializer.ensureInitialized();
        try {
            JSONObject ipOwner = this.repository.settings.getIPOwner();
            // A null response leaves the stored restrict mode unchanged but still emits true.
            if (ipOwner != null) {
                String json = ipOwner.toString();
                IpOwnerInfo info = App.getInstance().component.gson().fromJson(json, IpOwnerInfo.class);
                if (info.code == 0) {
                    boolean restricted = AppPreferences.getBlockIpOwners().contains(info.provider);
                    ConfigRepositoryImpl.LOG.info("IP's owner: %s, turn %s restrict mode", ipOwner.optString("data"),
                            restricted ? "" : "OFF");
                    AppPreferences.setRestrictMode(restricted);
                } else {
                    ConfigRepositoryImpl.LOG.info("IP does not belong to any provider service, turn OFF restrict mode");
                    AppPreferences.setRestrictMode(false);
                }
            }
            ((Subscriber) subscriber).onNext(Boolean.valueOf(true));
            ((Subscriber) subscriber).onCompleted();
        } catch (Exception e) {
            // A request or parsing failure happens before the preference is written, so the
            // preference keeps its previous value and the error reaches the subscriber through
            // onError.
            ConfigRepositoryImpl.LOG.error(e, "check restrict mode");
            ((Subscriber) subscriber).onError(e);
        }
    }

}
