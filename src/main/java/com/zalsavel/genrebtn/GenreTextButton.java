/*
 * Builds a toggle-style text button whose label is a one-character marker for the current state,
 * then the base text, then a space, with the marker and the trailing space set in bold monospace.
 * The constructor reads the three markers from the GeneButtonState attributes, then the text,
 * padding and font family from standard Android attributes, and then draws. Each setter stores its
 * value and calls updateAppearance, which rebuilds the whole label from state, the matching marker
 * and baseText.
 */
package com.zalsavel.genrebtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import zalsavel.R;

public class GenreTextButton extends BaseGenreButton {
    /**
     * Label text shown after the marker; it stays null until the constructor reads android:text or
     * a setter sets it.
     */
    private String baseText;
    /**
     * Markers for states 0, 1 and 2. Once its setter has run, each is empty or one character;
     * before that it is null, which updateAppearance treats as not ready to draw.
     */
    private String charNone;
    private String charAnd;
    private String charNot;

    public GenreTextButton(Context context) {
        this(context, null);
    }

    public GenreTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenreTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GeneButtonState);
        // Each setter rejects a string longer than one character with IllegalArgumentException and
        // stores null as the empty string. Once setCharNot runs, all three markers are non-null,
        // so that call already draws, before baseText is read.
        setCharNone(a.getString(R.styleable.GeneButtonState_text_none));
        setCharAnd(a.getString(R.styleable.GeneButtonState_drawable_and));
        setCharNot(a.getString(R.styleable.GeneButtonState_drawable_not));
        if (charNone == "") charNone = " ";
        if (charAnd == "") charAnd = "+";
        if (charNot == "") charNot = "-";
        a.recycle();

        // read text, padding and font family
         a = context.obtainStyledAttributes(attrs,
                 new int[]{
                         android.R.attr.text,
                         android.R.attr.padding,
                         android.R.attr.paddingLeft,
                         android.R.attr.paddingTop,
                         android.R.attr.paddingRight,
                         android.R.attr.paddingBottom,
                         android.R.attr.fontFamily});

        baseText = a.getString(0);
        // -1 marks an absent attribute, so it never beats a real value in the comparisons below.
        int padding = a.getDimensionPixelSize(1, -1);
        int paddingLeft =a.getDimensionPixelSize(2, -1);
        int paddingTop = a.getDimensionPixelSize(3, -1);
        int paddingRight = a.getDimensionPixelSize(4, -1);
        int paddingBottom = a.getDimensionPixelSize(5, -1);
        // Each side becomes the larger of its own value and the general padding; e.g. padding 8px
        // with paddingLeft absent (-1) gives left 8, while a paddingLeft of 12 stays 12.
        if (paddingBottom < padding) paddingBottom = padding;
        if (paddingLeft < padding) paddingLeft = padding;
        if (paddingRight < padding) paddingRight = padding;
        if (paddingTop < padding) paddingTop = padding;
        // Any side still zero or negative, whether unset or set to 0, falls back to the app's
        // dimension resource for that side.
        if (paddingLeft <= 0) paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.paddingLeft2);
        if (paddingRight <= 0) paddingRight = context.getResources().getDimensionPixelSize(R.dimen.paddingRight);
        if (paddingTop <= 0) paddingTop = context.getResources().getDimensionPixelSize(R.dimen.paddingTop);
        if (paddingBottom <= 0) paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.paddingBottom);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        String fontFamily = a.getString(6);
        // A missing or empty fontFamily falls back to the medium sans-serif family, always in
        // normal style.
        if (fontFamily == null || fontFamily.equals("")) fontFamily = "sans-serif-medium";
        setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));

        // Redraws now that baseText, padding and typeface are in place.
        updateAppearance();
    }

    // state: 1 = and ("+"), 2 = not ("-"), 0 = none (" ")
    @Override
    public final void updateAppearance() {
        // The base constructor calls this before the markers are read; the last call here draws.
        if (charNone == null || charAnd == null || charNot == null) return;
        // Each branch builds marker + baseText + space; e.g. state 1 with "+" and "Action" gives
        // "+Action ", with bold monospace spans over [0,1) and [7,8). An empty marker yields an
        // empty leading span, and any state other than 0, 1 or 2 leaves the current text
        // unchanged.
        if (state == 1) {
            SpannableString ss = new SpannableString(charAnd + baseText + " ");
            ss.setSpan(new TypefaceSpan("monospace"), 0, charAnd.length(), 0);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, charAnd.length(), 0);
            ss.setSpan(new TypefaceSpan("monospace"), ss.length() - 1, ss.length(), 0);
            ss.setSpan(new StyleSpan(Typeface.BOLD), ss.length() - 1, ss.length(), 0);
            setText(ss);
        } else if (state == 2) {
            SpannableString ss = new SpannableString(charNot + baseText + " ");
            ss.setSpan(new TypefaceSpan("monospace"), 0, charNot.length(), 0);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, charNot.length(), 0);
            ss.setSpan(new TypefaceSpan("monospace"), ss.length() - 1, ss.length(), 0);
            ss.setSpan(new StyleSpan(Typeface.BOLD), ss.length() - 1, ss.length(), 0);
            setText(ss);
        } else if (state == 0) {
            SpannableString ss = new SpannableString(charNone + baseText + " ");
            ss.setSpan(new TypefaceSpan("monospace"), 0, charNone.length(), 0);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, charNone.length(), 0);
            ss.setSpan(new TypefaceSpan("monospace"), ss.length() - 1, ss.length(), 0);
            ss.setSpan(new StyleSpan(Typeface.BOLD), ss.length() - 1, ss.length(), 0);
            setText(ss);
        }
    }

    public void setCharNone(String text) {
        if (text == null) charNone = "";
        else if (text.length() > 1) {
            throw new IllegalArgumentException("State texts must be empty or length equal to 1");
        } else charNone = text;
        updateAppearance();
    }

    public void setCharAnd(String text) {
        if (text == null) charAnd = "";
        else if (text.length() > 1) {
            throw new IllegalArgumentException("State texts must be empty or length equal to 1");
        } else charAnd = text;
        updateAppearance();
    }

    public void setCharNot(String text) {
        if (text == null) charNot = "";
        else if (text.length() > 1) {
            throw new IllegalArgumentException("State texts must be empty or length equal to 1");
        } else charNot = text;
        updateAppearance();
    }

    public void setBaseText(String baseText) {
        this.baseText = baseText;
        updateAppearance();
    }

    public void setBaseText(int resId) {
        // Without a context the resource id can't be resolved, so the call leaves the label
        // unchanged.
        if (getContext() == null) return;

        this.baseText = getContext().getString(resId);
        updateAppearance();
    }
}
