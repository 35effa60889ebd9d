/*
 * Compact layout holder that reuses AdCardHolder's view lookups and its clickable item unchanged.
 */
package zalsavel;

import android.view.View;

public final class CompactAdHolder extends AdCardHolder {

    public CompactAdHolder(View view) {
        super(view);
    }
}
