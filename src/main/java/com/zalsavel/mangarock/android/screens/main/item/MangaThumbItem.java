/*
 * A grid cell view that shows a manga cover with a title, a subtitle and an optional badge, and
 * inflates manga_thumb_item into itself in each constructor. Covers load through Glide with center
 * crop and a placeholder. ThumbItemImageListener holds the item weakly and hides the loading
 * spinner when loading ends, showing or hiding the no-image view to match. The no-image view and
 * the badge sit in ViewStubs that are inflated on first need and then cached in fields. Taps on
 * the cell and on the more button go, with the stored data, to an optional ItemActionListener.
 */
package com.zalsavel.mangarock.android.screens.main.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalsavel.mangarock.android.R;

import java.lang.ref.WeakReference;

import com.bumptech.glide.request.target.Target;
import zalsavel.ItemActionListener;
import zalsavel.TagLogger;
import com.bumptech.glide.request.RequestListener;

/**
 * View for displaying manga
 */
public class MangaThumbItem extends FrameLayout implements View.OnClickListener {
    private final static TagLogger logger = TagLogger.builder().tag("MangaThumbItem").build();

    @Bind(R.id.image_container)
    View mImageContainer;

    @Bind(com.facebook.ads.R.id.image)
    ImageView mImageView;

    @Bind(com.facebook.ads.R.id.title)
    TextView mTitleTextView;

    @Bind(R.id.txt_subtitle)
    TextView mSubtitleTextView;

    @Bind(R.id.btn_more)
    View mMoreButton;

    @Bind(R.id.progress)
    ProgressBar mLoadingView;

    /**
     * Null until the badge stub is inflated by setBadgeText or setupBadgeTextView.
     */
    public TextView badgeTextView;

    /**
     * Inflated from the no_image_wrapper stub only when an empty URL or a failed load first needs
     * it, and null until then.
     */
    View noImageView;

    Context context;

    String title;
    String subtitle;
    String imageUrl;
    Object data;

    ItemActionListener customClickListener;

    /**
     * Each of the three constructors repeats the same inflate, bind and listener setup instead of
     * chaining to the others.
     */
    public MangaThumbItem(Context context) {
        super(context);
        this.context = context;

        ButterKnife.bind(this, inflate(context, R.layout.manga_thumb_item, this));
        setOnClickListener(this);
    }

    public MangaThumbItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        ButterKnife.bind(this, inflate(context, R.layout.manga_thumb_item, this));
        setOnClickListener(this);
    }

    public MangaThumbItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        ButterKnife.bind(this, inflate(context, R.layout.manga_thumb_item, this));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports the cover image view, not the whole cell, as the clicked view.
        if (customClickListener != null)
            customClickListener.onItemClick(mImageView, data);
    }

    @OnClick(R.id.btn_more)
    public void onMoreButtonClick() {
        if (customClickListener != null) {
            customClickListener.onItemLongClick(mMoreButton, data);
        }
    }

    public void setImageUrl(String imageUrl) {
        // The URL is stored before it is checked, so imageUrl always holds the value from the last
        // call, even an empty one.
        this.imageUrl = imageUrl;
        if (TextUtils.isEmpty(this.imageUrl)) {
            if (noImageView == null) {
                // An inflated ViewStub is removed from the hierarchy, so later lookups return
                // null; the cached noImageView covers those calls.
                ViewStub viewStub = (ViewStub) findViewById(R.id.no_image_wrapper);
                if (viewStub != null) {
                    noImageView = ButterKnife.findById(viewStub.inflate(), R.id.no_image);
                }
            }

            noImageView.setVisibility(VISIBLE);
            mLoadingView.setVisibility(GONE);
            return;
        }

        // Hides a no-image view left over from an earlier empty URL or failed load when this cell
        // receives a real URL.
        if (noImageView != null) {
            noImageView.setVisibility(GONE);
        }

        mImageContainer.setBackgroundColor(Color.WHITE);
        mLoadingView.setVisibility(VISIBLE);
        // The placeholder drawable shows until the image arrives; if the load fails, the listener
        // shows the no-image view instead.
        Glide.with(context)
                .from(String.class)
                .load(this.imageUrl)
                .centerCrop()
                .listener(new ThumbItemImageListener(this))
                .placeholder(R.drawable.manga_cover_placeholder)
                .into(mImageView);
    }

    public void setTitle(String title) {
        this.title = title;
        mTitleTextView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        mSubtitleTextView.setText(subtitle);
    }

    public void setBadgeText(String badgeText) {
        // Only the first call inflates the stub; later calls reuse the cached badge view.
        if (badgeTextView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.badge_wrapper);
            View inflatedView = viewStub.inflate();
            badgeTextView = ButterKnife.findById(inflatedView, R.id.badge);
        }
        badgeTextView.setText(badgeText);
    }

    public void setupBadgeTextView() {
        // Requires that the badge stub has not been inflated yet, either here or by setBadgeText,
        // because an inflated stub is no longer found by findViewById.
        ViewStub viewStub = (ViewStub) findViewById(R.id.badge_wrapper);
        View inflatedView = viewStub.inflate();
        badgeTextView = ButterKnife.findById(inflatedView, R.id.badge);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setOnCustomClickListener(ItemActionListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    /**
     * Keeps only a weak reference so that a slow request does not keep the cell reachable.
     */
    private static final class ThumbItemImageListener implements RequestListener {

        WeakReference<MangaThumbItem> itemRef;

        public ThumbItemImageListener(MangaThumbItem thumbItem) {
            itemRef = new WeakReference<>(thumbItem);
        }

        // Called when the image could not be loaded
        @Override
        public final boolean onException(Exception e,
                Object model,
                Target target,
                boolean isFirstResource) {
            // On failure it inflates the no-image stub if needed, shows it and hides the spinner;
            // if the cell has already been collected, nothing happens.
            if (itemRef.get() != null) {
                MangaThumbItem item = itemRef.get();
                if (item.noImageView == null) {
                    ViewStub viewStub = (ViewStub) item.findViewById(R.id.no_image_wrapper);
                    if (viewStub != null) {
                        item.noImageView =
                                ButterKnife.findById(viewStub.inflate(), R.id.no_image);
                    }
                }
                if (item.noImageView != null) {
                    item.noImageView.setVisibility(VISIBLE);
                }
                item.mLoadingView.setVisibility(GONE);
            }
            // Returning false leaves Glide's normal failure handling on the target in place.
            return false;
        }

        // Called when the image is ready
        @Override
        public final boolean onResourceReady(Object resource,
                Object model,
                Target target,
                boolean isFromMemoryCache,
                boolean isFirstResource) {
            // Success only hides views and never inflates the no-image stub.
            if (itemRef.get() != null) {
                if (itemRef.get().noImageView != null) {
                    itemRef.get().noImageView.setVisibility(GONE);
                }
                itemRef.get().mLoadingView.setVisibility(GONE);
            }
            return false;
        }
    }
}
