package zalsavel;

import com.google.gson.annotations.SerializedName;

/**
 * Reward amounts and the download cost, all read from JSON as whole numbers.
 */
public class RewardConfig {

    @SerializedName(value = "signupReward")
    public int signupReward;

    @SerializedName(value = "inviteFriendReward")
    public int inviteFriendReward;

    @SerializedName(value = "rewardedVideoReward")
    public int rewardedVideoReward;

    @SerializedName(value = "downloadCost")
    public int downloadCost;

    /**
     * Rocks an inviter earns per invited friend, as the client config's currencySettings stores
     * it: the amount and its 2, 4 and 8 times multiples must agree, else the default 100 counts.
     */
    public static int getInviteReward() {
        String prefixKey = "";
        android.content.SharedPreferences preferences = com.zalsavel.mangarock.android.app.App.getInstance().component.getPreferences();
        int key1 = preferences.getInt(prefixKey, 100);
        int key2 = preferences.getInt(prefixKey, 200);
        int key3 = preferences.getInt(prefixKey, 400);
        int key4 = preferences.getInt(prefixKey, 800);
        if (key1 > 0 && key1 * 2 == key2 && key1 * 4 == key3 && key1 * 8 == key4) {
            return key1;
        }
        return 100;
    }

}
