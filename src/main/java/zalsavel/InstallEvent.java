/*
 * Install event that sends the base payload under the name 'install' with no extra fields.
 */
package zalsavel;

final public class InstallEvent extends BaseEvent {
  public InstallEvent() {
    super("install");
  }

  @Override
  final protected void populate(EventPayload payload) {
  }

  @Override
  final protected String describe() {
    return "trackInstall";
  }
}
