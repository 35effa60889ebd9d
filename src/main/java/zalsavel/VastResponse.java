/*
 * Parses VAST XML into a list of VastAdElement objects ordered by their sequence. One constructor
 * parses a raw XML reader through parseDocument; the other reads an already parsed node with the
 * caller's XPath. Both run parseAds, which reads the version and every VAST/Ad child and throws
 * when there are none, so a constructed response always holds at least one ad.
 */
package zalsavel;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class VastResponse {
    public String source;
    public String version;
    public AdSpaceSize config;
    public ArrayList<VastAdElement> ads;

    public VastResponse(StringReader xml, String source, AdSpaceSize config) throws Exception {
        this.source = source;
        this.config = config;
        ads = new ArrayList<VastAdElement>();

        XPath xPath = XPathFactory.newInstance().newXPath();

        Document document = parseDocument(xml);

        parseAds(document, xPath);
    }

    /**
     * True when the first ad after sorting is a wrapper with a non-empty ad tag URI; an empty list
     * gives false.
     */
    public boolean isWrapperWithTag() {
        if (!ads.isEmpty() && ads.get(0).isWrapper && !TextUtils.isEmpty(ads.get(0).vastAdTagUri)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a response from an already parsed node using the caller's XPath; version and ads are
     * read relative to that node.
     */
    public VastResponse(Node node, XPath xpath, String source, AdSpaceSize config) throws Exception {
        this.source = source;
        this.config = config;
        ads = new ArrayList<VastAdElement>();

        parseAds(node, xpath);
    }

    private void parseAds(Node node, XPath xPath) throws Exception {
        // Paths are relative to node, so it must be the document or an element with a VAST child;
        // a missing version attribute evaluates to an empty string.
        version = xPath.evaluate("VAST/@version", node);

        NodeList nodeList = (NodeList) xPath.evaluate("VAST/Ad", node, XPathConstants.NODESET);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node n = nodeList.item(i);
            VastAdElement vastAd = new VastAdElement(n, xPath);
            ads.add(vastAd);
        }

        // Collections.sort is stable, so ads with equal sequence keep document order, e.g.
        // sequences 2, 1, 1 become 1, 1, 2 with both 1s in their original order.
        Collections.sort(ads, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                VastAdElement a = (VastAdElement) lhs;
                VastAdElement b = (VastAdElement) rhs;
                if (a.sequence < b.sequence) {
                    return -1;
                }
                if (a.sequence > b.sequence) {
                    return 1;
                }
                return 0;
            }
        });

        // Checked after sorting; the exception propagates out of both constructors.
        if (ads.isEmpty()) {
            throw new Exception("Empty Ads");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Null or any other type is never equal.
        if (!(o instanceof VastResponse)) return false;

        VastResponse vastResponse = (VastResponse) o;

        // Order matters: ads are compared pairwise by position, using VastAdElement's id equality.
        if (ads.size() != vastResponse.ads.size()) {
            return false;
        }

        for (int i = 0, l = ads.size(); i < l; i++) {
            if (!ads.get(i).equals(vastResponse.ads.get(i))) {
                return false;
            }
        }

        return true;
    }

    public static Document parseDocument(Reader reader) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

        // The parser is namespace-unaware and non-validating and drops comments; the two
        // setFeature calls below are not guarded, so a parser rejecting them throws
        // ParserConfigurationException out of this method.
        documentBuilderFactory.setNamespaceAware(false);
        documentBuilderFactory.setValidating(false);
        documentBuilderFactory.setIgnoringComments(true);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/namespaces", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/validation", false);

        try {
            // Each Apache-specific feature sits in its own try, so a parser lacking one still gets
            // the others; these two turn off DTD grammar and external DTD loading.
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
        } catch (Exception ignore) { // ignore
        }

        try {
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception ignore) { // ignore
        }

        // do not resolve external entities; not every parser supports these features
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Exception ignore) { // ignore
        }

        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignore) { // ignore
        }

        return documentBuilderFactory.newDocumentBuilder().parse(new InputSource(reader));
    }
}
