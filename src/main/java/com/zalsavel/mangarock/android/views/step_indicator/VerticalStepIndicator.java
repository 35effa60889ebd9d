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
     * Plain int constants grouped under a class; cloneValues hands out a copy so callers cannot
     * change the shared array.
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

        public static int[] cloneValues() {
            return stateValues.clone();
        }

        protected StepState() {
        }
    }

    @Bind(R.id.step_bullet_container)
    ViewGroup mBulletContainerView;

    @Bind(R.id.step_bullet_text)
    TextView mBulletTextView;

    @Bind(R.id.text)
    TextView mTextView;

    @Bind(R.id.step_full_container)
    FrameLayout mFullContainer;

    @Bind(R.id.step_line)
    public View mLineView;

    /**
     * Only records the state; no styling is applied to the views until setState is called.
     */
    private int state = StepState.DONE;
    private String bulletText;
    /**
     * Kept for the setTextAppearance(Context, int) calls in setState.
     */
    private Context context;

    public VerticalStepIndicator(Context context) {
        super(context);
        this.context = context;
        // inflate attaches the layout to this view, and bind must run before any setter because
        // every setter touches a bound field.
        ButterKnife.bind(this, inflate(context, R.layout.step_indicator, this));
    }

    public VerticalStepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ButterKnife.bind(this, inflate(context, R.layout.step_indicator, this));
    }

    public VerticalStepIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ButterKnife.bind(this, inflate(context, R.layout.step_indicator, this));
    }

    /**
     * A value outside the four StepState constants is stored but leaves the views unchanged.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case StepState.ERROR:
                mBulletTextView.setText("");
                mBulletTextView.setBackgroundResource(R.drawable.step_bullet_error);
                mTextView.setTextAppearance(context, R.style.StepTextError);
                // The typeface is set after the text appearance so this family replaces whatever
                // the style applied; 0 is Typeface.NORMAL.
                mTextView.setTypeface(Typeface.create("sans-serif-medium", 0));
                break;
            case StepState.CURRENT:
                mBulletTextView.setText(bulletText);
                mBulletTextView.setBackgroundResource(R.drawable.step_bullet_current);
                mTextView.setTextAppearance(context, R.style.StepTextNormal);
                mTextView.setTypeface(Typeface.create("sans-serif-medium", 0));
                break;
            case StepState.DONE:
                mBulletTextView.setText(bulletText);
                mBulletTextView.setBackgroundResource(R.drawable.step_bullet_done);
                mTextView.setTextAppearance(context, R.style.StepTextDone);
                mTextView.setTypeface(Typeface.create("sans-serif", 0));
                break;
            case StepState.TODO:
                mBulletTextView.setText("");
                mBulletTextView.setBackgroundResource(R.drawable.step_bullet_todo);
                mTextView.setTextAppearance(context, R.style.StepTextNormal);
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

    public void setFullView(View fullView) {
        // Clearing first keeps at most one extra view in the container; null just empties it.
        mFullContainer.removeAllViews();
        if (fullView != null) {
            mFullContainer.addView(fullView);
        }
    }
}
