package zalsavel;

import android.view.View;


final class HeaderClickListener implements View.OnClickListener {
    private final SourceSearchAdapter.HeaderViewHolder2 holder;

    @Override
    public final void onClick(View view) {
        SourceSearchAdapter.HeaderViewHolder2 headerViewHolder2 = this.holder;
        // The listener is read at click time, so one set later by onBindViewHolder takes effect. A
        // null listener makes the click do nothing.
        if (headerViewHolder2.listener != null) {
            headerViewHolder2.listener.onClick();
        }
    }

    private HeaderClickListener(SourceSearchAdapter.HeaderViewHolder2 headerViewHolder2) {
        this.holder = headerViewHolder2;
    }

    public static HeaderClickListener create(SourceSearchAdapter.HeaderViewHolder2 headerViewHolder2) {
        return new HeaderClickListener(headerViewHolder2);
    }
}
