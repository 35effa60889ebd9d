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

    public abstract void load();

    public abstract void bindView(View view);

    public View createView(ViewMode viewMode) {
        ViewerAdView adView = (ViewerAdView) ((LayoutInflater) App.getInstance().component.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903348, null, false);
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
