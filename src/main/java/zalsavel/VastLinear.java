/*
 * Parses a Linear creative. The base class is built from the enclosing node, and this constructor
 * reads duration, skip offset, media files, click URLs and the mezzanine from the Linear node
 * itself. It then moves the inherited progress and quartile tracking events into a percent list
 * and a millisecond list, each sorted by offset. During playback the caller invokes trackProgress
 * again and again with the current position. Each call fires and removes every tracker that has
 * been reached, and sends Complete once near the end. The pending lists and completeFired belong
 * to the instance, so trackers it has already fired are never sent again by it.
 */
package zalsavel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Linear creative parsed from one ad node. Progress and quartile trackers are moved out of the
 * base list into offset-sorted lists, so each fires once from trackProgress.
 */
public final class VastLinear extends VastAdBase {

    /**
     * Kept in document order, which decides what findMp4File returns.
     */
    public ArrayList<MediaFile> mediaFiles;
    public ArrayList<String> customClicks;

    public int durationMs;
    /**
     * Taken from a skipOffset child element of the Linear node, since the path has no @, and
     * stored as the parsed number without conversion.
     */
    public int skipOffsetMs;
    public Set<String> downloadUrls;

    public String mezzanine;

    /**
     * Pairs of (offset in ms, tracker), in ascending order, and each entry is removed once it
     * fires. A malformed time offset lands at 0 and fires on the first call where totalMs is above
     * 0.
     */
    protected ArrayList<Pair<Integer,VastTracking>> absoluteTrackers;
    /**
     * Pairs of (percent, tracker), in ascending order. Quartile events sit at 25, 50 and 75
     * alongside the progress percents.
     */
    protected ArrayList<Pair<Integer,VastTracking>> percentTrackers;
    /**
     * Every tracker fired by trackProgress, in firing order. Complete is not added, and nothing
     * here clears the list.
     */
    protected ArrayList<VastTracking> firedTrackers;

    /**
     * Set once Complete has been sent, so later calls at or past the end send nothing.
     */
    private boolean completeFired;

