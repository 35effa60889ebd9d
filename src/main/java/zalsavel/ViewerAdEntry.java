package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalsavel.mangarock.android.viewer.internal.ads.ViewerAdView;

public abstract class ViewerAdEntry {

    protected long createdTime;

    public void recordImpression() {
        getAdData().markLoaded();
    }

    public boolean isDisplayable() {
        return getAdData().isLoaded();
    }

    public ViewerAdEntry() {
        createdTime = System.currentTimeMillis();
    }

    protected abstract CachedAd getAdData();

    /**
     * Releases the ad from the view it was bound to; by default the same as detach().
     */
    public void load() {
        detach();
    }

    /**
     * Binds the ad to its view; by default the same as showAd(view).
     */
    public void bindView(View view) {
        showAd(view);
    }

    /**
     * Registers the ad's view for clicks and impressions. Entries of ad networks override it.
     */
    public void showAd(View adRootView) {
    }

    /**
     * Undoes showAd(). Entries of ad networks override it.
     */
    public void detach() {
    }

    /**
     * The ad's page became visible with the ad bound to its view.
     */
    public void show() {
        recordImpression();
    }

    /**
     * The ad's page left the screen.
     */
    public void hide() {
        detach();
    }

    /**
     * Whether the ad has nothing to display yet, so a new one should be requested next time.
     */
    public boolean shouldRetry() {
        return !isDisplayable();
    }

    public View createView(ViewMode viewMode) {
        ViewerAdView adView = (ViewerAdView) ((LayoutInflater) App.getInstance().component.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewer_ad_page, null, false);
        adView.bindViews();
        return adView;
    }

    public String getSubtitle() {
        return null;
    }

    public abstract void destroy();

    public final boolean isExpired() {
        return getAdData().isExpired();
    }
}
