/*
 * A list row view that inflates manga_list_item into itself, binds its children with ButterKnife
 * and offers setters for the title, three subtitles, thumbnail, selection mode, checked state and
 * an arbitrary data object. Taps on the row and on the more button go to an optional
 * ItemActionListener together with the stored data. Thumbnails load through Glide, and
 * ThumbnailLoadListener, which holds the views only weakly, hides the progress bar and toggles the
 * no-image view when loading ends. Selectable mode swaps the more button for the checkbox
 * container, and checked state is shown as the view's activated state.
 */
package com.zalsavel.mangarock.android.screens.main.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import com.bumptech.glide.request.RequestListener;

public class MangaListItem extends FrameLayout implements View.OnClickListener {
    @Bind(R.id.img_thumbnail)
    ImageView mImgThumbnail;

    @Bind(R.id.progress)
    ProgressBar mProgressBar;

    @Bind(R.id.txt_title)
    TextView mTxtTitle;

    @Bind(R.id.txt_subtitle_1)
    TextView mTxtSubtitle1;

    @Bind(R.id.txt_subtitle_2)
    TextView mTxtSubtitle2;

    @Bind(R.id.txt_subtitle_3)
    TextView mTxtSubtitle3;

    @Bind(R.id.btn_more)
    View mBtnMore;

    @Bind(R.id.thumbnail_container)
    View mThumbnailContainer;

    @Bind(R.id.checkbox_container)
    View mCheckboxContainer;

    @Bind(com.facebook.ads.R.id.checkbox)
    ImageView mCheckBox;

    @Bind(R.id.no_image)
    View mNoImageView;

    Context context;

    /**
     * selectable is also read by setThumbnail, where it decides whether a failed load shows the
     * no-image view.
     */
    boolean selectable;
    boolean checked;
    String name;
    String subtitle1;
    String subtitle2;
    String subtitle3;
    /**
     * An opaque payload that is handed back to customClickListener on every click; this view never
     * inspects it.
     */
    Object data;

    ItemActionListener customClickListener;

    public MangaListItem(Context context) {
        this(context, null);
    }

    public MangaListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain into this one, so every instance inflates, binds and
     * registers itself as its own click listener here exactly once.
     */
    public MangaListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // inflate attaches manga_list_item to this FrameLayout and returns it, so the bound fields
        // refer to this row's own children.
        ButterKnife.bind(this, inflate(context, R.layout.manga_list_item, this));
        setOnClickListener(this);
        selectable = false;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (customClickListener != null)
            customClickListener.onItemClick(this, data);
    }

    @OnClick(R.id.btn_more)
    public void onMoreButtonClick(View v) {
        // The more button reports through onItemLongClick, anchored on mBtnMore rather than on the
        // whole row.
        if (customClickListener != null)
            customClickListener.onItemLongClick(mBtnMore, data);
    }

    public void setThumbnail(String imageUrl) {
        // A null or empty URL only shows the no-image view and starts no request; the progress bar
        // keeps whatever visibility it had.
        if (TextUtils.isEmpty(imageUrl)) {
            mNoImageView.setVisibility(VISIBLE);
            return;
        }

        mNoImageView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);

        // The listener captures selectable as it is now, so changing selectable after this call
        // does not change how this request handles a failure.
        Glide.with(mImgThumbnail.getContext())
                .from(String.class)
                .load(imageUrl)
                .listener(new ThumbnailLoadListener(mProgressBar,
                        mNoImageView, selectable))
                .into(mImgThumbnail);
    }

    public void setName(String name) {
        this.name = name;
        mTxtTitle.setText(name);
    }

    public void setSubtitle1(String subtitle1) {
        this.subtitle1 = subtitle1;
        mTxtSubtitle1.setText(subtitle1);
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
        mTxtSubtitle2.setText(subtitle2);
    }

    public void setSubtitle3(String subtitle3) {
        this.subtitle3 = subtitle3;
        mTxtSubtitle3.setText(subtitle3);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // The two modes exclude each other: exactly one of the checkbox container and the more
        // button is visible.
        if (selectable) {
            mCheckboxContainer.setVisibility(View.VISIBLE);
            mBtnMore.setVisibility(View.GONE);
        } else {
            mCheckboxContainer.setVisibility(View.GONE);
            mBtnMore.setVisibility(View.VISIBLE);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Checked state is expressed as the activated state, which state-list drawables keyed on
        // activated can render.
        setActivated(this.checked);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setOnCustomClickListener(ItemActionListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    /**
     * Holds the views weakly so that a pending image request does not keep a row's views
     * reachable.
     */
    private static final class ThumbnailLoadListener implements RequestListener {
        WeakReference<View> progressBarRef;
        WeakReference<View> placeholderRef;
        boolean showPlaceholderOnFail;

        public ThumbnailLoadListener(ProgressBar progressBar,
                View placeholder,
                boolean showPlaceholderOnFail) {
            progressBarRef = new WeakReference<>(progressBar);
            placeholderRef = new WeakReference<>(placeholder);
            this.showPlaceholderOnFail = showPlaceholderOnFail;
        }

        // Called when the image could not be loaded
        @Override
        public final boolean onException(Exception e,
                Object model,
                Target target,
                boolean isFirstResource) {
            // A failure always hides the progress bar, but it shows the no-image view only if the
            // row was selectable when the request started.
            if (progressBarRef.get() != null) {
                progressBarRef.get().setVisibility(GONE);
            }
            if (placeholderRef.get() != null && showPlaceholderOnFail) {
                placeholderRef.get().setVisibility(VISIBLE);
            }
            // Returning false leaves Glide's default failure handling on the target in place.
            return false;
        }

        // Called when the image is ready
        @Override
        public final boolean onResourceReady(Object resource,
                Object model,
                Target target,
                boolean isFromMemoryCache,
                boolean isFirstResource) {
            // Success hides both the progress bar and the no-image view, whatever the value of
            // selectable.
            if (progressBarRef.get() != null) {
                progressBarRef.get().setVisibility(GONE);
            }
            if (placeholderRef.get() != null) {
                placeholderRef.get().setVisibility(GONE);
            }
            // Returning false lets Glide set the loaded image on the target itself.
            return false;
        }
    }

}
