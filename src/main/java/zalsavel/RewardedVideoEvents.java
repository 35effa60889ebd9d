/*
 * Declares the rewarded video callbacks, each tagged with a demand source name so the implementer
 * can route it; SupersonicManager handles them by looking up the matching DemandSource.
 */
package zalsavel;

/**
 * Supersonic rewarded videos interface.
 */
public interface RewardedVideoEvents
{

	void onRewardedVideoInitSuccess(Placement2 placement, String demandSourceName);

	void onRewardedVideoInitFail(String description, String demandSourceName);

	void onRewardedVideoNoMoreOffers(String demandSourceName);

	void onRewardedVideoAdCredited(int i, String demandSourceName);

    void	onRewardedVideoAdOpened(String demandSourceName);

	void onRewardedVideoAdClosed(String demandSourceName);

    void    onRewardedVideoShowFail             (String description, String demandSourceName);

}
