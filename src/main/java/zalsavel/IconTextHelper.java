/*
 * Builds a SpannableStringBuilder over the text and, for every key of the map, lays an ImageSpan
 * of its drawable over each place the key occurs, matching in lower case. Null text gives an empty
 * builder, and a null map leaves the text without spans.
 */
package zalsavel;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zalsavel.mangarock.android.app.App;

import java.util.Locale;
import java.util.Map;

/**
 * Text with several kinds of pictures in it: each key of the map (a placeholder word, matched
 * without regard to letter case) is drawn as its drawable, as SpannableHelper does for one.
 */
public final class IconTextHelper {
    private IconTextHelper() {
    }

    public static SpannableStringBuilder replaceIcons(String text, Map<String, Integer> icons) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || icons == null) {
            return builder;
        }
        Context context = App.getInstance();
        String lower = text.toLowerCase(Locale.US);
        for (Map.Entry<String, Integer> icon : icons.entrySet()) {
            String placeholder = icon.getKey().toLowerCase(Locale.US);
            // An empty key is skipped because indexOf("") matches at the start position every
            // time, so the loop would never end.
            if (placeholder.isEmpty()) {
                continue;
            }
            int start = lower.indexOf(placeholder);
            while (start >= 0) {
                builder.setSpan(new ImageSpan(context, icon.getValue(), ImageSpan.ALIGN_BASELINE), start,
                        start + placeholder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so "[r][r]" with the key "[R]" gets two
                // spans, at 0 and at 3, and overlapping matches are not spanned.
                start = lower.indexOf(placeholder, start + placeholder.length());
            }
        }
        return builder;
    }
}
