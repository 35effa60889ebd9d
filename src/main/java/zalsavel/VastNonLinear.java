/*
 * Parses a VAST NonLinear creative by reading its scaling attributes and minimum suggested
 * duration on top of what VastCreative reads. It then passes its click-through and click-tracking
 * text to the parent's setters.
 */
package zalsavel;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class VastNonLinear extends VastCreative {

    public boolean scalable;
    public boolean maintainAspectRatio;
    public int minSuggestedDuration;

    public VastNonLinear(Node n, XPath xPath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        super(n, xPath);

        // Only the exact lowercase text "true" sets these flags, so a missing attribute or "TRUE"
        // leaves them false.
        this.scalable = "true".equals(xPath.evaluate("@scalable", n));
        this.maintainAspectRatio = "true".equals(xPath.evaluate("@maintainAspectRatio", n));
        // A missing attribute evaluates to an empty string, which parseTimeOffset turns into 0.
        this.minSuggestedDuration = parseTimeOffset(xPath.evaluate("@minSuggestedDuration", n));

        super.setClickThrough(xPath.evaluate("NonLinearClickThrough", n));
        super.setClickTracking(xPath.evaluate("NonLinearClickTracking", n));
    }

}
