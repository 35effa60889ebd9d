/*
 * Update event named 'update'; the version appears only in the log description and is not put in
 * the payload.
 */
package zalsavel;

final public class UpdateEvent extends BaseEvent {
  private String version;

  public UpdateEvent(String version) {
    super("update");
    this.version = version;
  }

  @Override
  final protected void populate(EventPayload payload) {

  }

  @Override
  final protected String describe() {
    return "trackUpdate(version: " + version + ")";
  }
}
