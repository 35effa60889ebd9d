/*
 * Binds a filter row, gives the source group a factory for styled radio buttons, and attaches one
 * checked-change listener to each group. The status and sort listeners map the checked button id
 * to an integer and store it in MangaListPreferences. The source listener takes a MangaSource from
 * the checked button's tag. The owner sets filterState and supplies the callback, and steps that
 * use either of them are skipped while it is null.
 */
package com.zalsavel.mangarock.android.screens.filter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.views.GridLayoutRadioGroup;

import java.util.List;

import zalsavel.MangaListPreferences;

/**
 * Row holding the source, read-status and sort radio groups. Status and sort choices are written
 * straight to MangaListPreferences. A source choice updates filterState and goes to the callback.
 */
public class NormalHolder extends RecyclerView.ViewHolder {

    protected Context context;

    @Bind(R.id.source_group)
    public GridLayoutRadioGroup mSourcesGroup;

    @Bind(R.id.status_group)
    public GridLayoutRadioGroup mStatusGroup;

    @Bind(R.id.sort_option_group)
    public GridLayoutRadioGroup mSortOptionGroup;

    /**
     * Assigned by the owner after construction; until then source selections still reach the
     * callback but are not recorded here.
     */
    public FilterState filterState;

    private Typeface typeface;
    private FilterCallback callback;

    public NormalHolder(Context context, View itemView, FilterCallback callback) {
        super(itemView);
        // Style 0 is Typeface.NORMAL; this one instance is shared by every button the factory
        // creates.
        typeface = Typeface.create("sans-serif-medium", 0);
        this.context = context;
        this.callback = callback;
        // Must run before the group setup below, which dereferences the bound group fields.
        ButterKnife.bind(this, itemView);

        mSourcesGroup.setFactory(() -> {
            Resources resources = context.getResources();
            AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
            radioButton.setMinWidth(resources.getDimensionPixelOffset(R.dimen.min_width_source_radio_button));
            radioButton.setTypeface(typeface);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.setMargins(0, 0, 0, (int) resources.getDimension(R.dimen.margin_source_radio_button));
            radioButton.setLayoutParams(lp);
            return radioButton;
        });

        mSourcesGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The tag is cast to MangaSource, so every button in this group must carry one; ids
            // matching no child view are ignored.
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            if (radioButton != null) {
                MangaSource mangaSource = (MangaSource) radioButton.getTag();
                if (filterState != null) {
                    filterState.sourceId = mangaSource.getId();
                }
                if (this.callback != null) {
                    this.callback.onSourceSelected(mangaSource);
                }
            }
        });

        mStatusGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int filterMode;
            // Checked id maps to a mode: the unread button gives 2, the read button gives 1, and
            // any other id gives 0.
            if (checkedId == R.id.unread_checkbox) {
                filterMode = 2;
            } else if (checkedId == R.id.readed_checkbox) {
                filterMode = 1;
            } else {
                filterMode = 0;
            }
            // Writing only on change avoids storing the same mode again when the group reports the
            // button that is already current.
            if (MangaListPreferences.getFilterMode() != filterMode) {
                MangaListPreferences.setFilterMode(filterMode);
            }
        });

        mSortOptionGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int sortOption;
            // a_to_z gives 1, z_to_a gives 0, and any other id gives 2; for example, checking
            // sort_option_z_to_a stores 0.
            if (checkedId == R.id.sort_option_a_to_z) {
                sortOption = 1;
            } else if (checkedId == R.id.sort_option_z_to_a) {
                sortOption = 0;
            } else {
                sortOption = 2;
            }
            if (MangaListPreferences.getMangaSortBy() != sortOption) {
                MangaListPreferences.setMangaSortBy(sortOption);
            }
        });
    }

    @OnClick(R.id.tv_view_all)
    public void onViewAllClick(View view) {
        if (this.callback != null) {
            this.callback.onViewAllRequested();
        }
    }

    /**
     * The three ints use -1 as their unset value; of these fields, this class only ever assigns
     * sourceId.
     */
    public static final class FilterState {
        public int sourceId = -1;
        public int status = -1;
        public int sortOption = -1;
        public List<MangaSource> sources;
    }

    public interface FilterCallback {
        void onViewAllRequested();
        void onSourceSelected(MangaSource source);
    }
}
