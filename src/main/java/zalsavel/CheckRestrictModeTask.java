package zalsavel;

import org.json.JSONObject;

final class CheckRestrictModeTask implements Observable.ActionCallback {

    private final ConfigRepositoryImpl repository;

	CheckRestrictModeTask(ConfigRepositoryImpl repository) {
        this.repository = repository;
        return;
    }

	@Override
	public final void accept(Object subscriber) {
        AppInitializer.ensureInitialized();
        try {
            JSONObject ipOwner = this.repository.settings.getIPOwner();
            if (ipOwner != null) {
                String json = ipOwner.toString();
                IpOwnerInfo info = AppContextHolder.holder.dataManager.getJsonMapper().fromJson(json, IpOwnerInfo.class);
                if (info.code == 0) {
                    boolean restricted = RestrictModeSettings.getRestrictedProviders().contains(info.provider);
                    ConfigRepositoryImpl.LOG.info("IP's owner: %s, turn %s restrict mode", ipOwner.optString("data"),
                            restricted ? "" : "OFF");
                    RestrictModeSettings.setRestrictMode(restricted);
                } else {
                    ConfigRepositoryImpl.LOG.info("IP does not belong to any provider service, turn OFF restrict mode");
                    RestrictModeSettings.setRestrictMode(false);
                }
            }
            ((Subscriber) subscriber).onNext(Boolean.valueOf(true));
            ((Subscriber) subscriber).onCompleted();
        } catch (Exception e) {
            ConfigRepositoryImpl.LOG.error(e, "check restrict mode");
            ((Subscriber) subscriber).onError(e);
        }
    }

}
