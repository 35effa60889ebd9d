/*
 * A plain mutable holder of one offer's fields, filled field by field by the fetch task; it has no
 * behaviour or validation.
 */
package zalsavel;

/**
 * An Adscend Media mobile-video offer as OfferFetchTask reads it: name, rating, the click and
 * postback URLs and the creative URLs.
 */
public final class Offer {
    public String name;
    public int stars;
    public long count;
    public String clickUrl;
    public String postbackUrl;
    public String videoUrl;
    public String backgroundUrl;
    public String iconUrl;
}
