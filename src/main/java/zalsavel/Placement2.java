/*
 * An immutable value holding one rewarded video placement. Its four fields are set once by the
 * constructor and joined into a readable line by toString.
 */
package zalsavel;

/**
 * A rewarded video placement as the Supersonic controller reports it when rewarded video is
 * ready: its id and name and the reward it grants.
 */
public final class Placement2 {

    public final int placementId;
    public final String placementName;
    public final String rewardName;
    public final int rewardAmount;

    public Placement2(int placementId, String placementName, String rewardName, int rewardAmount) {
        this.placementId = placementId;
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public final String toString() {
        // With name "A", id 3, amount 10 and reward "coins", this gives "A (3): 10 coins".
        return placementName + " (" + placementId + "): " + rewardAmount + " " + rewardName;
    }
}
