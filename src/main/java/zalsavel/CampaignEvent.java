/*
 * Campaign event that swaps in an AskRequest payload and stores the campaign ID in its ask field.
 */
package zalsavel;

final public class CampaignEvent extends BaseEvent {
  private String campaignId;

  public CampaignEvent(String campaignId) {
    super("campaign");
    this.campaignId = campaignId;
  }

  @Override
  final protected EventPayload createPayload() {
    return new AskRequest();
  }

  /**
   * The cast holds because createPayload above returns an AskRequest.
   */
  @Override
  final protected void populate(EventPayload payload) {
    ((AskRequest)payload).ask = campaignId;
  }

  @Override
  final protected String describe() {
    return "trackCampaign(ask: " + campaignId + ")";
  }
}
