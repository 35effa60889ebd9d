/*
 * A vertical index bar that draws the labels of a SectionIndexer's sections and turns touches into
 * list positions. setFontSize measures the text height and sets the top offset. onDraw splits the
 * remaining height into equal slices per section and saves the slice height. onTouchEvent reuses
 * that slice height to map a touch Y to a section, asks the indexer for its position and reports
 * it to the FastScrollListener. Touches before the first draw find a slice height of zero and are
 * not handled.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import com.zalsavel.mangarock.android.R;

public class SectionIndexerSideBar extends View {
    Paint paint;
    public SectionIndexer sectionIndexer;
    FastScrollListener fastScrollListener;
    /**
     * The baseline of the first label, set to five times the text height in setFontSize.
     */
    float sectionStartY;
    float textHeight;
    /**
     * Computed in onDraw. It stays 0 until the first draw, and onTouchEvent refuses touches while
     * it is 0.
     */
    float sectionHeight;
    boolean pressed = false;

    /**
     * Colors are ARGB: 0x22000000 is a faint translucent black, and 0x00000000 is fully
     * transparent.
     */
    int pressingBackgroundColor = 0x22000000;
    int normalBackgroundColor = 0x00000000;
    int textColor = 0xFF000000;
    /**
     * -1 is a size that is never valid, so the first setFontSize call always passes the equality
     * check.
     */
    int fontSize = -1;

    public SectionIndexerSideBar(Context context) {
        this(context, null);
    }

    public SectionIndexerSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionIndexerSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SectionIndexerSideBar);
        textColor = typedArray.getColor(1, 0xFF000000);
        normalBackgroundColor = typedArray.getColor(2, 0x00000000);
        pressingBackgroundColor = typedArray.getColor(3, 0x22000000);
        // The default is 11 scaled pixels. For example, with scaledDensity 2.0 it is 22 px.
        // Styleable indexes 0 to 3 are the font size, text color, normal background and pressing
        // background.
        setFontSize(typedArray.getDimensionPixelSize(0, (int) (getResources().getDisplayMetrics().scaledDensity * 11f)));
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
        invalidate();
    }

    public void setOnFastScroll(FastScrollListener fastScrollListener) {
        this.fastScrollListener = fastScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // With no indexer or no sections the touch is not consumed, so the bar does not react.
        if (sectionIndexer == null || sectionIndexer.getSections() == null || sectionIndexer.getSections().isEmpty()) {
            return false;
        }
        List sections = sectionIndexer.getSections();
        // The background is tinted while the finger is down or moving, and is reset on any other
        // action such as up or cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundColor(pressingBackgroundColor);
        } else {
            setBackgroundColor(normalBackgroundColor);
        }

        // Without a listener the touch is still consumed so the tint shows, but no position is
        // computed.
        if (fastScrollListener == null) {
            return true;
        }

        float y = event.getY();

        if (sectionHeight <= 0) {
            return false;
        }

        getMeasuredHeight();
        // Example: sectionStartY 50, sectionHeight 40 and y 130 give 80 / 40 + 0.25 = 2.25, which
        // selects section 2.
        float position = (y - sectionStartY) / sectionHeight + 0.25f;
        // The value is clamped to the range 0 to size. Then a value equal to size is pulled back
        // to the last index, so a touch below the bar selects the final section.
        if (position < 0) {
            position = 0;
        } else if (position > sections.size()) {
            position = sections.size();
        }
        int sectionPosition = (int) position;
        if (sectionPosition >= sections.size()) {
            sectionPosition = sections.size() - 1;
        }
        int selectedPosition = sectionIndexer != null ? sectionIndexer.getSectionPosition(sectionPosition) : -1;
        // onFastScroll fires on every handled event, before onFastScrollStart on a down and before
        // onFastScrollStop on an up.
        fastScrollListener.onFastScroll(selectedPosition);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fastScrollListener.onFastScrollStart();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            fastScrollListener.onFastScrollStop();
        }

        return true;
    }

    public void setPressingBackground(int pressingBackgroundColor) {
        this.pressingBackgroundColor = pressingBackgroundColor;
        invalidate();
    }

    public void setNormalBackground(int normalBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setFontSize(int fontSize) {
        // An unchanged size returns early and skips re-measuring and redrawing.
        if (fontSize == this.fontSize) {
            return;
        }
        this.fontSize = fontSize;
        if (paint == null) {
            paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        paint.setTextSize(this.fontSize);
        Rect bounds = new Rect();
        if (paint == null) {
            paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        // The bounds of "A" set the single text height used for all the label spacing below.
        paint.getTextBounds("A", 0, 1, bounds);
        textHeight = bounds.height();
        sectionStartY = textHeight * 5;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressed) {
            paint.setColor(pressingBackgroundColor);
        }

        if (sectionIndexer == null) {
            return;
        }
        List sections = sectionIndexer.getSections();
        if (sections == null || sections.isEmpty()) {
            return;
        }

        if (paint == null) {
            paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        paint = paint;
        paint.setTextSize(fontSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);

        // The division is integer division; for example, a width of 25 centers the text at 12.
        float centerX = getMeasuredWidth() / 2;

        // Example: height 1000 and textHeight 10 give sectionStartY 50. That leaves 940 px, so 20
        // sections get 47 px each.
        float totalSectionHeight = getMeasuredHeight() - sectionStartY - textHeight;
        sectionHeight = totalSectionHeight / sections.size();

        for (int i = 0; i < sections.size(); i++) {
            // Each label's baseline sits at sectionStartY plus i slices, centered horizontally on
            // the bar.
            canvas.drawText(sections.get(i).toString(), centerX, sectionStartY + i * sectionHeight, paint);
        }
    }

    public interface SectionIndexer {

        /**
         * This maps a section index (0 to size - 1) to the position that is passed to
         * onFastScroll.
         */
        int getSectionPosition(int section);

        List<?> getSections();

    }

    public interface FastScrollListener {

        void onFastScroll(int position);

        void onFastScrollStart();

        void onFastScrollStop();

    }
}
