/*
 * Parses a VAST creative element into its pixel sizes and static, iframe or HTML resources, with
 * base fields read from the parent element. Subclasses can replace inherited click lists with a
 * single value, and getResourceType picks which resource to render.
 */
package zalsavel;

import android.text.TextUtils;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class VastCreative extends VastAdBase {
    /**
     * Integer codes returned by getResourceType.
     */
    public static final class ResourceType {
        public static final int STATIC = 1;
        public static final int IFRAME = 2;
        public static final int HTML = 3;
        public static final int NONE = 4;
        private static final int[] VALUES = new int[] {STATIC, IFRAME, HTML, NONE};
    }

    public int width;
    public int height;
    public int expandedWidth;
    public int expandedHeight;
    public String staticResource;
    public String staticCreativeType;
    public String iFrameResource;
    public String htmlResource;

    public VastCreative(Node node, XPath xpath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        // The base class is built from the parent node, so its shared fields come from the
        // enclosing element, not this one.
        super(node.getParentNode(), xpath);
        try {
            // A missing attribute evaluates to an empty string, so parseInt throws and the field
            // falls back to 0; the same holds for non-numeric text.
            width = Integer.parseInt(xpath.evaluate("@width", node));
        } catch (NumberFormatException e) {
            width = 0;
        }
        try {
            height = Integer.parseInt(xpath.evaluate("@height", node));
        } catch (NumberFormatException e) {
            height = 0;
        }
        try {
            expandedWidth = Integer.parseInt(xpath.evaluate("@expandedWidth", node));
        } catch (NumberFormatException e) {
            expandedWidth = 0;
        }
        try {
            expandedHeight = Integer.parseInt(xpath.evaluate("@expandedHeight", node));
        } catch (NumberFormatException e) {
            expandedHeight = 0;
        }

        staticResource = xpath.evaluate("StaticResource", node);
        staticCreativeType = xpath.evaluate("StaticResource/@creativeType", node);
        iFrameResource = xpath.evaluate("IFrameResource", node);
        htmlResource = xpath.evaluate("HTMLResource", node);

        // Static and iframe resources are trimmed, while HTML content keeps its whitespace.
        if (!TextUtils.isEmpty(staticResource)) staticResource = staticResource.trim();
        if (!TextUtils.isEmpty(iFrameResource)) iFrameResource = iFrameResource.trim();
    }

    protected final void setClickThrough(String value) {
        // A non-empty value replaces every inherited click-through with the single trimmed value;
        // null or empty keeps the existing list.
        if (!TextUtils.isEmpty(value)) {
            clickThroughs.clear();
            clickThroughs.add(value.trim());
        }
    }

    protected final void setClickTracking(String value) {
        if (!TextUtils.isEmpty(value)) {
            clickTrackings.clear();
            clickTrackings.add(value.trim());
        }
    }

    /**
     * Checks in a fixed priority of static, then HTML, then iframe. For example, a creative with
     * both HTML and iframe content reports HTML, and one with none reports NONE.
     */
    public final int getResourceType() {
        if (!TextUtils.isEmpty(staticResource)) {
            return ResourceType.STATIC;
        }
        if (!TextUtils.isEmpty(htmlResource)) {
            return ResourceType.HTML;
        }
        if (!TextUtils.isEmpty(iFrameResource)) {
            return ResourceType.IFRAME;
        }

        return ResourceType.NONE;
    }
}
