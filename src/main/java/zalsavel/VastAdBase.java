/*
 * Parses the parts shared by VAST creatives from an XML node through XPath: ad parameters,
 * tracking events and empty click lists. Each Tracking child becomes a VastTracking, and entries
 * that raise Impression.if_ are dropped instead of failing the whole parse. getTrackers filters
 * the parsed events by type, and parseTimeOffset converts HH:MM:SS(.mmm) strings to milliseconds
 * for subclasses.
 */
package zalsavel;

import android.text.TextUtils;

import com.elbelor.sdk.ad.Impression;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VastAdBase {

    protected ArrayList<VastTracking> trackingEvents;

    protected ArrayList<String> clickThroughs;
    protected ArrayList<String> clickTrackings;

    public String adParameters;

    public WeakReference<VastCreativeElement> owner;
    private static Pattern timeOffsetPattern = null;
    // Lazily compiled pattern for percentage progress offsets, shared with subclasses
    static Pattern progressPattern = null;

    public VastAdBase(Node n, XPath xPath)
            throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {

        // The path starts with the wildcard step, so it matches AdParameters under any direct
        // child of n.
        this.adParameters = xPath.evaluate("*/AdParameters", n);

        this.clickThroughs = new ArrayList<>();
        this.clickTrackings = new ArrayList<>();
        this.trackingEvents = new ArrayList<>();

        NodeList linearItems = (NodeList) xPath.evaluate("*/TrackingEvents/Tracking", n, XPathConstants.NODESET);

        for (int i = 0; i < linearItems.getLength(); i++) {
            Node item = linearItems.item(i);

            try {
                this.trackingEvents.add(new VastTracking(item, xPath));

            } catch (Impression.if_ ex) {

            }

        }
    }

    /**
     * Returns a new list each time, which is empty when no event matches, so callers can change it
     * without touching trackingEvents.
     */
    public final ArrayList<VastTracking> getTrackers(final VastTracking.TrackingType type) {

        final ArrayList<VastTracking> out = new ArrayList<>();

        for(final VastTracking trackingEvent: this.trackingEvents){

            if(type.equals(trackingEvent.type)) out.add(trackingEvent);
        }

        return out;
    }

    public static int parseTimeOffset(String s) {
        int i = 0;

        // The pattern is compiled on the first call and reused on later calls.
        if (timeOffsetPattern == null) {
            timeOffsetPattern = Pattern.compile("^(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{3}))?$");
        }

        Matcher matcher = timeOffsetPattern.matcher(s);

        // Each time part must be exactly two digits and the fraction exactly three, so "1:30" or
        // "" returns 0. For example, "00:01:30.250" gives 0 + 60000 + 30000 + 250 = 90250.
        if (matcher.find()) {
            int hour = Integer.parseInt(matcher.group(1), 10);
            int minute = Integer.parseInt(matcher.group(2), 10);
            int second = Integer.parseInt(matcher.group(3), 10);

            if (!TextUtils.isEmpty(matcher.group(4))) {
                i = Integer.parseInt(matcher.group(4), 10);
            }

            return (hour * 60 * 60 * 1000) + (minute * 60 * 1000) + (second * 1000) + (i);
        }

        return 0;
    }

    public final String getOwnerName(){
        // Returns null both when no owner was set and when the weakly held owner has been
        // collected.
        return owner == null ? null: owner.get() == null ? null: owner.get().adId;
    }
}
