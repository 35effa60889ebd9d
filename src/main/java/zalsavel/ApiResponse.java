package zalsavel;

/**
 * Response envelope with a numeric code and data kept as a raw string.
 */
public class ApiResponse {

    @JsonName(value = "code")
    public int code;

    @JsonName(value = "data")
    public String data;
}
