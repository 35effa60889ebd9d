/*
 * Fetches ads for one AdConfig and turns the reply into BatchCallback calls. requestAds flattens
 * the request parameters, with the shared tracking values when present, into strings and sends
 * them to the ApiImpUrl /mimp endpoint. It then decodes the body and hands it to Impression.ˏ,
 * whose callback filters the ads and reports tasks, added ads, and then either the ad list or
 * onFinished. A failure at any step ends in onFinished, whether it comes from building the
 * request, from the network or from an empty result. validateLiveAd is a separate GET whose
 * response goes straight to its caller.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;

import com.elbelor.sdk.VPVideoActivity;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.ad.vast.VastAd;
import com.elbelor.sdk.ui.view.MraidView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests ads from the "ApiImpUrl" server, filters them and reports results through
 * BatchCallback.
 */
public final class AdRequestClient {
    /**
     * Starts null, and neither request method reads it.
     */
    public static AdRequestClient instance = null;
    /**
     * Looked up for ApiImpUrl on each request rather than cached in a field.
     */
    private final DefaultConfig config;

    AdRequestClient(DefaultConfig config) {
        this.config = config;
    }

    /**
     * The caller's handler gets the raw response, with no parsing or filtering on this path.
     */
    public final void validateLiveAd(String adId, final SimpleResponseHandler callback) {
        // Example: adId "42" gives "<ApiImpUrl>/aim-api/liveAdList/validate/42".
        String url = (String)this.config.get("ApiImpUrl") + "/aim-api/liveAdList/validate/" + adId;
        SdkHttpClient.sendGet(url, null, null, callback, true);
    }

    public final void requestAds(final AdConfig adConfig, final BatchCallback batchCallback) {
        // Final because the response and impression callbacks read it after the reply arrives.
        final String adId = adConfig.adId;
        AdRequestParams adRequestParams = new AdRequestParams(adConfig.context, adId, adConfig.adSpace, adConfig.mode);
        HashMap<String, String> sharedValues = TrackingCore.getSharedValues();
        ParamMap sharedValuesMap = null;
        // Shared tracking values are optional. Without them buildParams receives null.
        if(sharedValues != null) {
            sharedValuesMap = new ParamMap(sharedValues);
        }

        HashMap<String, Object> adRequestParamMap = adRequestParams.buildParams(sharedValuesMap);
        // Raw map of string keys to string values, which is what the GET request sends.
        HashMap converter = new HashMap();

        // Request parameters are sent as strings; nested maps become JSON
        for (Map.Entry pair : adRequestParamMap.entrySet()) {
            if (pair.getValue() instanceof HashMap) {
                HashMap value = (HashMap) pair.getValue();
                // Example: a nested map {w=320} is sent as the text {"w":320}.
                converter.put(pair.getKey(), (new JSONObject(value)).toString());
            } else if (pair.getValue() instanceof String) {
                converter.put(pair.getKey(), (String)pair.getValue());
            } else {
                // Example: Integer 3 becomes "3", and null becomes "null".
                converter.put(pair.getKey(), String.valueOf(pair.getValue()));
            }
        }

        SimpleResponseHandler responseCallback = new SimpleResponseHandler() {
            @Override
            public final void onResponse(SdkHttpResponse response) {
                // Stays null when there is no body or the charset is unsupported, since
                // UnsupportedEncodingException is an IOException. Parsing then receives null.
                String jsonString = null;

                try {
                    // Decodes with the charset the response names, and falls back to UTF-8 when it
                    // names none.
                    if(response.charset != null) {
                        String charset = response.charset;
                        jsonString = response.body == null?null:new String(response.body, charset);
                    } else {
                        jsonString = response.body == null?null:new String(response.body, "UTF-8");
                    }
                } catch (IOException ignored) {
                }

                // adSpace is passed on here and again to the VastAd built in the second branch.
                Impression.ˏ(adId, jsonString, adConfig.adSpace, new Impression.u2ca() {
                    @Override
                    public final void ˏ(Impression impression) {
                        // A null impression ends the batch with no ads.
                        if(impression == null) {
                            batchCallback.onFinished();
                        } else {
                            ArrayList<Ad> filteredAdList;
                            // Only this branch filters. VastAd entries are kept. Others are
                            // dropped when SdkPreferences blocks their campaign or content key, or
                            // when they need video and the activity is undeclared.
                            if(impression.ˊ == Impression.iF.ˏ) {
                                Context context = adConfig.context;
                                // A fresh list is built per impression, and the video check below
                                // is resolved once for all of its ads.
                                filteredAdList = new ArrayList<>();

                                // Video ads can only be shown when VPVideoActivity is declared
                                boolean videoUnavailable = new Intent(context, VPVideoActivity.class)
                                        .resolveActivityInfo(context.getPackageManager(), 128) == null;

                                for(int i = 0; i < impression.ˋ.size(); ++i) {
                                    Ad ad = impression.ˋ.get(i);
                                    if(ad instanceof VastAd) {
                                        filteredAdList.add(ad);
                                    } else if(!SdkPreferences.isBlocked(MraidView.if_.iF.CAMPAIGN.toString(), ad.ˊॱ)) {
                                        if(!SdkPreferences.isBlocked(MraidView.if_.iF.CONTENT.toString(), ad.ˎ)) {
                                            // New and Embed ads need VPVideoActivity.
                                            if(videoUnavailable && (ad.ᐝॱ.equals(Ad.u2ca.New) || ad.ᐝॱ.equals(Ad.u2ca.Embed))) {
                                                SdkLogger.warn("Impression", "isVideoAdUnavailable - VPVideoActivity is not declared in AndroidManifest.xml");
                                            } else {
                                                filteredAdList.add(ad);
                                            }
                                        }
                                    }
                                }
                            } else if(impression.ˊ == Impression.iF.ˊ) {
                                filteredAdList = new ArrayList<>();
                                // Exactly one VastAd, built from the impression rather than from
                                // its ad list.
                                filteredAdList.add(new VastAd(adId, adConfig.adSpace, impression.ॱ));
                            } else {
                                // Any other impression kind gets an empty list. It still reports
                                // tasks and added ads, then ends with onFinished.
                                filteredAdList = new ArrayList<>();
                            }

                            // Tasks and added ads are reported before any ads, even when the list
                            // ends up empty.
                            batchCallback.onTasks(impression.ˎ);
                            batchCallback.onAdsAdded(impression.ˏ);
                            // An empty list ends the batch instead of delivering ads.
                            if(filteredAdList.isEmpty()) {
                                batchCallback.onFinished();
                            } else {
                                // onAds is not followed by onFinished here, so a receiver must
                                // treat either call as the end of the batch.
                                batchCallback.onAds(filteredAdList);
                            }
                        }

                    }
                });
            }

            @Override
            public final void onError() {
                // A network failure ends the batch with no ads.
                batchCallback.onFinished();
            }
        };
        String link = null;

        // Building the URL and starting the request are guarded together. A failed cast of the
        // config value or an exception from the send ends the batch with onFinished, and only then
        // is the exception reported.
        try {
            link = (String) config.get("ApiImpUrl") + "/mimp";
            SdkHttpClient.get(link, converter, null, responseCallback);
        } catch (Exception e) {
            batchCallback.onFinished();
            SdkErrorReporter.reportException(e);
        }

    }
}
