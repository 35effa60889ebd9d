/*
 * Install-referrer event that copies the given referrer string into the payload's referrer field
 * before dispatch.
 */
package zalsavel;

final public class InstallReferrerEvent extends BaseEvent {
  private String referrer;

  public InstallReferrerEvent(String referrer) {
    super("install_referrer");
    this.referrer = referrer;
  }

  @Override
  final protected void populate(EventPayload payload) {
    payload.referrer = referrer;
  }

  @Override
  final protected String describe() {
    return "trackInstallReferrer(referrer: " + referrer + ")";
  }
}
