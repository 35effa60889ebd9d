package zalsavel;

/**
 * Each constant's JSON name and value string are the same lowercase word.
 */
public enum NetworkProvider {

    @JsonKey(name = "tapjoy") TAPJOY("tapjoy"),
    @JsonKey(name = "supersonic") SUPERSONIC("supersonic"),
    @JsonKey(name = "facebook") FACEBOOK("facebook"),
    @JsonKey(name = "nativex") NATIVEX("nativex"),
    @JsonKey(name = "adscend") ADSCEND("adscend");

    @JsonKey(name = "value")
    public String value;

    private NetworkProvider(String value) {
        this.value = value;
    }
}
