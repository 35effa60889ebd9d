/*
 * Gson fills each field from the JSON key in its SerializedName annotation. Absent keys leave the
 * Strings null and the ints 0.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

/**
 * JSON model of a rock transaction's "extra" object: its sub type and, for friend invitations,
 * the invited user.
 */
public class TransactionExtra {
    @SerializedName("subType")
    public String type;
    @SerializedName("userId")
    public String userId;
    /**
     * The key mid fills mangaId, and msid fills sourceId.
     */
    @SerializedName("mid")
    public int mangaId;
    @SerializedName("msid")
    public int sourceId;
    @SerializedName("name")
    public String name;
    @SerializedName("network")
    public String network;
    @SerializedName("referredCode")
    public String referredCode;
}
