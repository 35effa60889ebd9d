/*
 * Full-screen overlay that animates a rock reveal with Rebound springs. The constructor picks one
 * of two layouts by screen aspect ratio, binds the child views, and creates one spring per
 * animated property, each copying its current value onto that property. When the public
 * iconFlipSpring settles, its listener starts the second phase: the rock info slides up, the ad
 * shrinks and drops, and the shadow fades. When the ad's translate spring settles, animating is
 * cleared; when the rock info settles, expanded is set. collapse acts only when expanded is true
 * and animating is false, then fades and slides everything out and hides the view.
 */
package com.zalsavel.mangarock.android.views.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;

import zalsavel.AdCardHolder;
import zalsavel.BaseNativeAdHolder;
import zalsavel.CachedAd;
import zalsavel.FacebookMediaAdHolder;
import zalsavel.SharedClickListener;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import zalsavel.WheelClickListener;
import zalsavel.WheelTouchListener;

public class WheelReceiveRockView extends FrameLayout {

    @Bind(R.id.root_bg) View mBackground;
    @Bind(R.id.view_container) public View mViewContainer;
    @Bind(R.id.rock_info_container) View mRockInfoContainer;
    @Bind(R.id.primary_info_text) TextView mPrimaryText;
    @Bind(R.id.primary_info_bg) ImageView mPrimaryInfoBg;
    @Bind(R.id.primary_info_icon) ImageView mPrimaryIcon;
    @Bind(R.id.primary_info_bg_shadow) ImageView mPrimaryInfoBgShadow;
    @Bind(R.id.ad_container) View mAdContainer;
    @Bind(R.id.secondary_info_text) TextView mSecondaryText;
    @Bind(R.id.native_ad_container) View mNativeAdContainer;

    /**
     * Public so callers can set their values; each spring drives only the properties its listener
     * writes in the constructor.
     */
    public Spring backgroundSpring;
    public Spring containerSpring, containerAlphaSpring;
    public Spring rockInfoSpring;
    public Spring iconFlipSpring, iconAlphaSpring, iconScaleSpring;
    public Spring primaryInfoSpring, primaryTextSpring;

    private final SpringSystem springSystem;

    /**
     * Chosen once by layout width and used by setAd; it wraps mNativeAdContainer.
     */
    private BaseNativeAdHolder adHolder;

    /**
     * collapse reads both flags; the listeners clear animating and set expanded when their springs
     * settle.
     */
    public boolean animating = false, expanded = false;

    /**
     * Started only from the iconFlip at-rest listener, never directly by callers.
     */
    private Spring adScaleSpring, adTranslateSpring;
    private Spring shadowSpring;

    /**
     * Also decides which ad holder type is built.
     */
    private boolean useWideLayout;

    public WheelReceiveRockView(Context context) {
        this(context, null);
    }

    public WheelReceiveRockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelReceiveRockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Screens wider than 9:16 get the wide layout
        useWideLayout = getResources().getDisplayMetrics().widthPixels /
                (float) getResources().getDisplayMetrics().heightPixels > 0.5625f;

        // Inflates with this view as the parent, so the layout's children attach here; this must
        // come before ButterKnife.bind, which looks them up.
        inflate(context, useWideLayout ? R.layout.wheel_receive_rock_wide : R.layout.wheel_receive_rock, this);

        // Fills every @Bind field through the generated binder; all later steps use those fields.
        ButterKnife.bind(this, this);

        // The wide layout gets an AdCardHolder and the other gets a FacebookMediaAdHolder, both
        // over the same container.
        adHolder = useWideLayout ? new AdCardHolder(mNativeAdContainer) : new FacebookMediaAdHolder(mNativeAdContainer);

        // We manually center the rockInfoContainer
        FrameLayout.LayoutParams infoLp = new FrameLayout.LayoutParams(mRockInfoContainer.getLayoutParams());
        // The new params copy only the width and height from the existing ones, because
        // getLayoutParams returns a plain ViewGroup.LayoutParams.
        infoLp.gravity = Gravity.CENTER;
        mRockInfoContainer.setLayoutParams(infoLp);

        // Centering the ad container means its default center pivot is the screen center, so
        // adScaleSpring shrinks it in place.
        FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(mAdContainer.getLayoutParams());
        adLp.gravity = Gravity.CENTER;
        mAdContainer.setLayoutParams(adLp);


        // A single spring system steps every spring created below.
        springSystem = SpringSystem.create();

