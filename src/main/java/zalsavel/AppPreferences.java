/*
 * Provides typed getters and setters over the app's shared preferences. Each getter reads one key
 * through App's component with a default, and each setter writes through Prefs. A few values are
 * cached in static fields on first read: data reduction, volume navigation, reverse volume button,
 * lock zoom, restrict mode and searching sources. Their setters update store and cache together,
 * so once a value is cached its getter no longer sees writes made to that key any other way. Lists
 * are kept as delimited strings, and two package names live in a separate preference file.
 */
package zalsavel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nab.khanhluongthanh.mangarock.R;
import com.zalsavel.mangarock.android.app.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class AppPreferences {
    /**
     * Tagged logger used by the restrict mode methods.
     */
    static TagLogger log = TagLogger.builder().tag("SETTINGS").build();

    public static final Collection<String> facebookPermissions = Arrays.asList("email", "public_profile");

    /**
     * Null means not read yet; the first getter call loads the stored value and keeps it for the
     * life of the process.
     */
    private static Boolean dataReduction = null;
    private static Boolean volumeNavigation = null;
    private static Boolean reverseVolumeButton = null;
    private static Boolean lockZoom = null;
    private static Boolean restrictMode = null;
    /**
     * Parsed form of "searching-sources", filled lazily by getSearchingSources and replaced by
     * setSearchingSources.
     */
    private static int[] searchingSources = null;

    public static String getPremiumSku() {
        return "sku_premium";
    }

    public static boolean hasValidAppCountry() {
        // True only when detection was recorded and the stored country is non-null and shorter
        // than 50 characters; an unset country falls back to "United States", which passes.
        return App.getInstance().component.getPreferences().getBoolean("is-user-location-detected", false) &&
                App.getInstance().component.getPreferences().getString("app-country", "United States") != null &&
                App.getInstance().component.getPreferences().getString("app-country", "United States").length() < 50;
    }

    public static void setUserLocationDetected(boolean b) {
        Prefs.putBoolean("is-user-location-detected", true);
    }

    public static boolean isFirstTime() {
        return App.getInstance().component.getPreferences().getBoolean("is-first-time", true);
    }

    public static void setFirstTime(boolean b) {
        Prefs.putBoolean("is-first-time", false);
    }

    public static boolean isAutoDownloadNextChapter() {
        return App.getInstance().component.getPreferences().getBoolean("viewer-auto-download-next-chap", true);
    }

    public static void setAutoDownloadNextChapter(boolean b) {
        Prefs.putBoolean("viewer-auto-download-next-chap", b);
    }

    public static boolean isFavoriteAutoDownloadNewChapter() throws Throwable {
        // The stored switch alone is not enough. A reflective static call must also return true,
        // and any exception from it is rethrown as its cause.
        if (App.getInstance().component.getPreferences().getBoolean("favorite-auto-download-new-chap", false)) {
            boolean enabled;
            try {
                enabled = (Boolean) ((Class) ReflectionLoader.resolve(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (enabled) {
                return true;
            }
        }
        return false;
    }

    public static void setFavoriteAutoDownloadNewChapter(boolean b) {
        Prefs.putBoolean("favorite-auto-download-new-chap", b);
    }

    public static boolean isFavoriteStackNotifications() {
        return App.getInstance().component.getPreferences().getBoolean("favorite-stack-notifications", true);
    }

    public static void setFavoriteStackNotifications(boolean b) {
        Prefs.putBoolean("favorite-stack-notifications", b);
    }

    public static boolean isFavoriteNotifyNewChapter() {
        return App.getInstance().component.getPreferences().getBoolean("favorite-notify-new-chap", true);
    }

    public static void setFavoriteNotifyNewChapter(boolean b) {
        Prefs.putBoolean("favorite-notify-new-chap", b);
    }

    public static boolean isSpinsFullNotify() {
        return App.getInstance().component.getPreferences().getBoolean("spins-full-notify", true);
    }

    public static void setSpinsFullNotify(boolean b) {
        Prefs.putBoolean("spins-full-notify", b);
    }

    public static boolean isNewVideoNotify() {
        return App.getInstance().component.getPreferences().getBoolean("new-video-notify", true);
    }

    public static void setNewVideoNotify(boolean b) {
        Prefs.putBoolean("new-video-notify", b);
    }

    public static boolean isDownloadedGroupBySources() {
        return App.getInstance().component.getPreferences().getBoolean("downloaded-group-by-sources", true);
    }

    public static void setDownloadedGroupBySources(boolean b) {
        Prefs.putBoolean("downloaded-group-by-sources", b);
    }

    public static boolean isDownloadedSortByLatestRead() {
        return App.getInstance().component.getPreferences().getBoolean("downloaded-sort-by-latest-read", false);
    }

    public static void setDownloadedSortByLatestRead(boolean b) {
        Prefs.putBoolean("downloaded-sort-by-latest-read", b);
    }

    public static boolean isDownloadedAutoDeleteReadChap() {
        return App.getInstance().component.getPreferences().getBoolean("downloaded-auto-delete-read-chap", false);
    }

    public static void setDownloadedAutoDeleteReadChap(boolean b) {
        Prefs.putBoolean("downloaded-auto-delete-read-chap", b);
    }

    public static boolean isSyncRecentReadManga() {
        return App.getInstance().component.getPreferences().getBoolean("sync-recent-read-manga", true);
    }

    public static void setSyncRecentReadManga(boolean b) {
        Prefs.putBoolean("sync-recent-read-manga", b);
    }

    public static boolean isViewerSmartReading() {
        return App.getInstance().component.getPreferences().getBoolean("viewer-smart-reading", true);
    }

    public static void setViewerSmartReading(boolean b) {
        Prefs.putBoolean("viewer-smart-reading", b);
    }

    public static boolean isViewerWebtoonDetection() {
        return App.getInstance().component.getPreferences().getBoolean("viewer-webtoon-detection", false);
    }

    public static void setViewerWebtoonDetection(boolean b) {
        Prefs.putBoolean("viewer-webtoon-detection", b);
    }

    public static boolean isViewerDiscovery() {
        return App.getInstance().component.getPreferences().getBoolean("viewer-discovery", true);
    }

    public static void setViewerDiscovery(boolean b) {
        Prefs.putBoolean("viewer-discovery", b);
    }

    public static boolean isViewerLockZoom() {
        // Loaded once; later calls return the cached value until setViewerLockZoom changes it.
        if (lockZoom == null) {
            lockZoom = App.getInstance().component.getPreferences().getBoolean("viewer-lock-zoom", false);
        }
        return lockZoom;
    }

    public static void setViewerLockZoom(boolean b) {
        Prefs.putBoolean("viewer-lock-zoom", b);
        // The cache is updated with the store so isViewerLockZoom reflects the change at once.
        lockZoom = b;
    }

    /**
     * The margin around the pages in the viewer, in pixels; none (0) unless set.
     */
    public static int getViewerMargin() {
        return App.getInstance().component.getPreferences().getInt("viewer-margin", 0);
    }

    public static boolean isDataReduction() {
        if (dataReduction == null) {
            dataReduction = App.getInstance().component.getPreferences().getBoolean("system-data-reduction", false);
        }
        return dataReduction;
    }

    public static void setDataReduction(boolean b) {
        Prefs.putBoolean("system-data-reduction", b);
        dataReduction = b;
    }

    public static String getAppLanguage() {
        // The default language is the first code in R.array.app_languages_code that matches the
        // device language ignoring case, in the array's own spelling. It is empty when none match,
        // and a stored "app-language" always wins over it.
        Context context = App.getInstance().component.getContext();
        String device = Locale.getDefault().getLanguage();
        String supportLanguage = "";
        for (String language : context.getApplicationContext().getResources().getStringArray(R.array.app_languages_code)) {
            if (language.equalsIgnoreCase(device)) {
                supportLanguage = language;
                break;
            }
        }
        return App.getInstance().component.getPreferences().getString("app-language", supportLanguage);
    }

    public static void setAppLanguage(String value) {
        Prefs.putString("app-language", value);
    }

    public static String getAppCountry() {
        return App.getInstance().component.getPreferences().getString("app-country", "United States");
    }

    public static void setAppCountry(String value) {
        Prefs.putBoolean("is-user-location-detected", true);
        Prefs.putString("app-country", value);
    }

    public static int getStartupScreen() {
        return App.getInstance().component.getPreferences().getInt("startup-screen", 0);
    }

    public static void setStartupScreen(int value) {
        Prefs.putInt("startup-screen", value);
    }

    public static int getHttpTimeout() {
        // Falls back to 60000 when unset.
        return App.getInstance().component.getPreferences().getInt("http-to", 60000);
    }

    public static void setViewerReadingDirection(boolean value) {
        Prefs.putBoolean("viewer-reading-direction", value);
    }

    public static boolean isViewerReadingDirection() {
        return App.getInstance().component.getPreferences().getBoolean("viewer-reading-direction", true);
    }

    public static void setViewerReadingMode(boolean value) {
        Prefs.putBoolean("viewer-reading-mode", value);
    }

    public static boolean isViewerReadingMode() {
        return App.getInstance().component.getPreferences().getBoolean("viewer-reading-mode", true);
    }

    public static int getVersionCode() {
        // Integer.MIN_VALUE marks a code never stored, so any real version code compares greater.
        return App.getInstance().component.getPreferences().getInt("version-code", Integer.MIN_VALUE);
    }

    public static void setVersionCode(int value) {
        Prefs.putInt("version-code", value);
    }

    public static void addDownloadedDataSize(int sizeNew, int sizeOriginal) {
        // Read, add and write for each counter; an int increment is added to a long total that
        // starts at 0.
        Prefs.putLong("data-new-size", App.getInstance().component.getPreferences().getLong("data-new-size", 0) + sizeNew);
        Prefs.putLong("data-original-size", App.getInstance().component.getPreferences().getLong("data-original-size", 0) + sizeOriginal);
    }

    /**
     * Falls back to 0 when unset.
     */
    public static long getStorageUsed() {
        return App.getInstance().component.getPreferences().getLong("storage-used", 0);
    }

    public static void setStorageUsed(long value) {
        Prefs.putLong("storage-used", value);
    }

    public static int getNumEnqueuedChapters() {
        return App.getInstance().component.getPreferences().getInt("num-enqueued-chapters", 0);
    }

    public static boolean isViewerDoubleBackToExit() {
        return App.getInstance().component.getPreferences().getBoolean("viewer-double-back-to-exit", false);
    }

    public static void setViewerDoubleBackToExit(boolean value) {
        Prefs.putBoolean("viewer-double-back-to-exit", value);
    }

    public static void setNumEnqueuedChapters(int value) {
        Prefs.putInt("num-enqueued-chapters", value);
    }

    public static boolean isDownloadWithWifiOnly() {
        return App.getInstance().component.getPreferences().getBoolean("download-with-wifi-only", false);
    }

    public static void setDownloadWithWifiOnly(boolean value) {
        Prefs.putBoolean("download-with-wifi-only", value);
    }

    public static String getDownloadsStorage() {
        String defaultStorage = "";
        // The default is the app's external files directory. It is empty if that directory is
        // unavailable, and is only used when nothing has been stored.
        File file = App.getInstance().component.getContext().getExternalFilesDir(null);
        if (file != null) {
            defaultStorage = file.getAbsolutePath();
        }
        return App.getInstance().component.getPreferences().getString("downloads-storage", defaultStorage);
    }

    public static void setDownloadsStorage(String value) {
        // The chosen path is turned into an app directory under it; a null result is logged and
        // nothing is stored.
        File file = StorageManager.getAppDirOn(new File(value), false);
        if (file == null) {
            LogUtils.error("DownloadStorage", "Something wrong while selecting download directory!!!");
            return;
        }
        // Created before storing so later downloads find it; the mkdirs result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The stored value is the resolved app directory, not the path passed in.
        Prefs.putString("downloads-storage", file.getAbsolutePath());
    }

    public static boolean isDownloadWithWifiMaximum() {
        return App.getInstance().component.getPreferences().getBoolean("download-with-wifi-maximum", false);
    }

    public static void setDownloadWithWifiMaximum(boolean value) {
        Prefs.putBoolean("download-with-wifi-maximum", value);
    }

    public static String getDevPayload() {
        return App.getInstance().component.getPreferences().getString("dev-payload", "");
    }

    public static void setDevPayload(String value) {
        Prefs.putString("dev-payload", value);
    }

    public static String getDevPayloadOldUsers() {
        return App.getInstance().component.getPreferences().getString("dev-payload-old-users", "");
    }

    public static void setDevPayloadOldUsers(String value) {
        Prefs.putString("dev-payload-old-users", value);
    }

    public static boolean isViewerVolumeNavigation() {
        if (volumeNavigation == null) {
            volumeNavigation = App.getInstance().component.getPreferences().getBoolean("viewer-volume-navigation", false);
        }
        return volumeNavigation;
    }

    public static void setViewerVolumeNavigation(boolean b) {
        Prefs.putBoolean("viewer-volume-navigation", b);
        volumeNavigation = b;
    }

    public static boolean isViewerReverseVolumeButton() {
        if (reverseVolumeButton == null) {
            reverseVolumeButton = App.getInstance().component.getPreferences().getBoolean("viewer-reverse-volume-button", false);
        }
        return reverseVolumeButton;
    }

    public static void setViewerReverseVolumeButton(boolean b) {
        Prefs.putBoolean("viewer-reverse-volume-button", b);
        reverseVolumeButton = b;
    }

    public static String getPaymentProvider() {
        // check Google support on device
        String provider = ApiEndpoints.getDefaultPaymentProvider();
        if (provider.equals("google")) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(App.getInstance().component.getContext()) != ConnectionResult.SUCCESS) {
                provider = "paypal";
            }
        }
        return provider;
    }

    public static int[] getSearchingSources() {
        // Parses the comma-separated ids once and caches the array, e.g. "3,7,12" becomes {3, 7,
        // 12}.
        if (searchingSources == null) {
            String sources = App.getInstance().component.getPreferences().getString("searching-sources", null);
            // Absent or empty returns null without caching, so each such call re-reads the
            // preference.
            if (TextUtils.isEmpty(sources)) {
                return null;
            } else {
                String[] ids = sources.split(",");
                int[] sourceIds = new int[ids.length];
                for (int idx = 0; idx < ids.length; idx++) {
                    // A non-numeric entry throws NumberFormatException from Integer.valueOf.
                    sourceIds[idx] = Integer.valueOf(ids[idx]);
                }
                searchingSources = sourceIds;
            }
        }
        return searchingSources;
    }

    public static void setSearchingSources(int[] sourceIds) {
        // Within this run the getter returns this exact array, including an empty or null one.
        searchingSources = sourceIds; // update cache

        StringBuilder builder = new StringBuilder();
        // Null or empty input stores an empty string, which getSearchingSources reads as null
        // after the cache is gone.
        if (sourceIds != null && sourceIds.length > 0) {
            builder.append(sourceIds[0]);
            for (int idx = 1; idx < sourceIds.length; idx++) {
                builder.append(",").append(sourceIds[idx]);
            }
        }
        Prefs.putString("searching-sources", builder.toString());
    }

    // Recent search texts

    public static ArrayList getRecentSearchTexts() {
        String key = "recent-search-text";
        String output = App.getInstance().component.getPreferences().getString(key, null);

        if (TextUtils.isEmpty(output)) {
            // A fresh mutable list, so callers such as addRecentSearch can add and remove.
            return new ArrayList();
        } else {
            // Entries are joined with ";;", so a search text containing ";;" comes back as
            // separate entries.
            String[] searchTexts = output.split(";;");
            return new ArrayList(Arrays.asList(searchTexts));
        }
    }

    public static void setRecentSearchTexts(List<String> searchTexts) {
        // Null or empty input stores null for the key instead of an empty string.
        if (searchTexts != null && !searchTexts.isEmpty()) {
            // combine texts to string
            StringBuilder builder = new StringBuilder(searchTexts.get(0));
            for (int idx = 1; idx < searchTexts.size(); idx++) {
                builder.append(";;").append(searchTexts.get(idx));
            }
            Prefs.putString("recent-search-text", builder.toString());
        } else {
            Prefs.putString("recent-search-text", (String) null);
        }
    }

    public static void addRecentSearch(String searchText) {
        String lastSearchKey = "recent-search-last-text";
        // Compares only with the last text added, kept under its own key, so repeating the same
        // search skips any rewrite.
        String lastSearch = App.getInstance().component.getPreferences().getString(lastSearchKey, null);

        // restrict duplicated searches
        if (lastSearch != null && lastSearch.equals(searchText)) {
            return;
        }
        Prefs.putString(lastSearchKey, searchText);

        // move the search text to the front of the list
        List ids = getRecentSearchTexts();
        // Removes the first earlier copy so the text appears once and moves to the front.
        ids.remove(searchText);
        ids.add(0, searchText);

        // keep at most 5 recent searches
        for (int idx = ids.size() - 1; idx >= 5; idx--) {
            ids.remove(idx);
        }

        setRecentSearchTexts(ids);
    }


    //region Parse config
    public static String getPremiumName() {
        String key = "parse-config-app-premium-name";
        return App.getInstance().component.getPreferences().getString(key, "Manga Rock Premium");
    }

    public static void setPremiumName(String value) {
        String key = "parse-config-app-premium-name";
        Prefs.putString(key, value);
    }

    public static float getPremiumPrice() {
        String key = "parse-config-app-premium-price";
        float value = App.getInstance().component.getPreferences().getFloat(key, 5.99F);
        float min = 5.99F;

        // The price never goes below 5.99: a stored 4.99 reads as 5.99, and a stored 7.99 stays
        // 7.99.
        return Math.max(value, min);
    }

    public static void setPremiumPrice(float value) {
        String key = "parse-config-app-premium-price";
        Prefs.putFloat(key, value);
    }

    public static String getPremiumCurrency() {
        String key = "parse-config-app-premium-currency";
        return App.getInstance().component.getPreferences().getString(key, "");
    }

    public static void setPremiumCurrency(String value) {
        String key = "parse-config-app-premium-currency";
        Prefs.putString(key, value);
    }
    //endregion

    //region Update & rate logic
    public static long getUpdateLastCheck() {
        String key = "update-last-check";
        return App.getInstance().component.getPreferences().getLong(key, 0);
    }

    public static void setUpdateLastCheck(long value) {
        String key = "update-last-check";
        Prefs.putLong(key, value);
    }

    public static int getUpdateMinVersion() {
        String key = "update-min-version";
        return App.getInstance().component.getPreferences().getInt(key, 0);
    }

    public static void setUpdateMinVersion(int value) {
        String key = "update-min-version";
        Prefs.putInt(key, value);
    }

    public static int getAppIconResId() {
        // Lollipop and later get the notification icon resource, older releases the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_notification_l;
        } else {
            return R.drawable.ic_launcher;
        }
    }

    public static Bitmap getAppIconBitmap() {
        return BitmapFactory.decodeResource(App.getInstance().component.getContext().getResources(), R.drawable.ic_launcher);
    }

    public static boolean isInstallFromUnknownSources() {
        try {
            // A value of 1 means enabled; if the setting is missing, the trace is printed and
            // false is returned.
            int value = Settings.Secure.getInt(App.getInstance().component.getContext().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
            return value == 1;
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    public static boolean isRateNeverAsk() {
        String key = "rate-should-never-ask-rate";
        return App.getInstance().component.getPreferences().getBoolean(key, false);
    }

    public static void setRateNeverAsk(boolean value) {
        String key = "rate-should-never-ask-rate";
        Prefs.putBoolean(key, value);
    }

    public static long getRateLastAskTime() {
        String key = "rate-last-ask-rating";
        return App.getInstance().component.getPreferences().getLong(key, 0);
    }

    public static void setRateLastAskTime(long value) {
        String key = "rate-last-ask-rating";
        Prefs.putLong(key, value);
    }

    public static boolean shouldShowRate() {
        String key = "rate-last-rate-version";
        // A value of -1 means no version has been recorded, so the prompt is not shown.
        int lastVersion = App.getInstance().component.getPreferences().getInt(key, -1);
        if (lastVersion < 0) {
            return false;
        }
        // True only when the running version code is newer than the recorded one, e.g. recorded
        // 210 and running 215.
        return App.getVersionCode() > lastVersion;
    }

    public static void setRateLastRateVersion(int value) {
        String key = "rate-last-rate-version";
        Prefs.putInt(key, value);
    }
    //endregion

    public static String getUserAgentTag() {
        // Joins the API target and the version label with a dash, e.g. "world-Unknown" when
        // package info can't be read.
        return ApiEndpoints.getApiTarget() + "-" + ApiEndpoints.getAppVersionLabel(App.getInstance().component.getContext());
    }

    public static void setParseServerEndpoint(String value) {
        String key = "parse-server-endpoint-v2.1";
        Prefs.putString(key, value);
    }

    public static boolean shouldHideNewsBadge() {
        return App.getInstance().component.getPreferences().getBoolean("hide-news-badge", false);
    }

    public static String getParseServerEndpoint() {
        String key = "parse-server-endpoint-v2.1";
        ApiEndpoints.isStaging();
        // Setting "reader.parse.url" (a system property) points the app at another Parse server, e.g. a local one.
        String defaultEndpoint = System.getProperty("reader.parse.url", "https://api.comicapp.example/parse/");
        String value = App.getInstance().component.getPreferences().getString(key, defaultEndpoint);
        return value;
    }

    public static void setWheelConfig(String value) {
        String key = "wheel-config";
        Prefs.putString(key, value);
    }

    public static String getWheelConfig() {
        String key = "wheel-config";
        // Read by ApiEndpoints.getClientUrlWithWheel to build the client URL.
        return App.getInstance().component.getPreferences().getString(key, "rofmr_wheel_default");
    }

    public static void setPaymentPaypal(boolean value) {
        String key = "payment-paypal";
        Prefs.putBoolean(key, value);
    }

    public static boolean isPaymentPaypal() {
        String key = "payment-paypal";
        return App.getInstance().component.getPreferences().getBoolean(key, true);
    }

    public static void setPaymentStripe(boolean value) {
        String key = "payment-stripe";
        Prefs.putBoolean(key, value);
    }

    public static boolean isPaymentStripe() {
        String key = "payment-stripe";
        return App.getInstance().component.getPreferences().getBoolean(key, true);
    }

    public static void setRestrictMode(boolean value) {
        // Sets the value for this run and persists it.
        applyRestrictMode(value, true);
    }

    public static void applyRestrictMode(boolean value, boolean store) {
        // The cache is always set, so with store false the value holds until the process ends and
        // the stored value (or false) returns next start.
        restrictMode = value;
        if (store) {
            String key = "restrict-mode";
            Prefs.putBoolean(key, value);
        }
        log.debug("Set restrict mode = %s", value);
    }

    public static boolean isRestrictMode() {
        ApiEndpoints.isProduction();
        String key = "restrict-mode";
        // Logs the cached value before loading, so the first call in a run logs null.
        log.debug("Is Strict mode = %s", restrictMode);
        // Loaded once from the store, defaulting to false, and then served from the cache.
        if (restrictMode == null) {
            restrictMode = App.getInstance().component.getPreferences().getBoolean(key, false);
        }
        return restrictMode;
    }

    public static boolean hasRestrictModeSetting() {
        ApiEndpoints.isProduction();
        String key = "restrict-mode";
        // Tells an explicit setting, including a stored false, apart from the default.
        return App.getInstance().component.getPreferences().contains(key);
    }

    public static void setBlockIpOwners(Set<String> value) {
        String key = "block-ip-owners";
        Prefs.putStringSet(key, value);
    }

    public static Set<String> getBlockIpOwners() {
        ApiEndpoints.isProduction();
        String key = "block-ip-owners";
        Set<String> values = App.getInstance().component.getPreferences().getStringSet(key, null);
        // Falls back to a new two-element default set when nothing has been stored;
        // hasBlockIpOwners tells the cases apart.
        if (values == null) {
            Set<String> defaultValues = new HashSet<>(Arrays.asList("Google", ""));
            values = defaultValues;
        }
        return values;
    }

    public static boolean hasBlockIpOwners() {
        String key = "block-ip-owners";
        return App.getInstance().component.getPreferences().contains(key);
    }

    public static void setRestrictViewerEnable(boolean value) {
        String key = "restrict-viewer-enable";
        Prefs.putBoolean(key, value);
    }

    public static boolean isRestrictViewerEnable() {
        String key = "restrict-viewer-enable";
        return App.getInstance().component.getPreferences().getBoolean(key, false);
    }

    public static long getLastSendVerifyEmail() {
        String key = "last-send-verify-email";
        return App.getInstance().component.getPreferences().getLong(key, 0L);
    }

    public static String getFacebookPackageName(Context context) {
        // These names are kept in the separate "beautiful-package" file, and the getter takes the
        // caller's Context rather than going through App.
        SharedPreferences settings = context.getSharedPreferences("beautiful-package", Context.MODE_PRIVATE);
        return settings.getString("hack-packagename-facebook", null);
    }

    public static void setFacebookPackageName(String value) {
        SharedPreferences settings = App.getInstance().component.getContext().getSharedPreferences("beautiful-package", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        // apply() commits the write in the background, without waiting for it to reach disk.
        edit.putString("hack-packagename-facebook", value).apply();
    }

    public static String getMopubPackageName(Context context) {
        SharedPreferences settings = context.getSharedPreferences("beautiful-package", Context.MODE_PRIVATE);
        return settings.getString("hack-packagename-mopub", null);
    }

    public static void setMopubPackageName(String value) {
        SharedPreferences settings = App.getInstance().component.getContext().getSharedPreferences("beautiful-package", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString("hack-packagename-mopub", value).apply();
    }
}
