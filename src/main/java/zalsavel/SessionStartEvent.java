/*
 * Session-start event that sends the base payload under 'session_start' with nothing added.
 */
package zalsavel;

final public class SessionStartEvent extends BaseEvent {
  public SessionStartEvent() {
    super("session_start");
  }

  @Override
  final protected void populate(EventPayload payload) {

  }

  @Override
  final protected String describe() {
    return "startSession";
  }
}
