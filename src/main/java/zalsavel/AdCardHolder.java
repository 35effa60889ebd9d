/*
 * Card-style native ad holder whose views are looked up by resource id when the base constructor
 * calls findViews, after which the whole item is made clickable. It binds no image, media,
 * subtitle or body view, so those fields stay null and the base class setters for them return
 * without effect.
 */
package zalsavel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;

public class AdCardHolder extends BaseNativeAdHolder {

    public AdCardHolder(View view) {
        super(view);
        view.setClickable(true);
    }

    @Override
    protected final void findViews(View view) {
        headerContainer = (FrameLayout) ButterKnife.findById(view, R.id.header_container);
        clickableArea = ButterKnife.findById(view, R.id.header_clickable_region);
        adChoicesContainer = (FrameLayout) ButterKnife.findById(view, R.id.adChoicesContainer);
        ctaContainer = (FrameLayout) ButterKnife.findById(view, R.id.cta_container);
        privacyContainer = (FrameLayout) ButterKnife.findById(view, R.id.privacy_container);
        // The icon and title ids come from the ads library's own resource class, not from the
        // app's.
        iconView = (ImageView) ButterKnife.findById(view, com.facebook.ads.R.id.icon);
        titleView = (TextView) ButterKnife.findById(view, com.facebook.ads.R.id.title);
        socialContextView = (TextView) ButterKnife.findById(view, R.id.social_context);
        ctaView = (TextView) ButterKnife.findById(view, R.id.cta);
        privacyIconView = (ImageView) ButterKnife.findById(view, R.id.i_icon);
        adLabelView = (TextView) ButterKnife.findById(view, R.id.ad_label);
    }
}
