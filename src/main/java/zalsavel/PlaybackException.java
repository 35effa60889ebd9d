/*
 * A checked exception carrying either a message or an underlying cause of a playback failure.
 */
package zalsavel;

/**
 * A failure of media playback, reported to VideoPlayer.EventListener.onPlayerError.
 */
public final class PlaybackException extends Exception {

    public PlaybackException(String message) {
        super(message);
    }

    public PlaybackException(Throwable cause) {
        super(cause);
    }
}
