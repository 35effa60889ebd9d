package zalsavel;

/**
 * Holds one OfferHandler given at construction; the field is never reassigned here.
 */
public final class ValueHolder {
    private OfferHandler value;

    public ValueHolder(OfferHandler value) {
        this.value = value;
    }
}
