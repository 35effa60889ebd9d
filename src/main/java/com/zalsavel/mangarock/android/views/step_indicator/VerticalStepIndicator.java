package com.zalsavel.mangarock.android.views.step_indicator;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;

public class VerticalStepIndicator extends RelativeLayout {

    /**
     * Integer states for setState. A value outside 1 to 4 is still stored but leaves every view as
     * it was.
     */
    public static final class StepState {
        public static final int CURRENT = 1;
        public static final int DONE = 2;
        public static final int TODO = 3;
        public static final int ERROR = 4;

        private static final int[] stateValues = {
                CURRENT,
                DONE,
                TODO,
                ERROR
        };

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] cloneValues() {
            return stateValues.clone();
        }

        protected StepState() {
        }
    }

    @Bind(2131690355)
    ViewGroup mBulletContainerView;

    @Bind(2131690356)
    TextView mBulletTextView;

    @Bind(R.id.text)
    TextView mTextView;

    @Bind(2131690357)
    FrameLayout mFullContainer;

    @Bind(2131690358)
    public View mLineView;

    /**
     * Initial value only; the views are not styled until setState is first called.
     */
    private int state = StepState.DONE;
    private String bulletText;
    private Context context;

    public VerticalStepIndicator(Context context) {
        super(context);
        this.context = context;
        // Binds the annotated fields to the inflated children, so every setter can be used as soon
        // as construction ends.
        ButterKnife.bind(this, inflate(context, 2130903365, this));
    }

    public VerticalStepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ButterKnife.bind(this, inflate(context, 2130903365, this));
    }

    public VerticalStepIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ButterKnife.bind(this, inflate(context, 2130903365, this));
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case StepState.ERROR:
                // Error and to-do bullets show no text, but bulletText is kept, so switching back
                // to CURRENT or DONE shows it again.
                mBulletTextView.setText("");
                mBulletTextView.setBackgroundResource(2130837888);
                mTextView.setTextAppearance(context, 2131558641);
                mTextView.setTypeface(Typeface.create("sans-serif-medium", 0));
                break;
            case StepState.CURRENT:
                mBulletTextView.setText(bulletText);
                mBulletTextView.setBackgroundResource(2130837886);
                mTextView.setTextAppearance(context, 2131558640);
                mTextView.setTypeface(Typeface.create("sans-serif-medium", 0));
                break;
            case StepState.DONE:
                mBulletTextView.setText(bulletText);
                mBulletTextView.setBackgroundResource(2130837887);
                mTextView.setTextAppearance(context, 2131558642);
                mTextView.setTypeface(Typeface.create("sans-serif", 0));
                break;
            case StepState.TODO:
                mBulletTextView.setText("");
                mBulletTextView.setBackgroundResource(2130837885);
                mTextView.setTextAppearance(context, 2131558640);
                mTextView.setTypeface(Typeface.create("sans-serif", 0));
                break;
        }
    }

    public void setBulletText(String text) {
        bulletText = text;
        mBulletTextView.setText(text);
    }

    public void setText(String fullText) {
        mTextView.setText(fullText);
    }

    /**
     * Replaces any previous child; null just leaves the container empty.
     */
    public void setFullView(View fullView) {
        mFullContainer.removeAllViews();
        if (fullView != null) {
            mFullContainer.addView(fullView);
        }
    }
}
