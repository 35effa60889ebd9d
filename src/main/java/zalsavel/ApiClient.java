/*
 * Keeps one process-wide client, created on the first getInstance call with a fixed settings
 * object, plus one MangaApi built on the first getHttpService call; both use double-checked
 * locking on one shared lock.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.http.MangaRockHttpService;

public final class ApiClient {

	private MangaApi config;

	/**
	 * volatile lets the unlocked first null check see a fully constructed instance.
	 */
	private static volatile ApiClient instance;

	private static final Object lock = new Object();

	private ApiClient(OfferInfo offerInfo) {
		this.httpService = offerInfo;
	}

	private OfferInfo httpService;

	public static ApiClient getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					OfferInfo offerInfo = new OfferInfo();
					offerInfo.extras = DeployStage.DEV;
					offerInfo.config = Scheme.HTTP;
					offerInfo.key = "service.example";
					instance = new ApiClient(offerInfo);
				}
			}
		}
		return instance;
	}

	public final MangaApi getHttpService() {
		if (this.config == null) {
			synchronized (lock) {
				if (this.config == null) {
					this.config = new MangaRockHttpService();
				}
			}
		}
		return this.config;
	}

}
