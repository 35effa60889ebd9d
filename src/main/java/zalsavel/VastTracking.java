/*
 * Models one VAST tracking event: its type, target URL, optional progress offset and a fired flag.
 * The XML constructor maps the event attribute to a TrackingType through its wire name and throws
 * Impression.if_ for unrecognized names. The second constructor builds an event directly from a
 * type, ad id and URL. isStandardEvent groups the impression and playback-milestone types.
 */
package zalsavel;

import android.text.TextUtils;

import com.elbelor.sdk.ad.Impression;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public final class VastTracking {

    public String offset; // only for progress
    public TrackingType type;

    public boolean fired;
    public String url, adId;


    public VastTracking(Node n, XPath xPath) throws XPathExpressionException, Impression.if_ {

        final String eventType = xPath.evaluate("@event", n);
        this.type = TrackingType.fromName(eventType);
        // The URL is the element's text with surrounding whitespace trimmed, which strips any
        // indentation or line breaks around it.
        this.url = n.getTextContent();

        if (!TextUtils.isEmpty(this.url)) {
            this.url = this.url.trim();
        }

        if (this.type == TrackingType.Progress) {
            this.offset = xPath.evaluate("@offset", n);
        }

        // This check runs after the fields are assigned, so the exception is what keeps
        // unrecognized events out of the callers' lists.
        if (this.type == TrackingType.Unknown) {
            throw new Impression.if_("ImpressionParseException", new Throwable("Unexpected Tracking Type (" + eventType + ")"));
        }

    }

    /**
     * Events built this way have a null offset and fired set to false.
     */
    public VastTracking(final VastTracking.TrackingType type, final String adId, final String url){
        this.type = type;
        this.adId = adId;
        this.url = url;
    }

    /**
     * Returns true for the seven types Impression, ViewableImpression, Start, FirstQuartile,
     * Midpoint, ThirdQuartile and Complete. Any other type returns false.
     */
    public final boolean isStandardEvent(){
        return (type.equals(TrackingType.Impression)
                || type.equals(TrackingType.ViewableImpression)
                || type.equals(TrackingType.Start)
                || type.equals(TrackingType.FirstQuartile)
                || type.equals(TrackingType.Midpoint)
                || type.equals(TrackingType.ThirdQuartile)
                || type.equals(TrackingType.Complete));
    }

    public static enum TrackingType {
        CreativeView("creativeView"),
        Start("start"),
        FirstQuartile("firstQuartile"),
        Midpoint("midpoint"),
        ThirdQuartile("thirdQuartile"),
        Complete("complete"),
        Mute("mute"),
        Unmute("unmute"),
        Pause("pause"),
        Rewind("rewind"),
        Resume("resume"),
        Fullscreen("fullscreen"),
        Expand("expand"),
        Collapse("collapse"),
        AcceptInvitation("acceptInvitation"),
        Close("close"),
        Progress("progress"),
        Impression("impression"),
        ViewableImpression("viewable_impression"),
        Unknown("unknown");

        /**
         * The exact string used in the XML event attribute.
         */
        private String wireName;

        TrackingType(String wireName){
            this.wireName = wireName;
        }

        /**
         * Matching is exact and case-sensitive, so "viewable_impression" gives ViewableImpression
         * while "Start" or null gives Unknown.
         */
        public static TrackingType fromName(String s){

            for (final TrackingType v: values()){
                if(v.wireName.equals(s)) return v;
            }

            return TrackingType.Unknown;
        }

    }

}
