package zalsavel;

import com.zalsavel.mangarock.android.screens.account.CropImageFragmentDialog;

public final class CropDismissHandler implements Callback {
    private final CropImageFragmentDialog dialog;

    public CropDismissHandler(CropImageFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResult(Object o) {
        this.dialog.dismiss();
    }
}