    public VastLinear(Node n, XPath xPath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        // The base class is built from the parent of the Linear node. The code below relies on it
        // having created trackingEvents, clickThroughs and clickTrackings, because it adds to and
        // removes from them.
        super(n.getParentNode(), xPath);

        // Created before any parsing so they are non-null even when the node has no matching
        // children.
        this.mediaFiles = new ArrayList<>();
        this.customClicks = new ArrayList<>();

        this.absoluteTrackers = new ArrayList<>();
        this.percentTrackers = new ArrayList<>();
        this.firedTrackers = new ArrayList<>();
        this.downloadUrls = new HashSet<>();

        String durationString = xPath.evaluate("Duration", n);
        // The duration is 0 when the text is not in HH:MM:SS or HH:MM:SS.mmm form.
        durationMs = parseTimeOffset(durationString);

        // skipOffset is read as a plain integer. An empty value or a clock-style value such as
        // "00:00:05" fails to parse and gives 0.
        try {
            String skipoffsetString = xPath.evaluate("skipOffset", n);
            skipOffsetMs = Integer.parseInt(skipoffsetString);
        } catch (NumberFormatException ex) {
            skipOffsetMs = 0;
        }

        NodeList mediaFiles = (NodeList) xPath.evaluate("MediaFiles/MediaFile", n, XPathConstants.NODESET);
        for (int i = 0; i < mediaFiles.getLength(); i++) {
            Node item = mediaFiles.item(i);
            // A non-numeric bitrate makes this MediaFile constructor throw NumberFormatException,
            // which aborts the whole VastLinear constructor.
            MediaFile mediaFile = new MediaFile(item, xPath);
            this.mediaFiles.add(mediaFile);
        }

        NodeList clickThroughs = (NodeList) xPath.evaluate("VideoClicks/ClickThrough", n, XPathConstants.NODESET);
        for (int i = 0; i < clickThroughs.getLength(); i++) {
            Node item = clickThroughs.item(i);
            // getTextContent includes surrounding whitespace. The emptiness check runs before
            // trimming, so an entry made only of whitespace is stored as an empty string.
            String url = item.getTextContent();

            // Empty entries are skipped, and stored URLs are trimmed.
            if (!TextUtils.isEmpty(url)) {
                this.clickThroughs.add(url.trim());

                // Attributes are read directly from the element node; getAttributes is non-null
                // for elements.
                Node type = item.getAttributes().getNamedItem("type");
                // A type="download" click-through goes into both clickThroughs and downloadUrls.
                // The set drops duplicate URLs.
                if (type != null && TextUtils.equals(type.getNodeValue(), "download")) {
                    this.downloadUrls.add(url.trim());
                }

            }
        }

        NodeList clickTrackings = (NodeList) xPath.evaluate("VideoClicks/ClickTracking", n, XPathConstants.NODESET);
        for (int i = 0; i < clickTrackings.getLength(); i++) {
            Node item = clickTrackings.item(i);
            String url = item.getTextContent();

            if (!TextUtils.isEmpty(url)) {
                // Stored after trimming, with no type handling and no duplicate check.
                this.clickTrackings.add(url.trim());
            }
        }

        NodeList customClicks = (NodeList) xPath.evaluate("VideoClicks/CustomClick", n, XPathConstants.NODESET);
        for (int i = 0; i < customClicks.getLength(); i++) {
            Node item = customClicks.item(i);
            String url = item.getTextContent();

            if (!TextUtils.isEmpty(url)) {
                // Treated the same way as click trackings: empty entries are skipped and the rest
                // are trimmed.
                this.customClicks.add(url.trim());
            }
        }

        String mezzanineText = xPath.evaluate("Mezzanine", n);
        this.mezzanine = mezzanineText;
        // With no Mezzanine element, XPath string evaluation yields an empty string, which is kept
        // untrimmed.
        if (!TextUtils.isEmpty(mezzanineText)) {
            this.mezzanine = mezzanineText.trim();
        }

        // Each progress or quartile event is removed from trackingEvents as it is moved, so
        // getTrackers never returns it. For example, "10%" becomes (10, t), "00:00:05.000" becomes
        // (5000, t), and FirstQuartile becomes (25, t).
        Iterator<VastTracking> iterator = this.trackingEvents.iterator();

        // Events of any other type, such as Start or Complete, stay in trackingEvents for the base
        // class to handle.
        while (iterator.hasNext()) {
            VastTracking trackingEvent = iterator.next();

            if (trackingEvent.type.equals(VastTracking.TrackingType.Progress)) {
                if (trackingEvent.offset.endsWith("%")) {
                    String percent = trackingEvent.offset;
                    // The lazily compiled pattern is shared through the base class. It accepts
                    // only whole-number percents, so "12.5%" leaves the value at 0.
                    if ( VastAdBase.progressPattern == null) VastAdBase.progressPattern = Pattern.compile("^(\\d+)%$");
                    Matcher matcher = VastAdBase.progressPattern.matcher(percent);

                    int value = 0;
                    // With the ^ and $ anchors, find must match the whole offset. A digit run past
                    // the int range, such as "3000000000%", makes parseInt throw out of the
                    // constructor.
                    if (matcher.find()) {
                        String s2 = matcher.group(1);
                        value = Integer.parseInt(s2, 10);
                    }

                    // A percent text that fails the pattern is still kept, at 0, so it fires on
                    // the first trackProgress call that has a known total.
                    percentTrackers.add(new Pair<>(value, trackingEvent));
                    // The removal must go through the iterator; removing from the list directly
                    // during iteration would throw ConcurrentModificationException.
                    iterator.remove();

                } else {
                    // Any offset without % goes here. Text that parseTimeOffset cannot read
                    // becomes 0 ms.
                    int milliseconds = parseTimeOffset(trackingEvent.offset);
                    absoluteTrackers.add(new Pair<>(milliseconds, trackingEvent));
                    iterator.remove();
                }

            } else if (trackingEvent.type.equals(VastTracking.TrackingType.FirstQuartile)) {
                percentTrackers.add(new Pair<>(25, trackingEvent));
                iterator.remove();

            } else if (trackingEvent.type.equals(VastTracking.TrackingType.Midpoint)) {
                percentTrackers.add(new Pair<>(50, trackingEvent));
                iterator.remove();

            } else if (trackingEvent.type.equals(VastTracking.TrackingType.ThirdQuartile)) {
                percentTrackers.add(new Pair<>(75, trackingEvent));
                iterator.remove();
            }

        }

        // Ascending order lets trackProgress stop at the first unreached offset. Collections.sort
        // is stable, so equal offsets keep document order.
        Collections.sort(this.absoluteTrackers, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {

                Pair<Integer, VastTracking> lhs2 = (Pair<Integer, VastTracking>) lhs;
                Pair<Integer, VastTracking> rhs2 = (Pair<Integer, VastTracking>) rhs;

                // Orders by the integer offset alone; the tracker itself never affects the order.
                if (lhs2.first < rhs2.first) {
                    return -1;
                } else if (lhs2.first > rhs2.first) {
                    return 1;
                }

                return 0;
            }

        });

