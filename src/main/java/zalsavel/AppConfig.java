/*
 * Gson root of the remote app configuration, reached through ConfigResponse.data. It groups native
 * ad placements per screen, payment and pricing, interstitial, banner and locally defined ads,
 * Google proxy settings, rewards and general app settings. Gson leaves any missing key at the
 * field's default: null for objects, boxed values and arrays, 0 for numbers and false for
 * booleans.
 */
package zalsavel;

import java.util.Map;
import java.util.Set;
import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @SerializedName(value = "restrictModeViewer")
    public PlacementConfig restrictModeViewer;

    /**
     * The viewer placement uses PrefetchConfig, while most list screens below use NativeAdConfig.
     */
    @SerializedName(value = "viewerNative")
    public PrefetchConfig viewerNative;


    @SerializedName(value = "mangaInfoInfoNative")
    public MangaInfoNativeConfig mangaInfoInfoNative;

    /**
     * Three placements share RelatedNativeConfig, which lists explicit ad positions instead of a
     * first position.
     */
    @SerializedName(value = "mangaInfoRelatedMoreNative")
    public RelatedNativeConfig mangaInfoRelatedMoreNative;

    @SerializedName(value = "recentNative")
    public RelatedNativeConfig recentNative;

    @SerializedName(value = "youMightLikeNative")
    public RelatedNativeConfig youMightLikeNative;

    @SerializedName(value = "mangaInfoChapterListNative")
    public ChapterListNativeAd mangaInfoChapterListNative;


    @SerializedName(value = "featuredForYouNative")
    public NativeAdConfig featuredForYouNative;

    @SerializedName(value = "featuredPopularNative")
    public NativeAdConfig featuredPopularNative;

    @SerializedName(value = "featuredRightNowNative")
    public NativeAdConfig featuredRightNowNative;

    @SerializedName(value = "latestUpdatesNative")
    public NativeAdConfig latestUpdatesNative;

    @SerializedName(value = "favoritesNative")
    public NativeAdConfig favoritesNative;

    @SerializedName(value = "downloadedNative")
    public NativeAdConfig downloadedNative;


    @SerializedName(value = "allMangaNative")
    public NativeAdConfig allMangaNative;

    @SerializedName(value = "catalogNative")
    public CatalogConfig catalogNative;

    @SerializedName(value = "payment")
    public PaymentMethods payment;

    @SerializedName(value = "offerWall")
    public String[] offerWall;


    /**
     * This is a primitive float, so a config without appPrice reads as 0, not as absent.
     */
    @SerializedName(value = "appPrice")
    public float appPrice;

    @SerializedName(value = "appPriceCurrency")
    public String appPriceCurrency;

    @SerializedName(value = "appPremiumName")
    public String appPremiumName;

    /**
     * This is the top-level interstitial switch and rate. AdsSettings.interstitialAds below is a
     * different type that holds cache and network settings.
     */
    @SerializedName(value = "interstitialAds")
    public InterstitialAds interstitialAds;

    @SerializedName(value = "adsSettings")
    public AdsSettings adsSettings;

    /**
     * The JSON key differs from the field name, so renaming the field does not change the wire
     * format, but changing the annotation does.
     */
    @SerializedName(value = "rofmr_android_ads_networks")
    public AdNetworks adsNetworks;

    @SerializedName(value = "localNative")
    public LocalNativeAd[] localNative;

    @SerializedName(value = "localInterstitial")
    public LocalInterstitialAd[] localInterstitial;

    @SerializedName(value = "localBottomBar")
    public LocalBottomBarAd[] localBottomBar;

    @SerializedName(value = "bannerAds")
    public BannerAdsConfig bannerAds;

    @SerializedName(value = "friendReferal")
    public ReferralConfig friendReferal;

    @SerializedName(value = "parseServerEndpoint")
    public String parseServerEndpoint;

    /**
     * This is a boxed Boolean, so a missing key leaves null, and callers must tell null apart from
     * false.
     */
    @SerializedName(value = "googleProxyEnable")
    public Boolean googleProxyEnable;

    @SerializedName(value = "googleProxyHeaders")
    public Map<String, String> googleProxyHeaders;

    @SerializedName(value = "googleProxyAuth")
    public String googleProxyAuth;

    @SerializedName(value = "googleProxyTokenSuffix")
    public String googleProxyTokenSuffix;

    @SerializedName(value = "googleProxyAddresses")
    public Set<String> googleProxyAddresses;

    @SerializedName(value = "blockIPOwners")
    public Set<String> blockIPOwners;

    @SerializedName(value = "rewardedVideo")
    public RewardedVideoConfig rewardedVideo;

    /**
     * The JSON key "currencySettings" maps to a RewardsConfig value.
     */
    @SerializedName(value = "currencySettings")
    public RewardsConfig currencySettings;

    @SerializedName(value = "appSettings")
    public AppSettings appSettings;
}
