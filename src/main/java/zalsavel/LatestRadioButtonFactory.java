/*
 * Builds the radio buttons for the latest-updates filter's grid radio group, and styles each one
 * from the fragment's resources and medium typeface. Each call returns a new button with its own
 * layout params, so the buttons never share a params object.
 */
package zalsavel;

import android.content.res.Resources;
import android.support.v7.widget.AppCompatRadioButton;
import android.widget.GridLayout;
import android.widget.RadioButton;

import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment;
import com.zalsavel.mangarock.android.views.GridLayoutRadioGroup;

public final class LatestRadioButtonFactory implements GridLayoutRadioGroup.ButtonFactory {
    private final LatestUpdatesFilterFragment fragment;

    public LatestRadioButtonFactory(LatestUpdatesFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final RadioButton createButton() {
        LatestUpdatesFilterFragment fragment = this.fragment;
        Resources resources = fragment.getContext().getResources();
        RadioButton appCompatRadioButton = new AppCompatRadioButton(fragment.getContext());
        // The minimum width comes from a dimension resource read as a pixel offset, so every
        // button is at least that wide.
        appCompatRadioButton.setMinWidth(resources.getDimensionPixelOffset(R.dimen.min_width_source_radio_button));
        appCompatRadioButton.setTypeface(fragment.mediumTypeface);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        // getDimension returns a float, which the cast truncates. Only the bottom margin is set,
        // and it spaces the grid rows apart.
        layoutParams.setMargins(0, 0, 0, (int) resources.getDimension(R.dimen.margin_source_radio_button));
        appCompatRadioButton.setLayoutParams(layoutParams);
        return appCompatRadioButton;
    }
}
