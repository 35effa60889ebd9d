package zalsavel;

/**
 * Renders one track of the media a VideoPlayer plays (video or audio); the player prepares it and
 * sends it messages, such as a new volume.
 */
public abstract class MediaRenderer implements VideoPlayer.MessageTarget {
}