        // Percent trackers are sorted the same way. A "25%" progress event and a FirstQuartile
        // both sit at 25 and keep the order they had in trackingEvents.
        Collections.sort(this.percentTrackers, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {

                Pair<Integer, VastTracking> lhs = (Pair<Integer, VastTracking>) o1;
                Pair<Integer, VastTracking> rhs = (Pair<Integer, VastTracking>) o2;

                if (lhs.first < rhs.first)
                    return -1;
                else if (lhs.first > rhs.first)
                    return 1;
                return 0;
            }

        });
    }

    /**
     * Returns the first media file whose MIME type is video/mp4, ignoring case, or null if none
     * matches.
     */
    public final MediaFile findMp4File(){

        for(final MediaFile mf: mediaFiles){
            // The null check covers a mimeType reassigned from outside. From its constructor,
            // mimeType is an empty string rather than null.
            if(mf.mimeType != null ? mf.mimeType.equalsIgnoreCase("video/mp4") : false) return mf;
        }

        return null;
    }

    /**
     * Fires every pending tracker whose offset has been reached and removes it, so each fires at
     * most once. With curMs 7499 and totalMs 30000, percent is 24 by integer division, so the 25%
     * tracker waits. curMs * 100 must fit in an int.
     */
    public final void trackProgress(Context context, int curMs, int totalMs){

        // With totalMs at 0 or below, no percent or absolute tracker fires, not even one at 0 ms.
        // They wait until a positive total is passed.
        if (totalMs > 0) {
            // curMs * 100 fits in an int only while curMs is at most 21474836, about 5 hours 58
            // minutes.
            int percent = curMs * 100 / totalMs;
            Pair<Integer, VastTracking> pair;

            Iterator percentForEach = percentTrackers.iterator();

            while (percentForEach.hasNext()) {
                pair = (Pair) percentForEach.next();

                // The break depends on the ascending sort done in the constructor.
                if (((Integer) pair.first) > percent) {
                    break;
                }

                // The tracker is fired before it is recorded and removed. If fireEvent throws, the
                // tracker stays pending and is tried again on the next call.
                TrackingHelper.fireEvent( (VastTracking) pair.second, curMs);

                firedTrackers.add( (VastTracking) pair.second);
                percentForEach.remove();
            }

            Iterator absoluteForEach = absoluteTrackers.iterator();

            while (absoluteForEach.hasNext()) {
                pair = (Pair) absoluteForEach.next();

                // Absolute offsets are compared with curMs directly, and an equal offset fires.
                // For example, a tracker at 5000 fires at curMs 5000.
                if (((Integer) pair.first) > curMs) {
                    break;
                }

                TrackingHelper.fireEvent( (VastTracking) pair.second, curMs);
                firedTrackers.add( (VastTracking) pair.second);
                absoluteForEach.remove();
            }
        }

        // Complete fires once, within 16 ms of the end. It waits until totalMs is known, so
        // with totalMs 0 it does not fire.
        if (!completeFired && totalMs > 0 && curMs >= totalMs - 16) {
            completeFired = true;
            // Complete is sent by type through TrackingHelper.trackEvents instead of from the
            // pending lists. For example, with totalMs 30000 it fires at the first curMs of 29984
            // or more.
            TrackingHelper.trackEvents(context, this, VastTracking.TrackingType.Complete, totalMs);
        }
    }

    /**
     * One MediaFile element. A missing attribute yields an empty string, and a missing number
     * yields 0.
     */
    public static final class MediaFile {

        public String mediaId;
        public String url;
        public String mimeType;
        public String delivery;
        public int width;
        public int height;

        public String codec;
        private float minBitrate;
        private float maxBitrate;

        public boolean scalable;
        public boolean maintainAspectRatio;
        public String posterUrl;

        /**
         * Reads attributes by XPath string evaluation, so absent ones give empty strings, never
         * null.
         */
        public MediaFile(Node n, XPath xPath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
            this.mediaId = xPath.evaluate("@id", n);
            this.mimeType = xPath.evaluate("@type", n);
            this.delivery = xPath.evaluate("@delivery", n);

            // A missing or non-numeric width or height leaves the field at 0.
            try {
                // Parsed with radix 10 and no trimming, so " 640" fails and width stays 0.
                this.width = Integer.parseInt(xPath.evaluate("@width", n), 10);
            } catch (NumberFormatException e) {
            }

            try {
                this.height = Integer.parseInt(xPath.evaluate("@height", n), 10);
            } catch (NumberFormatException e) {
            }

            this.codec = xPath.evaluate("@codec", n);
            // getTextContent joins all text under the element, including whitespace around the
            // URL; it is trimmed below when it is not empty.
            this.url = n.getTextContent();

            if (!TextUtils.isEmpty(this.url)) {
                this.url = this.url.trim();
            }

            String bitrate = xPath.evaluate("@bitrate", n);
            String minBitrate = xPath.evaluate("@minBitrate", n);
            String maxBitrate = xPath.evaluate("@maxBitrate", n);

            // A single bitrate sets both min and max. Otherwise both minBitrate and maxBitrate
            // must be present to be used, or both stay 0. Non-numeric text throws
            // NumberFormatException out of the constructor.
            if (!TextUtils.isEmpty(bitrate) || (TextUtils.isEmpty(minBitrate)) || (TextUtils.isEmpty(maxBitrate))) {
                // This branch runs when bitrate is given or a bound is missing. For example,
                // bitrate="500" gives 500 for both and wins even when both bounds are present,
                // while minBitrate="300" alone gives 0 for both.
                if (!TextUtils.isEmpty(bitrate)) {
                    this.minBitrate = Float.parseFloat(bitrate);
                    this.maxBitrate = Float.parseFloat(bitrate);
                } else {
                    this.minBitrate = 0.0f;
                    this.maxBitrate = 0.0f;
                }
            } else {
                // Runs only when bitrate is empty and both bounds are present; for example, 300
                // and 900 give a min of 300 and a max of 900.
                this.minBitrate = Float.parseFloat(minBitrate);
                this.maxBitrate = Float.parseFloat(maxBitrate);
            }

            // Only the exact string "true" counts; "TRUE" or "1" gives false.
            this.scalable = "true".equals(xPath.evaluate("@scalable", n));
            this.maintainAspectRatio = "true".equals(xPath.evaluate("@maintainAspectRatio", n));
            // Stored as read, without trimming, and empty when the attribute is absent.
            this.posterUrl = xPath.evaluate("@poster", n);
        }
    }

}
