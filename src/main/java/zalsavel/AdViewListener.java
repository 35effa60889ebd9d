/*
 * Contract for an ad view source: load, show into a VPAdView, priority, timeout, pause and
 * release.
 */
package zalsavel;

import com.elbelor.sdk.VPAdView;

public interface AdViewListener {
    public void load();
    public void show(VPAdView adView, VPAdView.ShownListener listener);

    public int getPriority();
    public int getTimeout();
    public void pause2();
    public void release();
}
