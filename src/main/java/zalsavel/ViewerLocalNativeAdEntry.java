/*
 * Builds a native-style ad page from local ad data. The constructor fetches a count through
 * reflection, picks one random index and reads that ad's link, icon, subtitle, call-to-action,
 * image, body and headline by that index. createView inflates the shared ad layout, fills its text
 * fields, loads both images with Glide and sets a click listener. The given item serves as the
 * cached ad data behind the base's impression, expiry and display checks. load and bindView are
 * overridden as empty, so the base's detach and showAd are never reached through them.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zalsavel.mangarock.android.viewer.internal.ads.ViewerAdView;

public final class ViewerLocalNativeAdEntry extends ViewerAdEntry {
    private static final TagLogger logger = TagLogger.builder().tag("ViewerLocalNativeAd").build();
    ActionButtonItem nativeAd;
    protected String linkUrl;
    protected String iconUrl;
    protected String subtitleText;
    protected String ctaText;
    protected String imageUrl;
    protected String bodyText;
    protected String headline;


    public final void bindView(View view) {
    }

    public final void load() {
    }

    public final void destroy() {
    }

    protected final CachedAd getAdData() {
        return this.nativeAd;
    }

    public ViewerLocalNativeAdEntry(ActionButtonItem adItem) {
        try {
            this.nativeAd = adItem;
            int size;
            try {
                // This count sets the upper bound of the random index as size - 1.
                size = (Integer) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The same index is used for every field below, so all texts and images come from one
            // ad.
            int adIndex = RandomUtil.randomInRange(0, size - 1);
            try {
                Object[] args = {adIndex};
                this.linkUrl = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                Object[] args = {adIndex};
                this.iconUrl = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                Object[] args = {adIndex};
                this.subtitleText = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                Object[] args = {adIndex};
                this.ctaText = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                Object[] args = {adIndex};
                this.imageUrl = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                Object[] args = {adIndex};
                this.bodyText = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                Object[] args = {adIndex};
                this.headline = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            // Any failure in these reads has already been unwrapped to its cause, and it leaves
            // the constructor through rethrow without a checked declaration.
            throw rethrow(thrown);
        }
    }

    public final View createView(final ViewMode viewMode) {
        ViewerAdView layout = (ViewerAdView) super.createView(viewMode);
        layout.adViews.title.setText(this.headline);
        // getSubtitle is not overridden here, so the base's null is set and the TextView shows it
        // as empty. The fetched subtitle text goes into socialContext instead.
        layout.adViews.subtitle.setText(getSubtitle());
        layout.adViews.socialContext.setText(this.subtitleText);
        layout.adViews.body.setText(this.bodyText);
        layout.adViews.callToAction.setText(this.ctaText);
        layout.adViews.sponsoredLabel.setText("Sponsored");

        Context context = App.getInstance().component.getContext();

        // Glide loads both images asynchronously, so the view is returned before they arrive.
        Glide.with(context).load(this.iconUrl).into(layout.adViews.iconImage);
        Glide.with(context).load(this.imageUrl).into(layout.adViews.coverImage);
        // The listener gets this entry and the app context, not an activity.
        layout.setOnClickListener(ContextClickListener.create(this, context));

        return layout;
    }

    /**
     * Package-private so a listener in this package can open the link with a context it supplies.
     */
    final void openLink(Context context) {
        AdUrlLauncher.open(context, this.linkUrl);
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable unchanged.
        throw (T) thrown;
    }
}
