/*
 * Supplies an Android Activity to code that holds only this interface.
 */
package zalsavel;

import android.app.Activity;

public interface ActivityProvider {

    public Activity getActivity();
}
