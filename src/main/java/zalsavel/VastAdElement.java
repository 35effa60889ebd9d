/*
 * Parses one VAST Ad node with XPath, entirely in the constructor, into public fields. These are
 * the ad's id and sequence and the metadata strings of the chosen InLine or Wrapper child. They
 * also include impression and viewable-impression trackings, creatives grouped by sequence,
 * pricing, and the trackings and values of the typed extension. Every XPath here is relative to
 * either the Ad node or that child.
 */
package zalsavel;

import android.text.TextUtils;

import com.elbelor.sdk.ad.Impression;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One VAST Ad element, read from its first InLine or Wrapper child.
 */
public final class VastAdElement {
    /**
     * Set only for wrappers: the URI of the next VAST document in the wrapper chain. It stays null
     * for inline ads.
     */
    public String vastAdTagUri;
    public String adId;                                // <Ad id="XXX">
    public int sequence;                               // <Ad sequence="0">
    /**
     * True only when the chosen child is named exactly Wrapper.
     */
    public boolean isWrapper;
    public String advertiser;
    public String adSystem;
    public String adSystemVersion;
    public String adTitle;
    public String description;
    /**
     * Text of the first Error element, stored untrimmed.
     */
    public String error;

    public VastTracking impression;
    public VastTracking viewableImpression;
    /**
     * Holds at most one tracking per type, and is empty when the extension has none.
     */
    public Map<VastTracking.TrackingType, VastTracking> customTrackings;
    /**
     * Groups in list order, each holding creatives that share one sequence value.
     */
    public List<Set<VastCreativeElement>> creativeGroups;

    public String survey;
    public String pricingModel;
    public String pricingCurrency;

    /**
     * Keys are element names or element/attribute names; values are the element text or the
     * attribute value.
     */
    public Map<String, String> extensions;

    public List<VastAdElement> ads;

