/*
 * Session-stop event that sends the base payload under 'session_stop' with nothing added.
 */
package zalsavel;

final public class SessionStopEvent extends BaseEvent {
  public SessionStopEvent() {
    super("session_stop");
  }

  @Override
  final protected void populate(EventPayload payload) {

  }

  @Override
  final protected String describe() {
    return "stopSession";
  }
}
