/*
 * Starts LatestUpdatesFilterActivity so that its fragment exists, then builds one source radio
 * button through LatestRadioButtonFactory. It checks the button's minimum width and bottom margin
 * in pixels, then pins the two hard-coded dimen ids to their resource entry names.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.widget.GridLayout;
import android.widget.RadioButton;

import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivity;
import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dimen ids the source buttons hold name their minimum width and margin.
 */
@RunWith(RobolectricTestRunner.class)
public class LatestRadioButtonFactoryTest {

    @Test
    public void dimenIdsNameTheSourceButtonSizes() {
        LatestUpdatesFilterActivity activity = Robolectric.buildActivity(LatestUpdatesFilterActivity.class).setup().get();
        // The fragment is found by its simple class name used as the tag, so setup must have added
        // it under that tag.
        LatestUpdatesFilterFragment fragment = (LatestUpdatesFilterFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LatestUpdatesFilterFragment.class.getSimpleName());
        Resources res = activity.getResources();
        float density = res.getDisplayMetrics().density;

        RadioButton button = new LatestRadioButtonFactory(fragment).createButton();

        // dp values become pixels by multiplying by the display density and rounding: at density
        // 1.5, 96 gives 144 and 8 gives 12.
        assertEquals(Math.round(96 * density), button.getMinWidth());
        assertEquals(Math.round(8 * density), ((GridLayout.LayoutParams) button.getLayoutParams()).bottomMargin);
        assertEquals("min_width_source_radio_button,margin_source_radio_button",
                res.getResourceEntryName(2131427572) + "," + res.getResourceEntryName(2131427565));
    }
}
