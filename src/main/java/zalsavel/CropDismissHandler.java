/*
 * Rx action that dismisses the crop dialog and ignores the value it receives.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.CropImageFragmentDialog;
import rx.functions.Action1;

public final class CropDismissHandler implements Action1 {
    private final CropImageFragmentDialog dialog;

    public CropDismissHandler(CropImageFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void call(Object o) {
        this.dialog.dismiss();
    }
}
