/*
 * Builds an ACTION_SEND intent of type text/plain for the HTML invitation held by ShareTarget.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

/**
 * Shares the invitation (an HTML text) through any app that takes text; the chooser's base.
 */
public final class OtherShareTarget extends ShareTarget {
    public OtherShareTarget(String htmlText) {
        super(htmlText);
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Html.fromHtml strips the markup, so apps that read only EXTRA_TEXT get the readable text
        // rather than the tags.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text).toString());
        intent.putExtra(Intent.EXTRA_HTML_TEXT, text);
        return intent;
    }
}