    /**
     * The node must have an InLine or Wrapper child. Otherwise the NODE evaluation gives null, and
     * reading its name fails.
     */
    public VastAdElement(Node node, XPath xpath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException, Impression.if_ {
        // XPath string results are never null, so a missing id gives an empty string, which
        // equals() then compares.
        adId = xpath.evaluate("@id", node);

        // With both children present, the first in document order is used.
        Node inlineOrWrapper = (Node) xpath.evaluate("InLine|Wrapper", node, XPathConstants.NODE);
        isWrapper = "Wrapper".equals(inlineOrWrapper.getNodeName());

        try {
            // A missing attribute evaluates to an empty string, which parseInt rejects, so the
            // sequence falls back to 0.
            sequence = Integer.parseInt(xpath.evaluate("@sequence", node));
        } catch (NumberFormatException e) { // ignore
            sequence = 0;
        }

        // Each of these takes the text of the first matching element only.
        advertiser = xpath.evaluate("Advertiser", inlineOrWrapper);
        // Read from the version attribute of the first AdSystem element.
        adSystemVersion = xpath.evaluate("AdSystem/@version", inlineOrWrapper);
        adSystem = xpath.evaluate("AdSystem", inlineOrWrapper);
        adTitle = xpath.evaluate("AdTitle", inlineOrWrapper);
        description = xpath.evaluate("Description", inlineOrWrapper);

        // Only the first Impression element's text is used; any further Impression elements are
        // ignored.
        String evaluate = xpath.evaluate("Impression", inlineOrWrapper);
        // Empty when absent, and passed on as the tracking id.
        String evaluate1 = xpath.evaluate("Impression/@id", inlineOrWrapper);
        // Trimmed so that whitespace around the URL inside the element does not count as a pixel.
        String pixel1 = evaluate != null ? evaluate.trim() : evaluate;

        // The same first-match rule applies to the Viewable pixel.
        String evaluate2 = xpath.evaluate("ViewableImpression/Viewable", inlineOrWrapper);
        String evaluate3 = xpath.evaluate("ViewableImpression/Viewable/@id", inlineOrWrapper);
        String vpPixel2 = evaluate2 != null ? evaluate2.trim() : evaluate2;

        // Tracking objects exist only for non-empty pixels; otherwise the fields stay null, which
        // fireEvent ignores.
        boolean hasPixel1 = ! TextUtils.isEmpty(pixel1);
        boolean hasPixel2 = ! TextUtils.isEmpty(vpPixel2);
        if (hasPixel1) {
            impression = new VastTracking(VastTracking.TrackingType.Impression, evaluate1, pixel1);
        }
        if (hasPixel2) {
            viewableImpression = new VastTracking(VastTracking.TrackingType.ViewableImpression, evaluate3, vpPixel2);
        }
        // Unlike the pixels, the Error text is stored as found, possibly empty.
        error = xpath.evaluate("Error", inlineOrWrapper);

        // Creatives
        boolean numberFormatError = false;
        List<VastCreativeElement> vastAds = new ArrayList<VastCreativeElement>();
        NodeList creativeNodes = (NodeList) xpath.evaluate("Creatives/Creative", inlineOrWrapper, XPathConstants.NODESET);
        // Creatives are built in document order, and each one reads its own node.
        for (int i = 0; i < creativeNodes.getLength(); i += 1) {
            Node creativeNode = creativeNodes.item(i);
            VastCreativeElement vastAd = new VastCreativeElement(creativeNode, xpath);
            vastAds.add(vastAd);

            // A single creative whose sequence is not positive disables sorting, so document order
            // is kept for all of them.
            if (vastAd.sequence <= 0) {
                numberFormatError = true;
            }
        }

        // sort by sequence
        if (! numberFormatError) {
            // Collections.sort is stable, so creatives with equal sequence keep their document
            // order.
            Collections.sort(vastAds, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    VastCreativeElement a = (VastCreativeElement) lhs;
                    VastCreativeElement b = (VastCreativeElement) rhs;
                    // Ascending order: sequences 2,1,2 become 1,2,2 and then group into {1} and
                    // {2,2}.
                    if (a.sequence < b.sequence) {
                        return -1;
                    }
                    if (a.sequence > b.sequence) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        // group by sequence
        creativeGroups = new ArrayList<Set<VastCreativeElement>>();
        // Only adjacent creatives with equal sequence share a group. Unsorted sequences 1,1,2,1
        // give three groups: {1,1}, {2}, {1}. Iteration order inside a group is the HashSet's, not
        // document order.
        for (VastCreativeElement vastAd : vastAds) {
            Set<VastCreativeElement> creatives = null;
            // The first creative always opens the first group.
            if (creativeGroups.isEmpty()) {
                creatives = new HashSet<VastCreativeElement>();
                creativeGroups.add(creatives);
            } else {
                creatives = creativeGroups.get(creativeGroups.size() - 1);
                // Any member can be compared, since every member of a group has the same sequence.
                if (! creatives.isEmpty() && creatives.iterator().next().sequence != vastAd.sequence) {
                    creatives = new HashSet<VastCreativeElement>();
                    creativeGroups.add(creatives);
                }
            }
            // A creative that its own equals and hashCode treat as already present in the group is
            // not added again.
            creatives.add(vastAd);
        }

        // Survey is read only for InLine and VASTAdTagURI only for Wrapper; the other field stays
        // null.
        if (! isWrapper) {
            // Text of the first Survey element.
            survey = xpath.evaluate("Survey", inlineOrWrapper);
        } else {
            vastAdTagUri = xpath.evaluate("VASTAdTagURI", inlineOrWrapper);
        }
        // Both attributes come from the first Pricing element, and each is empty when absent.
        pricingModel = xpath.evaluate("Pricing/@model", inlineOrWrapper);
        pricingCurrency = xpath.evaluate("Pricing/@currency", inlineOrWrapper);

        // get CustomTracking
        customTrackings = new HashMap<VastTracking.TrackingType, VastTracking>();
        // Only Tracking elements under the elbelor extension are read. Unknown types are
        // dropped, and a later tracking of the same type replaces an earlier one.
        NodeList customTrackingNodes = (NodeList) xpath.evaluate("Extensions/Extension[@type='elbelor']/CustomTracking/Tracking", inlineOrWrapper, XPathConstants.NODESET);
        for (int i = 0; i < customTrackingNodes.getLength(); i += 1) {
            Node trackingNode = customTrackingNodes.item(i);
            // Each node is parsed on its own, and the map key is whatever type VastTracking set.
            VastTracking tracking = new VastTracking(trackingNode, xpath);
            if (tracking.type != VastTracking.TrackingType.Unknown) {
                customTrackings.put(tracking.type, tracking);
            }
        }


        // extensions
        extensions = new HashMap<String, String>();
        // Each child of the elbelor extension other than CustomTracking is flattened into the
        // map. For example, <Foo bar="1">x</Foo> yields Foo=x and Foo/bar=1. Later duplicates
        // overwrite earlier ones.
        NodeList extensionNodes = (NodeList) xpath.evaluate("Extensions/Extension[@type='elbelor']/*", inlineOrWrapper, XPathConstants.NODESET);
        if (extensionNodes != null) {
            for (int i = 0; i < extensionNodes.getLength(); i++) {
                Node extensionElement = extensionNodes.item(i);
                // This name check ignores case, while the tracking XPath above matches
                // CustomTracking exactly. A differently cased element is therefore neither read as
                // tracking nor stored here.
                if (extensionElement.getNodeName() != null && extensionElement.getNodeName().equalsIgnoreCase("CustomTracking")) {
                    continue;
                }

                // Empty text is skipped, but the element's attributes are still stored.
                if (! TextUtils.isEmpty(extensionElement.getTextContent())) {
                    // getTextContent joins the text of all descendants, so
                    // <Foo><A>x</A><B>y</B></Foo> stores Foo=xy.
                    extensions.put(extensionElement.getNodeName(), extensionElement.getTextContent());
                }

                if (extensionElement.getAttributes() != null && extensionElement.getAttributes().getLength() > 0) {
                    int attributesCount = extensionElement.getAttributes().getLength();
                    for (int j = 0; j < attributesCount; j++) {
                        Node attribute = extensionElement.getAttributes().item(j);
                        // Keys join the element name and the attribute name with a slash.
                        String key = extensionElement.getNodeName() + "/" + attribute.getNodeName();
                        // Attribute values are stored even when empty.
                        String value = attribute.getNodeValue();
                        extensions.put(key, value);
                    }
                }
            }
        }

    }

    @Override
    public boolean equals(Object o) {
        // Ads are equal when their ids match; no other field is compared.
        if (!(o instanceof VastAdElement)) return false;

        // Reached only for VastAdElement arguments; null fails the instanceof test above.
        VastAdElement vastAd = (VastAdElement) o;

        // adId is set for every constructed ad, and two ads without an id compare equal.
        return this.adId.equals(vastAd.adId);
    }

}
