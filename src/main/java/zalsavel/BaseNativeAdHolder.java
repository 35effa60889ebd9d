/*
 * RecyclerView holder base for native ad cards: subclasses fill the view fields in findViews, and
 * a CachedAd entry drives the rest. bindEntry detaches any previous entry, hides the optional
 * views, then lets the new entry's onAttach call the setters here to show what it has; unbind
 * hands the entry back to the handler's cache or resets it. Every setter first checks its view for
 * null, so a layout lacking a view just skips it. A bind counts as fresh for four seconds, which
 * isExpired reports.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.mopub.nativeads.NativeRendererHelper;
import com.mopub.nativeads.StaticNativeAd;
import com.zalsavel.mangarock.android.R;

import java.util.concurrent.TimeUnit;

public abstract class BaseNativeAdHolder extends RecyclerView.ViewHolder {

    /**
     * The item view itself, cast in the constructor, so every layout used with these holders needs
     * a FrameLayout root.
     */
    protected FrameLayout rootLayout;

    protected FrameLayout headerContainer;
    protected View clickableArea;
    protected FrameLayout adChoicesContainer;
    protected FrameLayout ctaContainer;
    protected FrameLayout privacyContainer;
    protected ImageView imageView;
    protected MediaView mediaView;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView socialContextView;
    protected TextView ctaView;
    protected TextView bodyView;
    protected TextView adLabelView;
    protected ImageView privacyIconView;

    protected AdChoicesView adChoicesView;
    private NativeAd adChoicesAd;

    protected Target imageRequest;
    protected Target iconRequest;

    protected CachedAd adEntry;

    /**
     * Wall-clock time of the last bindEntry in milliseconds; zero until the first bind.
     */
    private long loadTime = 0;

    public BaseNativeAdHolder(View itemView) {
        super(itemView);
        this.rootLayout = (FrameLayout) itemView;
        // Runs inside the base constructor, before any subclass field initializers, so findViews
        // should only set fields declared here.
        findViews(itemView);
    }

    /**
     * Example: bound at 10000 ms, the holder reads as expired from 14001 ms on; with no entry or
     * an EmptyAd it is expired at once.
     */
    public final boolean isExpired() {
        return adEntry == null || adEntry instanceof EmptyAd
                || System.currentTimeMillis() > loadTime + TimeUnit.SECONDS.toMillis(4);
    }

    public final void bindEntry(CachedAd adEntry) {
        if (adEntry == null) {
            return;
        }

        // The previous entry must release its views, such as its click registration, before the
        // new entry takes them.
        if (this.adEntry != null) {
            this.adEntry.onDetach(this);
        }

        this.loadTime = System.currentTimeMillis();
        this.adEntry = adEntry;

        // Optional parts are hidden so a view shown for the previous ad does not carry over to the
        // next; onAttach re-shows only what the new ad uses. Title, icon, social context, body and
        // ad label are left as they are and depend on the new entry's setters.
        if (clickableArea != null) {
            clickableArea.setVisibility(View.GONE);
        }
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        if (mediaView != null) {
            mediaView.setVisibility(View.GONE);
        }
        if (privacyIconView != null) {
            privacyIconView.setVisibility(View.GONE);
        }
        if (ctaView != null) {
            ctaView.setVisibility(View.GONE);
        }
        if (subtitleView != null) {
            subtitleView.setVisibility(View.GONE);
        }
        if (adChoicesContainer != null) {
            adChoicesContainer.setVisibility(View.GONE);
        }
        if (privacyContainer != null) {
            privacyContainer.setVisibility(View.GONE);
        }
        if (ctaContainer != null) {
            ctaContainer.setVisibility(View.GONE);
        }

        this.adEntry.onAttach(this);

        // markLoaded runs only for an entry that is not already loaded.
        if (!this.adEntry.isLoaded()) {
            this.adEntry.markLoaded();
        }
    }

    public final void unbind(NativeAdHandler adHandler) {
        if (adEntry != null) {
            // After detaching, a still valid real ad goes back into the handler's cache for reuse,
            // while an expired entry or an EmptyAd is reset instead. Without a handler the entry
            // is only detached.
            adEntry.onDetach(this);

            if (adHandler != null && adEntry != null) {
                if (!adEntry.isExpired() && !(adEntry instanceof EmptyAd)) {
                    adHandler.adCache.recycleAd(adEntry);
                } else {
                    adEntry.onReset();
                }
            }

            // Cleared so that a later unbind or bindEntry does not detach the same entry twice.
            adEntry = null;
        }
    }

    public final void loadImage(String imageUrl) {
        if (imageView == null) {
            return;
        }

        // The returned target is kept in imageRequest, and the view is made visible right away,
        // before the image arrives.
        imageRequest = Glide.with(itemView.getContext())
                .from(String.class)
                .load(imageUrl)
                .into(imageView);

        imageView.setVisibility(View.VISIBLE);
    }

    public final void loadIcon(String iconUrl) {
        if (iconView == null) {
            return;
        }

        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconRequest = Glide.with(itemView.getContext())
                    .from(String.class)
                    .load(iconUrl)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(iconView);
        }
    }

    public final void showMedia(NativeAd nativeAd) {
        if (mediaView == null) {
            return;
        }

        mediaView.setNativeAd(nativeAd);
        mediaView.setVisibility(View.VISIBLE);
    }

    public final void loadIconFromAd(NativeAd nativeAd) {
        if (iconView == null) {
            return;
        }

        // Clearing cancels any earlier Glide load on this view, so a late result from a previous
        // ad can't overwrite the new icon.
        Glide.clear(iconView);
        NativeAd.Image icon = nativeAd.getAdIcon();
        loadIcon(icon.getUrl());
    }

    public final void setTitle(String title) {
        if (titleView == null) {
            return;
        }

        titleView.setText(title);
    }

    public final void setSubtitle(String subtitle) {
        if (subtitleView == null) {
            return;
        }

        // Empty or null text hides the view instead of leaving a blank line; setSocialContext and
        // setBody follow the same rule.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    public final void setSocialContext(String socialContext) {
        if (socialContextView == null) {
            return;
        }

        if (TextUtils.isEmpty(socialContext)) {
            socialContextView.setVisibility(View.GONE);
        } else {
            socialContextView.setVisibility(View.VISIBLE);
            socialContextView.setText(socialContext);
        }
    }

    public final void setCtaText(int callToAction) {
        if (ctaView == null) {
            return;
        }
        ctaView.setText(R.string.install_now);
    }

    public final void setBody(String body) {
        if (bodyView == null) {
            return;
        }

        if (TextUtils.isEmpty(body)) {
            bodyView.setVisibility(View.GONE);
        } else {
            bodyView.setText(body);
            bodyView.setVisibility(View.VISIBLE);
        }
    }

    public final void setAdLabel(String adLabel) {
        if (adLabelView == null) {
            return;
        }
        adLabelView.setText(adLabel);
    }

    public final TextView getAdLabelView() {
        return adLabelView;
    }

    /**
     * Both the container and the text are shown, since bindEntry hides both on each bind.
     */
    public final void showCallToAction() {
        if (ctaContainer!= null) {
            ctaContainer.setVisibility(View.VISIBLE);
        }
        if (ctaView != null) {
            ctaView.setVisibility(View.VISIBLE);
        }
    }

    public final void showAdChoices(NativeAd nativeAd) {
        // The container is shown before the null check below. The AdChoicesView is created on the
        // first call and whenever the ad changes, and reused on later calls for the same ad.
        if (adChoicesContainer != null) {
            adChoicesContainer.setVisibility(View.VISIBLE);
        }
        if (adChoicesContainer == null) {
            return;
        }

        if (adChoicesView == null || adChoicesAd != nativeAd) {
            adChoicesView = new AdChoicesView(itemView.getContext(), nativeAd, true);
            adChoicesAd = nativeAd;
        }

        adChoicesView.setVisibility(View.VISIBLE);

        // Clearing first keeps a single child and detaches the reused view, because
        // ViewGroup.addView throws when the child still has a parent.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);
    }

    public final void showPrivacyIcon(StaticNativeAd staticNativeAd) {
        if (privacyIconView == null) {
            return;
        }

        privacyIconView.setClickable(true);

        // The helper shows the privacy icon image in the view and opens the click-through URL when
        // it is tapped.
        NativeRendererHelper.addPrivacyInformationIcon(
                privacyIconView,
                staticNativeAd.getPrivacyInformationIconImageUrl(),
                staticNativeAd.getPrivacyInformationIconClickThroughUrl()
        );

        if (privacyContainer != null) {
            privacyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called once from the constructor; implementations look up their views in the item view and
     * leave the rest null.
     */
    protected abstract void findViews(View view);

    public final FrameLayout getRootLayout() {
        return rootLayout;
    }
}
