/*
 * Builds VerticalStepIndicator in an AppCompat light themed context, checks its numeric ids
 * against resource entry names, and checks how state changes swap the bullet. ERROR blanks the
 * text set earlier and uses the error drawable. CURRENT brings back "2" with the current drawable.
 */
package com.zalsavel.mangarock.android.views.step_indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import zalsavel.R;

/**
 * The numeric ids VerticalStepIndicator holds (its layout, the ids ButterKnife binds, the bullet drawables and the
 * text styles) name the resources it means.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalStepIndicatorTest {

    @Test
    public void numericIdsNameTheStepResources() {
        // Wraps the application in an AppCompat light theme so the indicator is inflated with an
        // AppCompat theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        VerticalStepIndicator indicator = new VerticalStepIndicator(context);

        // The bound field must be the very view that findViewById returns for the literal, so the
        // binding and the literal agree.
        assertSame(indicator.mBulletContainerView, indicator.findViewById(0x7f0f0373));
        assertEquals("step_indicator", context.getResources().getResourceEntryName(2130903365));

        indicator.setBulletText("2");
        indicator.setState(VerticalStepIndicator.StepState.ERROR);
        assertEquals("", indicator.mBulletTextView.getText().toString());
        assertEquals("step_bullet_error", context.getResources().getResourceEntryName(
                shadowOf(indicator.mBulletTextView.getBackground()).getCreatedFromResId()));
        assertEquals("StepTextError", context.getResources().getResourceEntryName(2131558641));

        indicator.setState(VerticalStepIndicator.StepState.CURRENT);
        // CURRENT shows "2" again after ERROR blanked it, so the bullet text survives the error
        // state.
        assertEquals("2", indicator.mBulletTextView.getText().toString());
        assertEquals("step_bullet_current", context.getResources().getResourceEntryName(
                shadowOf(indicator.mBulletTextView.getBackground()).getCreatedFromResId()));
    }
}
