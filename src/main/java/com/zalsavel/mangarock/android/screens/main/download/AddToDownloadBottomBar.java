/*
 * A bottom bar for adding a manga's chapters to downloads. It inflates its own layout and shows a
 * thumbnail and name. Its two download views are enabled only while chapters are selected. It can
 * switch to a slot state that hides the rock information. Clicks are passed out through a Runnable
 * for getting more and a DownloadClickListener, which receives the hasUnlocked and rockSelected
 * flags as they stand at click time. The grouped view lists let a single ButterKnife.apply call
 * change several views at once.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalsavel.mangarock.android.R;

import java.util.List;

import zalsavel.BottomBarEnabledSetter;
import zalsavel.DownloadBarVisibilitySetter;

public class AddToDownloadBottomBar extends FrameLayout {
    @Bind(R.id.img_manga_thumbnail) ImageView mImgMangaThumbnail;
    @Bind(R.id.txt_manga_name) TextView mTxtMangaName;
    @Bind(R.id.txt_download_n_chapters) public TextView mDownloadNChapters;
    @Bind(R.id.txt_btn_download_rock) public TextView mBtnDownloadText;
    @Bind(R.id.btn_download_rocks) public TextView mBtnDownloadRock;
    @Bind(R.id.container_rock_info) View mRockInfoContainer;

    @Bind(R.id.txt_rock_info) public TextView mTxtRockInfo;
    @Bind(R.id.txt_slots_available) public TextView mSlotAvailable;

    @Bind({R.id.container_currency_info,
            R.id.container_rock_info,
            R.id.txt_slots_available})
    public List<View> mCurrencyInfoViews;

    @Bind({R.id.container_currency_info,
            R.id.container_rock_info})
    public List<View> mRockInfoViews;

    @Bind({R.id.container_currency_info,
            R.id.txt_slots_available})
    public List<View> mSlotInfoViews;

    @Bind({R.id.btn_download_rocks,
            R.id.txt_btn_download_rock})
    List<View> mDownloadBtns;

    /**
     * ButterKnife.apply calls these setters once for each view in a list, passing the given
     * Boolean.
     */
    public ButterKnife.Setter<View, Boolean> visibilitySetter = DownloadBarVisibilitySetter.getInstance();
    ButterKnife.Setter<View, Boolean> enabledSetter = BottomBarEnabledSetter.getInstance();

    /**
     * Receives the bar's two flags as they are at the moment a download view is clicked.
     */
    public interface DownloadClickListener {
        void onDownloadClick(boolean hasUnlocked, boolean rockSelected);
    }

    public AddToDownloadBottomBar(Context context) {
        this(context, null);
    }

    public AddToDownloadBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddToDownloadBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation attaches the layout to this bar, and binding must follow it; the fields stay
        // null until bind runs.
        View v = inflate(context, R.layout.add_to_download_bottom_bar, this);
        ButterKnife.bind(this, v);
        mDownloadNChapters.setText("Unlock this manga to download it");
        // The bar starts with the currency info views switched off through visibilitySetter and
        // the download views disabled, since no chapters are selected yet.
        ButterKnife.apply(mCurrencyInfoViews, visibilitySetter, false);
        setNumberOfSelectedChapters(0);
    }

    /**
     * A false value maps to GONE rather than INVISIBLE, so hidden views take up no space.
     */
    public static void applyVisibility(View view, Boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    public static void applyEnabled(View view, Boolean enabled) {
        view.setEnabled(enabled);
    }

    public void setMangaInfo(String thumbnailUrl, String name) {
        Glide.with(getContext())
                .load(thumbnailUrl)
                .into(mImgMangaThumbnail);

        mTxtMangaName.setText(name);
    }

    public void setNumberOfSelectedChapters(int count) {
        // Example: a count of 3 enables both download views, while 0 or any negative count
        // disables them.
        ButterKnife.apply(mDownloadBtns, enabledSetter, count > 0);
    }

    public boolean hasUnlocked = false;
    public boolean rockSelected = false;

    /**
     * All three currency views are first set false and then the container and slots text are set
     * true, so only the rock info container stays off. The rock button gives way to the text
     * button, and hasUnlocked becomes true for later clicks.
     */
    public final void showSlotState() {
        mDownloadNChapters.setVisibility(GONE);
        ButterKnife.apply(mCurrencyInfoViews, visibilitySetter, false);
        ButterKnife.apply(mSlotInfoViews, visibilitySetter, true);
        mBtnDownloadRock.setVisibility(GONE);
        mBtnDownloadText.setVisibility(VISIBLE);
        mSlotAvailable.setText(R.string.download_unlocked);
        hasUnlocked = true;
    }

    Runnable getMoreRunnable;

    public void setOnGetMoreClickRunnable(Runnable runnable) {
        getMoreRunnable = runnable;
    }

    DownloadClickListener downloadListener;

    public void setOnDownloadClickRunnable(DownloadClickListener runnable) {
        downloadListener = runnable;
    }

    @OnClick(R.id.txt_get_more_rock)
    public void onGetMoreRockClick(View view) {
        // With no runnable set, the click does nothing.
        if (getMoreRunnable != null) {
            getMoreRunnable.run();
        }

    }

    @OnClick({R.id.btn_download_rocks, R.id.txt_btn_download_rock})
    public void onDownloadButtonClick(View view) {
        if (downloadListener != null) {
            // The flags are read at click time, so an earlier showSlotState makes hasUnlocked true
            // here; rockSelected is not changed anywhere inside this class.
            downloadListener.onDownloadClick(hasUnlocked, rockSelected);
        }
    }


}
