/*
 * Implements an RxJava OnSubscribe that, on each subscription, reads the stored app config JSON
 * from its owner's settings, parses it with Gson into an AppConfig and pushes its values into
 * AppPreferences, Prefs, the current Parse user, ConfigRepositoryImpl helpers and static setters
 * reached by reflection. A gate on the owner's adConfigCache decides whether the work runs at all,
 * unless the force flag overrides it. The subscriber receives TRUE then completion when the config
 * was applied, FALSE then completion when it was skipped, and onError for any Exception. Writes
 * happen one after another with no rollback, so a failure partway through leaves the earlier
 * values stored.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.parse.ParseUser;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import com.google.gson.Gson;

/**
 * Each subscribe runs call with the owner and force flag fixed at construction, so one instance
 * can be subscribed many times and each run consults the gate again.
 */
final class ConfigApplier implements Observable.OnSubscribe {
    /**
     * Supplies both the adConfigCache gate and the settings object the config JSON is read from.
     */
    private final ConfigRepositoryImpl owner;
    /**
     * When true, the config is applied even if the gate refuses.
     */
    private final boolean force;

    /**
     * Emits exactly one Boolean before completing, or an error instead; the raw Object parameter
     * is the Subscriber handed in by RxJava.
     */
    @Override
    public final void call(final Object obj) {
        // The outer try exists for throwables the inner Exception catch does not take, such as an
        // Error surfaced as the cause of a reflective call; these go back to the caller instead of
        // to the subscriber.
        try {
            ConfigRepositoryImpl configRepositoryImpl = this.owner;
            boolean z = this.force;
            // OnSubscribe is used raw here, so the argument is cast to the subscriber that
            // receives the result.
            Subscriber subscriber = (Subscriber) obj;
            try {
                // tryAcquire is evaluated before force because of the left-to-right order of ||,
                // so it is still called on a forced run; only when it returns false and force is
                // false does control skip to the FALSE emission.
                if (configRepositoryImpl.adConfigCache.tryAcquire() || z) {
                    int allManga;
                    // The config is held as an object whose toString yields the JSON text that
                    // Gson parses on the next line.
                    String string = configRepositoryImpl.settings.getAppConfig().toString();
                    AppConfig appConfig = App.getInstance().component.gson().fromJson(string, AppConfig.class);
                    Gson gson = App.getInstance().component.gson();
                    // Re-serialises the parsed object for the debug log, so the log shows what
                    // Gson actually mapped rather than the raw text.
                    ConfigRepositoryImpl.LOG.debug(gson.toJson(appConfig, AppConfig.class));
                    AppPreferences.setPremiumName(appConfig.appPremiumName);
                    AppPreferences.setPremiumPrice(appConfig.appPrice);
                    AppPreferences.setPremiumCurrency(appConfig.appPriceCurrency);
                    AppPreferences.setParseServerEndpoint(appConfig.parseServerEndpoint);
                    // Stores the wheel config locally first, then mirrors it onto the logged-in
                    // Parse user only when the stored user field differs.
                    AppPreferences.setWheelConfig(appConfig.appSettings.wheelConfig);
                    ParseUser currentUser = ParseUser.getCurrentUser();
                    // With no logged-in user nothing is sent; with a user and a null wheelConfig,
                    // equals is called on null and the resulting NullPointerException reaches
                    // onError.
                    if (currentUser != null && !appConfig.appSettings.wheelConfig.equals(currentUser.getString("rofmrWheelConfig"))) {
                        currentUser.put("rofmrWheelConfig", appConfig.appSettings.wheelConfig);
                        // saveEventually queues the change through the Parse SDK rather than
                        // waiting for the save, so this step does not delay the rest of the run.
                        currentUser.saveEventually();
                    }
                    // A missing googleProxyEnable counts as enabled: null gives true,
                    // Boolean.FALSE gives false, Boolean.TRUE gives true.
                    Prefs.put("parse-config-google-proxy-enabled", appConfig.googleProxyEnable == null || appConfig.googleProxyEnable);
                    Prefs.put("parse-config-google-proxy-auth", appConfig.googleProxyAuth);
                    Prefs.put("parse-config-google-proxy-token-suffix", appConfig.googleProxyTokenSuffix);
                    // The proxy address set and header map are written as whole collections under
                    // their own keys.
                    Prefs.putStringSet("parse-config-google-proxy-addrs", appConfig.googleProxyAddresses);
                    Prefs.putMap("parse-config-google-proxy-headers", appConfig.googleProxyHeaders);
                    // Each payment method is updated only when present in the config, so an absent
                    // method keeps whatever flag was stored before.
                    if (appConfig.payment != null) {
                        PaymentMethods paymentMethods = appConfig.payment;
                        if (paymentMethods.paypal != null) {
                            AppPreferences.setPaymentPaypal(paymentMethods.paypal.enabled);
                        }
                        if (paymentMethods.creditCard != null) {
                            AppPreferences.setPaymentStripe(paymentMethods.creditCard.enabled);
                        }
                    }
                    if (appConfig.currencySettings != null) {
                        RewardsConfig rewardsConfig = appConfig.currencySettings;
                        // Each reward or cost base value is written four times, scaled by 1, 2, 4
                        // and 8; a signupReward of 10 gives 10, 20, 40 and 80.
                        Prefs.putInt("", rewardsConfig.rock.signupReward);
                        Prefs.putInt("", rewardsConfig.rock.signupReward * 2);
                        Prefs.putInt("", rewardsConfig.rock.signupReward * 4);
                        Prefs.putInt("", rewardsConfig.rock.signupReward * 8);
                        Prefs.putInt("", rewardsConfig.rock.inviteFriendReward);
                        Prefs.putInt("", rewardsConfig.rock.inviteFriendReward * 2);
                        Prefs.putInt("", rewardsConfig.rock.inviteFriendReward * 4);
                        Prefs.putInt("", rewardsConfig.rock.inviteFriendReward * 8);
                        Prefs.putInt("", rewardsConfig.rock.rewardedVideoReward);
                        Prefs.putInt("", rewardsConfig.rock.rewardedVideoReward * 2);
                        Prefs.putInt("", rewardsConfig.rock.rewardedVideoReward * 4);
                        Prefs.putInt("", rewardsConfig.rock.rewardedVideoReward * 8);
                        // downloadCost follows the same 1, 2, 4, 8 pattern as the rewards above,
                        // so a cost of 3 gives 3, 6, 12 and 24.
                        Prefs.putInt("", rewardsConfig.rock.downloadCost);
                        Prefs.putInt("", rewardsConfig.rock.downloadCost * 2);
                        Prefs.putInt("", rewardsConfig.rock.downloadCost * 4);
                        Prefs.putInt("", rewardsConfig.rock.downloadCost * 8);
                    }
                    // Unlike its neighbours, friendReferal and its branch are read without a null
                    // check, so a config lacking them throws NullPointerException here and ends in
                    // onError with all earlier writes kept.
                    Prefs.put("", appConfig.friendReferal.branch.enabled);
                    // Both of the following settings are optional and leave the stored value
                    // untouched when absent.
                    if (appConfig.blockIPOwners != null) {
                        AppPreferences.setBlockIpOwners(appConfig.blockIPOwners);
                    }
                    if (appConfig.restrictModeViewer != null) {
                        AppPreferences.setRestrictViewerEnable(appConfig.restrictModeViewer.enabled);
                    }
                    // The following settings go to static setters of a class resolved at runtime;
                    // a failed call rethrows the underlying cause.
                    if (appConfig.adsSettings != null) {
                        // The ad settings below each go through one reflective static call taking
                        // a single value; the order of calls matches the order of fields read.
                        int limit = appConfig.adsSettings.nativeCacheSize;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{limit});
                        } catch (Throwable e) {
                            // Method.invoke wraps a failure from the target in
                            // InvocationTargetException, so the cause is rethrown; an Exception
                            // cause lands in the inner catch and onError, while an Error cause
                            // goes to the outer catch.
                            throw e.getCause();
                        }
                        // Interstitial cache size and network list are nested under adsSettings
                        // and are applied only when that nested object is present.
                        if (appConfig.adsSettings.interstitialAds != null) {
                            int count = appConfig.adsSettings.interstitialAds.cacheSize;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{count});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            // The networks list is passed on as the same reference held by the
                            // parsed config.
                            List<String> names = appConfig.adsSettings.interstitialAds.networks;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", List.class).invoke(null, new Object[]{names});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                        }
                        // impressionDuration is applied whenever adsSettings exists, independent
                        // of whether interstitialAds was present.
                        int delay = appConfig.adsSettings.impressionDuration;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("\u02ca\u02ca", int.class).invoke(null, new Object[]{delay});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                    // This block runs only when adsNetworks is non-null; each network inside is
                    // then checked on its own.
                    if (!(appConfig.adsNetworks == null || appConfig.adsNetworks == null)) {
                        if (appConfig.adsNetworks.facebook != null) {
                            // The whole AdNetworkInfo object is stored as a JSON string, so
                            // readers must parse it back with a compatible Gson.
                            Gson gson2 = App.getInstance().component.gson();
                            AdNetworkInfo adNetworkInfo = appConfig.adsNetworks.facebook;
                            AppPreferences.setFacebookPackageName(gson2.toJson(adNetworkInfo));
                        }
                        if (appConfig.adsNetworks.mopub != null) {
                            Gson gson3 = App.getInstance().component.gson();
                            AdNetworkInfo adNetworkInfo2 = appConfig.adsNetworks.mopub;
                            AppPreferences.setMopubPackageName(gson3.toJson(adNetworkInfo2));
                        }
                    }
                    // From here on the config is read through this alias; it refers to the same
                    // parsed object.
                    AppConfig config = appConfig;
                    // Catalog native settings go straight into Prefs under fixed keys rather than
                    // through a helper.
                    if (appConfig.catalogNative != null) {
                        Prefs.putList("ad-catalog-native-placements", config.catalogNative.placements);
                        Prefs.putInt("ad-catalog-native-fillup-size", config.catalogNative.fillUpSize);
                        Prefs.put("ad-catalog-native-prefetch", config.catalogNative.prefetchOnAppLaunch);
                    }
                    // Each native ad section is handed to applyAdConfig with its own key prefix so
                    // the sections' values are kept apart; an absent section makes no call and
                    // leaves its earlier values in place.
                    if (config.allMangaNative != null) {
                        ConfigRepositoryImpl.applyAdConfig(config.allMangaNative, "ac-all-manga-native-");
                    }
                    if (config.featuredForYouNative != null) {
                        ConfigRepositoryImpl.applyAdConfig(config.featuredForYouNative, "ac-featured-for-you-native-");
                    }
                    if (config.featuredPopularNative != null) {
                        ConfigRepositoryImpl.applyAdConfig(config.featuredPopularNative, "ac-featured-popular-native-");
                    }
                    if (config.featuredRightNowNative != null) {
                        ConfigRepositoryImpl.applyAdConfig(config.featuredRightNowNative, "ac-featured-right-now-native-");
                    }
                    if (config.latestUpdatesNative != null) {
                        ConfigRepositoryImpl.applyAdConfig(config.latestUpdatesNative, "ac-lastest-updates-native-");
                    }
                    if (config.mangaInfoChapterListNative != null) {
                        ConfigRepositoryImpl.applyAdConfig(config.mangaInfoChapterListNative, "ac-manga-info-chapter-list-native-");
                    }
                    if (config.downloadedNative != null) {
                        ConfigRepositoryImpl.applyAdConfig(config.downloadedNative, "ac-downloaded-native-");
                    }
                    if (config.favoritesNative != null) {
                        ConfigRepositoryImpl.applyAdConfig(config.favoritesNative, "ac-favorites-native-");
                    }
                    // These three sections are passed to applyUserPrefs with no null check here,
                    // so how a missing section is treated depends entirely on that method.
                    ConfigRepositoryImpl.applyUserPrefs(config.mangaInfoRelatedMoreNative, "ac-manga-info-related-more-native-");
                    ConfigRepositoryImpl.applyUserPrefs(config.recentNative, "ac-recent-native-");
                    ConfigRepositoryImpl.applyUserPrefs(config.youMightLikeNative, "ac-you-might-like-native-");
                    // Banner settings are applied as three reflective calls: an enable flag, a
                    // refresh rate and a placement list.
                    if (config.bannerAds != null) {
                        boolean enable = config.bannerAds.enable;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{enable});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        int refreshRate = config.bannerAds.refreshRate;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{refreshRate});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        List<String> placements = config.bannerAds.placements;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", List.class).invoke(null, new Object[]{placements});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                    // Interstitial settings apply an enable flag, a float show rate and a minimum
                    // total session time, in that order.
                    if (config.interstitialAds != null) {
                        boolean enable = config.interstitialAds.enable;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{enable});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        // The show rate is a float, so the setter is looked up with float.class;
                        // an int signature would not match.
                        float showRate = config.interstitialAds.showRate;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", float.class).invoke(null, new Object[]{showRate});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        int minTotalSessionsTime = config.interstitialAds.minTotalSessionsTime;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{minTotalSessionsTime});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                    // Rewarded video applies its enable flag and conversion rate, then one flag
                    // per nested network that is present.
                    if (config.rewardedVideo != null) {
                        boolean enabled = config.rewardedVideo.enabled;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{enabled});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        int conversionRate = config.rewardedVideo.conversionRate;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{conversionRate});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        // A missing facebook or superSonic entry makes no call, so that network's
                        // previous flag remains.
                        if (config.rewardedVideo.facebook != null) {
                            boolean facebookEnabled = config.rewardedVideo.facebook.enabled;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{facebookEnabled});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                        }
                        if (config.rewardedVideo.superSonic != null) {
                            boolean superSonicEnabled = config.rewardedVideo.superSonic.enabled;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{superSonicEnabled});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                        }
                    }
                    // Viewer native settings apply six values in order: pages to show, refresh
                    // rate, show rate, placements, fill-up size and prefetch flag.
                    if (config.viewerNative != null) {
                        int pagesToShow = config.viewerNative.pagesToShow;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{pagesToShow});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        int refreshRate = config.viewerNative.refreshRate;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{refreshRate});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        float showRate = config.viewerNative.showRate;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", float.class).invoke(null, new Object[]{showRate});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        List<String> placements = config.viewerNative.placements;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", List.class).invoke(null, new Object[]{placements});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        int fillUpSize = config.viewerNative.fillUpSize;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{fillUpSize});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        boolean prefetchOnAppLaunch = config.viewerNative.prefetchOnAppLaunch;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{prefetchOnAppLaunch});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                    // The offer wall array is used without a null check; if it is null, the four
                    // reset calls below still run and the NullPointerException comes at the loop,
                    // ending in onError.
                    String[] strArr = config.offerWall;
                    // Reset four flags, then set a flag and the 1-based position of each listed offer wall.
                    try {
                        ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{false});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    try {
                        ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{false});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    try {
                        ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{false});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    try {
                        ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{false});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // The loop index is reused as the position source, so positions reflect array
                    // order: ["SuperSonic", "TapJoy"] gives SuperSonic position 1 and TapJoy
                    // position 2.
                    for (allManga = 0; allManga < strArr.length; allManga++) {
                        int i;
                        // A String switch calls hashCode on the element, so a null entry throws
                        // NullPointerException; matching is exact and case-sensitive.
                        switch (strArr[allManga]) {
                            case "TapJoy":
                                try {
                                    ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{true});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                // Positions are 1-based, so the first listed wall gets 1.
                                i = allManga + 1;
                                try {
                                    ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{i});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                break;
                            case "AscendMedia":
                                try {
                                    ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{true});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                i = allManga + 1;
                                try {
                                    ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{i});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                break;
                            case "SuperSonic":
                                try {
                                    ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{true});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                i = allManga + 1;
                                try {
                                    ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{i});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                break;
                            case "NativeX":
                                try {
                                    ((Class) ClassResolver.resolve(new char[]{})).getMethod("", boolean.class).invoke(null, new Object[]{true});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                i = allManga + 1;
                                try {
                                    ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{i});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                break;
                            // Unrecognised names set nothing but still occupy a position:
                            // ["Other", "NativeX"] gives NativeX position 2.
                            default:
                                break;
                        }
                    }
                    // The entry count is set first, then each entry's app link and banner URL are
                    // passed with its 0-based index.
                    if (config.localBottomBar != null) {
                        int bottomBarCount = config.localBottomBar.length;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{bottomBarCount});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        // Indexes here start at 0, unlike the 1-based offer wall positions above;
                        // a null entry in the array throws NullPointerException on the field read.
                        for (int i2 = 0; i2 < config.localBottomBar.length; i2++) {
                            String first = config.localBottomBar[i2].appLink;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class, String.class).invoke(null, new Object[]{i2, first});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            String second = config.localBottomBar[i2].bannerUrl;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class, String.class).invoke(null, new Object[]{i2, second});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                        }
                    }
                    // Local native ads follow the same pattern: the count first, then six string
                    // fields per entry, each paired with the entry's 0-based index.
                    if (config.localNative != null) {
                        int nativeCount = config.localNative.length;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{nativeCount});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        for (int i3 = 0; i3 < config.localNative.length; i3++) {
                            // Each entry is read once into a local and its fields are passed in a
                            // fixed order: app link, banner URL, context, call to action, icon
                            // URL, promo text and title.
                            LocalNativeAd localNativeAd = config.localNative[i3];
                            String appLink = localNativeAd.appLink;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class, String.class).invoke(null, new Object[]{i3, appLink});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            String bannerUrl = localNativeAd.bannerUrl;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class, String.class).invoke(null, new Object[]{i3, bannerUrl});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            String context = localNativeAd.context;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class, String.class).invoke(null, new Object[]{i3, context});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            String cta = localNativeAd.cta;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class, String.class).invoke(null, new Object[]{i3, cta});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            String iconUrl = localNativeAd.iconUrl;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class, String.class).invoke(null, new Object[]{i3, iconUrl});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            String promoText = localNativeAd.promoText;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class, String.class).invoke(null, new Object[]{i3, promoText});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            String titleText = localNativeAd.titleText;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class, String.class).invoke(null, new Object[]{i3, titleText});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                        }
                    }
                    // Local interstitials pass the count, then each entry's app link and banner
                    // URL.
                    if (config.localInterstitial != null) {
                        int interstitialCount = config.localInterstitial.length;
                        try {
                            ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, new Object[]{interstitialCount});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        for (int i4 = 0; i4 < config.localInterstitial.length; i4++) {
                            LocalInterstitialAd localInterstitialAd = config.localInterstitial[i4];
                            String appLink = localInterstitialAd.appLink;
                            // Here the setter signature is (String, int), the reverse of the local
                            // native setters, so getMethod must be given the types in this order
                            // to find it.
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", String.class, int.class).invoke(null, new Object[]{appLink, i4});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            String bannerUrl = localInterstitialAd.bannerUrl;
                            try {
                                ((Class) ClassResolver.resolve(new char[]{})).getMethod("", String.class, int.class).invoke(null, new Object[]{bannerUrl, i4});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                        }
                    }
                    // TRUE tells the subscriber that every section was applied; return skips the
                    // FALSE emission below.
                    subscriber.onNext(Boolean.TRUE);
                    subscriber.onCompleted();
                    return;
                }
                // Reached only when the gate refused and force was false; nothing was read or
                // written.
                subscriber.onNext(Boolean.FALSE);
                subscriber.onCompleted();
            } catch (Exception e) {
                // Any Exception from parsing, a null field or an unwrapped reflective cause ends
                // here, so the subscriber gets onError instead of onCompleted, and writes made
                // before the failure stay in place.
                subscriber.onError(e);
            }
        } catch (Throwable th) {
            // Non-Exception throwables are rethrown unchanged to whoever subscribed, bypassing the
            // subscriber.
            throw rethrow(th);
        }
    }

    /**
     * Both values are fixed for the life of the instance; every subscription uses the same owner
     * and force flag.
     */
    ConfigApplier(ConfigRepositoryImpl configRepositoryImpl, boolean z) {
        this.owner = configRepositoryImpl;
        this.force = z;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // unchanged and the method never returns normally; its RuntimeException return type only
        // lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
