/*
 * An EditText whose selection changes can be taken over by a listener. When the listener is set
 * and returns true from shouldInterceptSelection, the base onSelectionChanged is skipped.
 * Otherwise it runs as usual.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MREditText extends EditText {

    private SelectionChangedListener selectionChangedListener;

    public MREditText(Context context) {
        super(context);
    }

    public MREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MREditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectionChangedListener(
            SelectionChangedListener selectionChangedListener) {
        this.selectionChangedListener = selectionChangedListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // With no listener, this behaves exactly like EditText. A listener that returns true stops
        // the superclass from handling that selection change.
        if (selectionChangedListener == null
                || !selectionChangedListener.shouldInterceptSelection(selStart, selEnd)) {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    public interface SelectionChangedListener {

        boolean shouldInterceptSelection(int selStart, int selEnd);
    }
}
