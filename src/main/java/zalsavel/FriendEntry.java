package zalsavel;

/**
 * JSON model of a friend entry. Each field maps to the key named in its annotation.
 */
public class FriendEntry {

    @JsonKey(name = "mid")
    public Integer mid;

    @JsonKey(name = "msid")
    public Integer msid;

    @JsonKey(name = "name")
    public String name;

    @JsonKey(name = "network")
    public NetworkProvider network;

    @JsonKey(name = "subType")
    public String subType;

    @JsonKey(name = "friend_id")
    public String friendId;

    @JsonKey(name = "referredCode")
    public String referredCode;

}
