/*
 * Row holder for an explanation row that draws an icon inside its text. The part before '|' is
 * plain text whose last character is drawn as the icon. The part after '|' is rendered from HTML.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import zalsavel.ExplainItem;
import zalsavel.LogUtils;
import zalsavel.ViewHolder;
import zalsavel.R;

public class SourceTextExplainViewHolder extends ViewHolder {
    @Bind(R.id.source_explain_text)
    TextView mTextView;

    public SourceTextExplainViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bind(Object data) {
        ExplainItem explainItem = (ExplainItem) data;

        String text = explainItem.text;
        LogUtils.log(text);
        // Text before '|' ends with the icon position, text after '|' is HTML
        String[] elements = text.split("\\|");

        ImageSpan imageSpan = new ImageSpan(itemView.getContext(), R.drawable.source_explain_icon);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(elements[0]).append("");
        // The span covers only the last character of the first part; for example, "Tap X" gives
        // the range 4 to 5. The first part must be non-empty, and there must be a non-empty part
        // after '|', or the range or elements[1] is out of bounds.
        int idxImgStart = elements[0].length() - 1;
        int idxImgEnd = elements[0].length();
        spanBuilder.setSpan(imageSpan, idxImgStart, idxImgEnd, 0);
        spanBuilder.append(Html.fromHtml(elements[1]));

        mTextView.setText(spanBuilder);
    }
}
