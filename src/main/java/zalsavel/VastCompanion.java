/*
 * Companion creative from a VAST document. The base class reads size and resources; this class
 * adds alt text and takes click-through and tracking from the companion-specific elements.
 */
package zalsavel;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class VastCompanion extends VastCreative {
    public String altText;

    public VastCompanion(Node node, XPath xpath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {

        super(node, xpath);

        altText = xpath.evaluate("AltText", node);

        // Each setter replaces the inherited list only when the element has text; an absent
        // element leaves the base values in place.
        setClickThrough(xpath.evaluate("CompanionClickThrough", node));
        setClickTracking(xpath.evaluate("CompanionClickTracking", node));
    }
}
