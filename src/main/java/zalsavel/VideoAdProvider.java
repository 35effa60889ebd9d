/*
 * Declares the calls a video-reward manager makes on one network. Any loading state belongs to the
 * implementation. Because play returns nothing, its results reach the caller only through the
 * listener given to setSource.
 */
package zalsavel;

import android.app.Activity;
import android.content.Intent;

/**
 * A rewarded-video network (Facebook Audience Network, Supersonic) as VideoRewardManager drives
 * it: attached to the screen, told of its lifecycle, asked whether a video is ready and to play
 * it. Its events go to the VideoRewardListener set as source.
 */
public interface VideoAdProvider {
    /** Key of the provider in VideoRewardManager (its network's value). */
    String getName();

    void attach(Activity activity);

    void setSource(VideoRewardListener source);

    /** Whether a video is loaded and can be played now. */
    boolean isAvailable();

    /** Plays the loaded video; does nothing when none is ready. */
    void play();

    /**
     * Receives the host activity's result callback with its arguments unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();
}
