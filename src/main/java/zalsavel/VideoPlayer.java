package zalsavel;

import com.mopub.nativeads.NativeVideoController;

/**
 * Player controls together with the callback and message-target interfaces used with them.
 */
public interface VideoPlayer {

  public static interface EventListener {
    void onPlayWhenReadyCommitted();

    /**
     * Called when an error occurs.
     *
     * @param error The error.
     */
    void onPlayerError(PlaybackException error);

    /**
     * Called when the playback state changes.
     *
     * @param playWhenReady Whether playback will proceed when ready.
     * @param playbackState The playback state.
     */
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
  }
  
  public static interface MessageTarget {
    /**
     * An implementation may reject a message by throwing PlaybackException.
     */
    void onMessage(int messageType, Object payload) throws PlaybackException;
  }

  void stop();

  void release();
  
  void prepare(MediaRenderer... renderers);

  void setPlayWhenReady(boolean playWhenReady);

  void seekTo(long popupPositionMin);

  long getCurrentPosition();

  int getPlaybackState();

  long getDuration();

  boolean isPlaying();

  void sendMessage(MediaRenderer audioRenderer, int messageVolumeControlType,
                   Object newVolume);

  void setVideoController(NativeVideoController mediaVideoController);
}
