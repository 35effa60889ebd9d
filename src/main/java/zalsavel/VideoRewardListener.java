/*
 * Callbacks a video ad provider uses to report ad readiness, clicks, display errors, closing, and
 * granted or failed rewards.
 */
package zalsavel;

/**
 * Callbacks for video ad and reward events
 */
public interface VideoRewardListener {
    void onRewardGranted(VideoAdProvider provider, int rockCount);

    void onRewardError(VideoAdProvider provider, String error);

    void onAdReady(VideoAdProvider provider);

    void onAdClicked(VideoAdProvider provider);

    void onShowError(VideoAdProvider provider, String error);

    void onAdClosed(VideoAdProvider provider);
}
