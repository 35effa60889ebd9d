/*
 * Ping event that starts a fresh session ID and records the send time before the base send.
 */
package zalsavel;

final public class PingEvent extends BaseEvent {
  private String source;

  public PingEvent(String source) {
    super("ping");
    this.source = source;
  }

  @Override
  final protected void populate(EventPayload payload) {

  }

  @Override
  final protected String describe() {
    return "trackPing" + " : " + source;
  }

  @Override
  final public void send() {
    // Done before super.send, which builds the payload, so the payload picks up the refreshed
    // session ID.
    SessionId.instance.refreshSessionId();
    SessionId.instance.lastSentTime = System.currentTimeMillis();
    super.send();
  }
}
