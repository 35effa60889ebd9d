/*
 * Single-method callback that receives a View.
 */
package zalsavel;

import android.view.View;

interface ViewConsumer {
    void accept(View view);
}
