/*
 * Assembles the query parameters for an ad request by layering request-specific values on top of
 * the map built by the parent payload. The constructor captures the placement, its size, the
 * requested count, the screen orientation and the display size. collectDeviceInfo fills the
 * network type, charsets, output format and a timestamp cache buster. buildParams then copies all
 * of these into the parent's map under fixed keys, so collectDeviceInfo has to run first or those
 * entries are null.
 */
package zalsavel;

import android.content.Context;
import android.graphics.Point;

import java.util.HashMap;
import java.util.Locale;

public final class AdRequestParams extends EventPayload {

    private String inputCharset;
    private String outputCharset;

    /**
     * Always 'xml'
     */
    private String outputFormat;
    private String placement;
    /**
     * The size of the placement
     */
    private AdSpaceSize placementSize;

    /**
     * Network type
     */
    private String networkType;

    /**
     * current screen orientation.
     */
    private String orientation;

    /**
     * Screen dimensions; the width holds the larger side.
     */
    private String resolutionWidth;
    private String resolutionHeight;

    /**
     * cacheBuster
     */
    private String cacheBuster;

    private int count;

    public AdRequestParams(final Context context, final String placementName, final AdSpaceSize placementSize, final int count) {

        this.count = 1;
        this.placement = placementName;
        this.placementSize = placementSize;
        this.count = count;

        this.orientation = ScreenUtils.getOrientationName(context);

        // The display point's axes depend on rotation, so the two sides are sorted instead of
        // being read as x and y. For example, a 1080x1920 portrait screen yields resolutionWidth
        // "1920" and resolutionHeight "1080", and so does the same screen in landscape.
        Point point = ScreenUtils.getDisplaySize(context);
        int larger = Math.max(point.x, point.y);
        int smaller = Math.min(point.x, point.y);

        this.resolutionWidth = String.valueOf(larger);
        this.resolutionHeight = String.valueOf(smaller);

    }

    @Override
    protected final void collectDeviceInfo() {
        super.collectDeviceInfo();

        // Reachability is read at collection time rather than in the constructor, so the value
        // reflects the network when device info is gathered.
        this.networkType = Reachability.getReachability().toString();

        this.inputCharset = "UTF-8";
        this.outputCharset = "UTF-8";
        this.outputFormat = "xml";
        // The current epoch milliseconds are written as a decimal string, so each request carries
        // a different value and a cached response is not reused.
        this.cacheBuster = String.format(Locale.getDefault(), "%d",System.currentTimeMillis());

    }

    @Override
    public final HashMap<String, Object> buildParams(ParamMap s) {

        // The parent's map is extended in place, and a key set here with the same name would
        // replace the parent's entry.
        HashMap<String, Object> out = super.buildParams(s);

        out.put("ver", "3.0");
        out.put("orientation", orientation);
        out.put("network", networkType);
        out.put("output", outputFormat);
        out.put("inchar", inputCharset);
        out.put("outchar", outputCharset);
        out.put("dummy", cacheBuster);

        out.put("placement", placement);

        out.put("resolutionWidth", resolutionWidth);
        out.put("resolutionHeight", resolutionHeight);

        // The width and height go in as values of the size object's fields, so placementSize must
        // not be null by the time params are built.
        out.put("placementWidth", placementSize.width);
        out.put("placementHeight", placementSize.height);
        out.put("count", count);

        return out;

    }

    @Override
    public final String toString(){
        return eventName + " : " + eventValue + ", " + dspCampaignId;
    }
}
