/*
 * Gson-mapped friend record; JSON keys friend_id and referredCode fill friendId and referredCode,
 * and network parses into a NetworkProvider constant.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class FriendEntry {

    @SerializedName("mid")
    public Integer mid;

    @SerializedName("msid")
    public Integer msid;

    @SerializedName("name")
    public String name;

    @SerializedName("network")
    public NetworkProvider network;

    @SerializedName("subType")
    public String subType;

    @SerializedName("friend_id")
    public String friendId;

    @SerializedName("referredCode")
    public String referredCode;

}
