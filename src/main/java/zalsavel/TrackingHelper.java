/*
 * Sends VAST tracking pings and opens click-throughs. Each public method picks the URLs for an
 * event, and every ping goes through addCommonParams, which attaches the encoded common event
 * parameters, a timestamp and the play time in seconds, before ComponentRegistry sends it with a
 * label naming the event and URL. fireEvent marks each VastTracking as fired so standard events go
 * out only once.
 */
package zalsavel;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class TrackingHelper {

    public static boolean trackClicks(Context context, VastAdBase vastAdBase, int currentPlayTime) {
        if (vastAdBase == null) {
            return false;
        }

        // Every click-tracking URL is pinged before the first click-through, if any, is opened;
        // the result is true only when a click-through existed.
        for (String url : vastAdBase.clickTrackings) {
            CustomUrlPayload payload = new CustomUrlPayload(url);
            addCommonParams(payload, currentPlayTime);
            ComponentRegistry.getInstance().send(payload, "clickTracking(" + url + ")");
        }


        // open link
        if (! vastAdBase.clickThroughs.isEmpty()) {
            UrlOpener.openUrl(context, vastAdBase.clickThroughs.get(0), null);

            return true;
        }

        return false;
    }

    public static void trackAdEvent(Context context, VastAdElement vastAd, VastTracking.TrackingType event, int currentPlayTime) {
        if (vastAd == null) {
            return;
        }

        // fire impression, viewable impression or custom tracking event
        VastTracking tracking = null;
        // Impression and viewable impression have their own fields; other types are looked up in
        // customTrackings, and a missing entry gives null, which fireEvent ignores.
        if (event.equals(VastTracking.TrackingType.Impression)) {
            tracking = vastAd.impression;
        } else if (event.equals(VastTracking.TrackingType.ViewableImpression)) {
            tracking = vastAd.viewableImpression;
        } else {
            tracking = vastAd.customTrackings.get(event);
        }

        fireEvent(tracking, currentPlayTime);
    }

    public static void trackEvents(Context context, VastLinear vastAd, VastTracking.TrackingType event, int currentPlayTime) {
        if (vastAd == null) {
            return;
        }

        for (VastTracking tracking : vastAd.getTrackers(event)) {
            fireEvent(tracking, currentPlayTime);
        }
    }

    public static void fireEvent(VastTracking tracking, int currentPlayTime) {
        if (tracking == null || TextUtils.isEmpty(tracking.url)) {
            return;
        }

        // standard events are sent only once
        if (tracking.fired && tracking.isStandardEvent()) {
            return;
        }
        tracking.fired = true;

        CustomUrlPayload payload = new CustomUrlPayload(tracking.url);
        addCommonParams(payload, currentPlayTime);
        ComponentRegistry.getInstance().send(payload, "eventTracking(" + tracking.type.toString() + ", " + tracking.url + ")");
    }

    private static void fireUrl(String url, int currentPlayTime) {
        if (!TextUtils.isEmpty(url)) {
            CustomUrlPayload payload = new CustomUrlPayload(url);
            addCommonParams(payload, currentPlayTime);
            ComponentRegistry.getInstance().send(payload, "eventTracking(" + url + ")");
        }
    }

    public static void trackWithReason(Context context, String url, int currentPlayTime, int trackingReason) {
        if (!TextUtils.isEmpty(url)) {
            // The reason code is appended as an extra query parameter, e.g. a url ending in ?id=7
            // with reason 3 becomes ?id=7&reason=3, and play time is sent as 0.
            fireUrl(url + "&reason=" + trackingReason, 0);
        }
    }

    private static void addCommonParams(CustomUrlPayload payload, int currentPlayTime) {
        // append all parameter
        EventPayload ep = new EventPayload();
        // A fresh EventPayload built with a null ParamMap supplies the shared parameters, sent as
        // one encoded query string under vpAllParameters.
        Map<String, Object> allParams = ep.buildParams(null);
        String query = HttpRequest.encodeParams(allParams);
        payload.params.put("vpAllParameters", query);

        // append timestamp
        try {
            String timestamp = URLEncoder.encode(BuildInfo.getTimestamp(), "UTF-8");
            payload.params.put("vpEventTimestamp", timestamp);
        } catch (UnsupportedEncodingException ignored) {
            // ignore exception
        }

        // append current play time in seconds
        Integer playTime = currentPlayTime / 1000;
        // Milliseconds become whole seconds by integer division, e.g. 65999 ms gives 65.
        payload.params.put("vpCurrentPlayTime", playTime);
    }
}
