/*
 * Builds one ad element from its XML node, with every XPath query evaluated relative to that node.
 * It reads the id, an ad id from one of three sources and the sequence. It then builds a
 * VastLinear from the Linear child, plus one VastNonLinear or VastCompanion for each matching
 * grandchild. Each child gets its weak owner reference only after its own constructor has
 * returned. Any exception from an XPath query or a child constructor leaves the constructor, so no
 * element is built.
 */
package zalsavel;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One ad element with its linear, non-linear and companion creatives. Each child points back here
 * through a weak owner reference.
 */
public final class VastCreativeElement {
    /**
     * Read by XPath string evaluation, which gives an empty string for a missing attribute, so
     * after construction id is never null, and equals depends on that.
     */
    public String id;
    public String adId;
    public VastLinear linear;
    public int sequence;
    public ArrayList<VastNonLinear> nonLinearAds;
    public ArrayList<VastCompanion> companionAds;

    public VastCreativeElement(Node node, XPath xpath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        id = xpath.evaluate("@id", node);

        // The attributes are read as nodes, so a present but empty attribute still takes
        // precedence. Order: "adId", then "AdID", then the UniversalAdId child text.
        Node adIdNode1 = (Node) xpath.evaluate("@adId", node, XPathConstants.NODE);
        Node adIdNode2 = (Node) xpath.evaluate("@AdID", node, XPathConstants.NODE);

        if (adIdNode1 != null) {
            adId = adIdNode1.getTextContent();
        } else if (adIdNode2 != null) {
            adId = adIdNode2.getTextContent();
        } else {
            // String evaluation of a path takes the text of the first UniversalAdId child, or an
            // empty string when there is none, so adId is never null.
            adId = xpath.evaluate("UniversalAdId", node);
        }

        try {
            // An absent or non-numeric sequence becomes 0.
            sequence = Integer.parseInt(xpath.evaluate("@sequence", node));
        } catch (NumberFormatException e) {
            sequence = 0;
        }

        // linear stays null when there is no Linear child. The two lists below are always non-null
        // but may be empty.
        Node linear = (Node)xpath.evaluate("Linear", node, XPathConstants.NODE);

        // A NODE result is the first Linear child in document order, so any further Linear
        // children are ignored.
        if (linear != null) {
            this.linear = new VastLinear(linear, xpath);
            this.linear.owner = new WeakReference<>(this);
        }

        nonLinearAds = new ArrayList<>();

        // Collects NonLinear elements from every NonLinearAds child, in document order. A
        // NonLinear that is not wrapped in NonLinearAds is not found.
        NodeList nonLinearNodeList = (NodeList)xpath.evaluate("NonLinearAds/NonLinear", node, XPathConstants.NODESET);

        for (int i = 0; i < nonLinearNodeList.getLength(); ++i) {
            Node nonLinearNode = nonLinearNodeList.item(i);
            VastNonLinear ad = new VastNonLinear(nonLinearNode, xpath);
            // The owner is set after the child's constructor has finished, so it is not yet set
            // while that constructor runs.
            ad.owner = new WeakReference<>(this);
            nonLinearAds.add(ad);
        }

        companionAds = new ArrayList<>();

        // Built the same way as the non-linear list. Only Companion elements inside a CompanionAds
        // child are found.
        NodeList companionNodeList = (NodeList)xpath.evaluate("CompanionAds/Companion", node, XPathConstants.NODESET);

        for (int i = 0; i < companionNodeList.getLength(); ++i) {
            Node companionNode = companionNodeList.item(i);
            VastCompanion ad = new VastCompanion(companionNode, xpath);
            ad.owner = new WeakReference<>(this);
            companionAds.add(ad);
        }
    }

    /**
     * Equality uses id alone; every other field is ignored.
     */
    @Override
    public final boolean equals(Object o) {
        // A null argument fails instanceof and gives false. The comparison is case-sensitive, and
        // two elements that both lack an id attribute compare equal through their empty ids.
        if (o instanceof VastCreativeElement) {
            VastCreativeElement other = (VastCreativeElement)o;
            return this.id.equals(other.id);
        } else {
            return false;
        }
    }
}
