/*
 * Holder for the full media ad layout, filling every view field the base class declares, image,
 * media view, subtitle and body included, so each base setter has a view to act on. Unlike
 * AdCardHolder it does not make the item clickable; clicks are registered on the header region by
 * the entry.
 */
package zalsavel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.MediaView;
import com.zalsavel.mangarock.android.R;

public final class FacebookMediaAdHolder extends BaseNativeAdHolder {

    public FacebookMediaAdHolder(View view) {
        super(view);
    }

    @Override
    protected final void findViews(View view) {
        headerContainer = (FrameLayout) ButterKnife.findById(view, R.id.header_container);
        clickableArea = ButterKnife.findById(view, R.id.header_clickable_region);
        adChoicesContainer = (FrameLayout) ButterKnife.findById(view, R.id.adChoicesContainer);
        ctaContainer = (FrameLayout) ButterKnife.findById(view, R.id.cta_container);
        privacyContainer = (FrameLayout) ButterKnife.findById(view, R.id.privacy_container);
        // Both an image view and a media view are bound; bindEntry hides both, and the entry
        // decides which one to show.
        imageView = (ImageView) ButterKnife.findById(view, R.id.native_ad_image);
        mediaView = (MediaView) ButterKnife.findById(view, R.id.native_ad_media);
        iconView = (ImageView) ButterKnife.findById(view, com.facebook.ads.R.id.icon);
        titleView = (TextView) ButterKnife.findById(view, com.facebook.ads.R.id.title);
        subtitleView = (TextView) ButterKnife.findById(view, R.id.subtitle);
        socialContextView = (TextView) ButterKnife.findById(view, R.id.social_context);
        ctaView = (TextView) ButterKnife.findById(view, R.id.cta);
        privacyIconView = (ImageView) ButterKnife.findById(view, R.id.i_icon);
        bodyView = (TextView) ButterKnife.findById(view, R.id.description);
        adLabelView = (TextView) ButterKnife.findById(view, R.id.ad_label);
    }
}
