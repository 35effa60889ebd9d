/*
 * Callback for a tap or a long press on a view, given the data bound to it.
 */
package zalsavel;

import android.view.View;

public interface ItemActionListener {

    void onItemClick(View view, Object data);

    void onItemLongClick(View view, Object data);
}
