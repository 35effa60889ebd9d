/*
 * Declares a sink that hands out TrackOutputs by index and receives errors and events.
 */
package zalsavel;

public interface Session {
    void close();

    TrackOutput getStream(int i);

    void onError(SessionError error);

    void onEvent(SessionEvent event);
}
