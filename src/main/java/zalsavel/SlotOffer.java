package zalsavel;

/**
 * JSON model of an offered slot. value and rate are primitives and default to zero.
 */
public class SlotOffer {

    @JsonKey(name = "value")
    public int value;

    @JsonKey(name = "type")
    public String type;

    @JsonKey(name = "rate")
    public float rate;

}
