/*
 * One static method that covers every occurrence of a placeholder in a string with an image span,
 * loading the drawable through the application instance as its context.
 */
package zalsavel;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zalsavel.mangarock.android.app.App;

/**
 * Text with pictures in it: each occurrence of a placeholder word is drawn as a drawable (the
 * rock icon in the rock prices, for example).
 */
public final class SpannableHelper {

    private SpannableHelper() {
    }

    /**
     * For example ("Costs 5 rock", "rock", R.drawable.rock_icon) shows "Costs 5 " followed by the
     * icon. The placeholder text stays in the string under the image.
     */
    public static SpannableStringBuilder replaceWithIcon(String text, String placeholder, int drawableResId) {
        // Null text becomes an empty builder, so callers always get a non-null result.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // An empty placeholder would be found at the same index again and again, since the search
        // start would never move, so the loop below would not end.
        if (text == null || placeholder == null || placeholder.isEmpty()) {
            return builder;
        }
        Context context = App.getInstance();
        int start = text.indexOf(placeholder);
        while (start >= 0) {
            // Each occurrence gets its own ImageSpan, because setting the same span object again
            // would move it rather than add a second one.
            builder.setSpan(new ImageSpan(context, drawableResId, ImageSpan.ALIGN_BASELINE), start,
                    start + placeholder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so overlapping matches are covered once: "aa" in
            // "aaa" gets a span only at 0.
            start = text.indexOf(placeholder, start + placeholder.length());
        }
        return builder;
    }
}
