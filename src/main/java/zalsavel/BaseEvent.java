/*
 * Template for tracked events: send builds a payload, tags it with the event name, lets the
 * subclass fill it and hands it to ComponentRegistry.
 */
package zalsavel;

import android.text.TextUtils;

public abstract class BaseEvent {
  protected final String eventName;

  public BaseEvent(final String eventName) {
    this.eventName = eventName;
  }

  public void send() {
    boolean validCategory = !TextUtils.isEmpty(eventName);

    // A null or empty name sends nothing.
    if (!validCategory) {
      return;
    }

    SdkLogger.debug("VPEventRequest", describe());

    EventPayload payload = createPayload();
    payload.eventName = eventName;
    populate(payload);
    ComponentRegistry.getInstance().dispatch(payload, describe());
  }

  protected EventPayload createPayload() {
    return new EventPayload();
  }

  abstract protected void populate(EventPayload payload);

  abstract protected String describe();
}
