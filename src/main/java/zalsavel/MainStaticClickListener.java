/*
 * Dialog click listener, kept as one instance, that ignores which button or item was pressed and
 * forwards every click to the static MainActivity.onDialogClick.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.MainActivity;

public final class MainStaticClickListener implements DialogInterface.OnClickListener {
    private static final MainStaticClickListener INSTANCE = new MainStaticClickListener();

    private MainStaticClickListener() {
    }

    public static MainStaticClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Neither the dialog nor the index is passed on.
        MainActivity.onDialogClick();
    }
}
