/*
 * Push-open event that puts the given campaign ID into the payload's dspCampaignId field.
 */
package zalsavel;

final public class PushOpenEvent extends BaseEvent {
  private String campaignId;

  public PushOpenEvent(String campaignId) {
    super("push_open");
    this.campaignId = campaignId;
  }

  @Override
  final protected void populate(EventPayload payload) {
    payload.dspCampaignId = campaignId;
  }

  @Override
  final protected String describe() {
    return "trackPushOpen(campaignId: " + campaignId + ")";
  }
}