        Spring background = springSystem.createSpring();
        SpringConfig backgroundConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 15.0);
        // Each config is checked before it is attached, so a null config stops construction with
        // IllegalArgumentException.
        if (backgroundConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        background.setSpringConfig(backgroundConfig);
        background.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // The spring value is used directly as alpha, so collapse's 1 to 0 fades the
                // background out.
                mBackground.setAlpha((float) spring.getCurrentValue());
            }
        });
        backgroundSpring = background;

        Spring container = springSystem.createSpring();
        SpringConfig containerConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 10.0);
        if (containerConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        container.setSpringConfig(containerConfig);
        container.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Value in pixels; collapse runs it from 0 to the collapse offset dimension.
                mViewContainer.setTranslationY((float) spring.getCurrentValue());
            }
        });
        containerSpring = container;

        Spring containerAlpha = springSystem.createSpring();
        SpringConfig containerAlphaConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 10.0);
        if (containerAlphaConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        containerAlpha.setSpringConfig(containerAlphaConfig);
        containerAlpha.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                mViewContainer.setAlpha((float) spring.getCurrentValue());
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // This runs whenever the spring settles, at any value. After collapse() drives it
                // to 0, the whole view is hidden once the fade ends.
                WheelReceiveRockView.this.setVisibility(View.GONE);
            }
        });
        containerAlphaSpring = containerAlpha;

        Spring iconFlip = springSystem.createSpring();
        // Uses Origami tension 8 and friction 4, not bounciness and speed like the others; the
        // value is used directly as degrees of Y rotation.
        SpringConfig iconFlipConfig = SpringConfig.fromOrigamiTensionAndFriction(8.0, 4.0);
        if (iconFlipConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        iconFlip.setSpringConfig(iconFlipConfig);
        iconFlip.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // update the rotation
                mPrimaryIcon.setRotationY((float) spring.getCurrentValue());
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // Starts the second phase once the flip settles. Example: ad height 800, info
                // height 200 and half-rock 60 give top = 400 - 100 + 60 = 360, so the rock info
                // slides from 0 to -360. Integer division drops odd pixels.
                super.onSpringAtRest(spring);

                final int infoHeight = mRockInfoContainer.getHeight(),
                        top = (mAdContainer.getHeight() / 2 - infoHeight / 2) + getResources().getDimensionPixelOffset(R.dimen.wheel_receive_rock_half_rock_height);

                // space out the icon and the ad
                rockInfoSpring
                        .setCurrentValue(0)
                        .setEndValue(-top)
                ;

                // resetViews hides the ad container, so it must be shown here before its springs
                // run.
                mAdContainer.setVisibility(View.VISIBLE);

                // Ad starts at full size and shrinks to 60%; while the value stays above 0.8 the
                // adScale listener swaps in the cut info background.
                adScaleSpring
                        .setCurrentValue(1)
                        .setEndValue(.6);
                // Moves the ad down 100 pixels; when this spring settles, animating is cleared.
                adTranslateSpring
                        .setCurrentValue(0)
                        .setEndValue(100);

                // The shadow alpha jumps to 1 (resetViews left it at 0) and then fades back to 0.
                shadowSpring
                        .setCurrentValue(1)
                        .setEndValue(0);
            }
        });
        iconFlipSpring = iconFlip;

        Spring iconAlpha = springSystem.createSpring();
        // Speeds 3 here and 1 below make these icon and text springs slower than the speed-10 and
        // speed-15 ones.
        SpringConfig iconAlphaConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 3.0);
        if (iconAlphaConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        iconAlpha.setSpringConfig(iconAlphaConfig);
        iconAlpha.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                mPrimaryIcon.setAlpha((float) spring.getCurrentValue());
            }
        });
        iconAlphaSpring = iconAlpha;

        Spring iconScale = springSystem.createSpring();
        SpringConfig iconScaleConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 1.0);
        if (iconScaleConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        iconScale.setSpringConfig(iconScaleConfig);
        iconScale.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Same value on both axes keeps the scaling uniform.
                mPrimaryIcon.setScaleX((float) spring.getCurrentValue());
                mPrimaryIcon.setScaleY((float) spring.getCurrentValue());
            }
        });
        iconScaleSpring = iconScale;

        Spring primaryText = springSystem.createSpring();
        SpringConfig primaryTextConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 1.0);
        if (primaryTextConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        primaryText.setSpringConfig(primaryTextConfig);
        primaryText.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // primaryInfoSpring also writes mPrimaryText alpha, so when both move in the same
                // frame the listener that runs last sets the value.
                mPrimaryText.setAlpha((float) spring.getCurrentValue());
            }
        });
        primaryTextSpring = primaryText;

        Spring primaryInfo = springSystem.createSpring();
        SpringConfig primaryInfoConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 1.0);
        if (primaryInfoConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        primaryInfo.setSpringConfig(primaryInfoConfig);
        primaryInfo.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // One value drives the background's alpha and scale together with the text alpha,
                // so all of them grow and fade as one.
                mPrimaryInfoBg.setAlpha((float) spring.getCurrentValue());
                mPrimaryInfoBg.setScaleX((float) spring.getCurrentValue());
                mPrimaryInfoBg.setScaleY((float) spring.getCurrentValue());

                mPrimaryText.setAlpha((float) spring.getCurrentValue());
            }
        });
        primaryInfoSpring = primaryInfo;

        Spring rockInfo = springSystem.createSpring();
        SpringConfig rockInfoConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 10.0);
        if (rockInfoConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        rockInfo.setSpringConfig(rockInfoConfig);
        rockInfo.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Value in pixels; the iconFlip at-rest listener sends it from 0 to a negative
                // top, moving the info upward.
                mRockInfoContainer.setTranslationY((float) spring.getCurrentValue());
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // Set on rest at any value, which is what lets a later collapse run.
                expanded = true;
            }
        });
        rockInfoSpring = rockInfo;

        // springs for the ad view.
        Spring adScale = springSystem.createSpring();
        SpringConfig adScaleConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 10.0);
        if (adScaleConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        adScale.setSpringConfig(adScaleConfig);
        adScale.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                mAdContainer.setScaleY((float) spring.getCurrentValue());
                mAdContainer.setScaleX((float) spring.getCurrentValue());

                // Example: during the 1 to 0.6 shrink, values like 0.9 set the cut image (every
                // frame until 0.8 is crossed), while 0.7 sets nothing; resetViews restores the
                // uncut image.
                if (spring.getCurrentValue() > 0.8) mPrimaryInfoBg.setImageResource(R.drawable.wheel_receive_rock_info_bg_cut);
            }
        });
        adScaleSpring = adScale;

        Spring adTranslate = springSystem.createSpring();
        SpringConfig adTranslateConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 10.0);
        if (adTranslateConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        adTranslate.setSpringConfig(adTranslateConfig);
        adTranslate.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                mAdContainer.setTranslationY((float) spring.getCurrentValue());
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // This is the only place in this class that clears animating; collapse returns
                // early while it is true.
                animating = false;
            }
        });
        adTranslateSpring = adTranslate;

        Spring shadow = springSystem.createSpring();
        SpringConfig shadowConfig = SpringConfig.fromBouncinessAndSpeed(5.0, 15.0);
        if (shadowConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        shadow.setSpringConfig(shadowConfig);
        shadow.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Starts at 0 from resetViews and is only raised by the iconFlip at-rest listener.
                mPrimaryInfoBgShadow.setAlpha((float) spring.getCurrentValue());
            }
        });
        shadowSpring = shadow;

        // Puts the views into their start state before any spring moves them.
        resetViews();

        // The guard views have no bound fields, so they are looked up by id here, after inflation.
        findViewById(R.id.ad_interactable_guard).setOnClickListener(WheelClickListener.create(this));
        mBackground.setOnClickListener(WheelTouchListener.create(this));
        findViewById(R.id.rock_interactable_guard).setOnClickListener(SharedClickListener.getInstance());
    }

    /**
     * Runs only when the view is expanded and not animating, and clears expanded first so repeat
     * calls do nothing. The container slides out to the collapse offset while it and the
     * background fade out to 0.
     */
    public final void collapse() {
        if (animating) return;

        if (!expanded) return;

        expanded = false;

        // Each spring is snapped to its expanded value before its end value is set, so the
        // collapse always starts from the same pose whatever values were left before.
        containerSpring
                .setCurrentValue(0)
                .setEndValue(getResources().getDimensionPixelOffset(R.dimen.wheel_receive_rock_collapse_offset));
        containerAlphaSpring
                .setCurrentValue(1)
                .setEndValue(0);
        backgroundSpring
                .setCurrentValue(1)
                .setEndValue(0);
    }

    public void setIcon(int iconRes) {
        mPrimaryIcon.setImageResource(iconRes);
    }

    public void setPrimaryText(String text) {
        mPrimaryText.setText(text);
    }

    public void setSecondaryText(String text) {
        mSecondaryText.setText(text);
    }

    /**
     * Delegates to whichever holder the constructor chose for the current layout.
     */
    public void setAd(CachedAd cachedAd) {
        adHolder.bindEntry(cachedAd);
    }

    public static void noOp() {}

    /**
     * Restores the uncut background, hides the ad, puts the info back at 0 and clears the shadow.
     * Spring values, container alpha and the view's own visibility are left as they are, so a view
     * hidden by collapse stays GONE.
     */
    public void resetViews() {
        mPrimaryInfoBg.setImageResource(R.drawable.wheel_receive_rock_info_bg);
        mAdContainer.setVisibility(INVISIBLE);
        mRockInfoContainer.setTranslationY(0);
        mPrimaryInfoBgShadow.setAlpha(0);
    }
}
