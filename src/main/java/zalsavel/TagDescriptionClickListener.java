/*
 * Shows an explanation for a tapped tag icon by reusing the fragment's alert dialog, titled with
 * the icon's tag and filled with its content description.
 */
package zalsavel;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

public final class TagDescriptionClickListener implements View.OnClickListener {

    private final SettingsPersonalizeFragment fragment;

    private TagDescriptionClickListener(SettingsPersonalizeFragment fragment) {
        this.fragment = fragment;
    }

    public static TagDescriptionClickListener create(SettingsPersonalizeFragment fragment) {
        return new TagDescriptionClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        SettingsPersonalizeFragment fragment = this.fragment;
        // The clicked view must be an ImageView whose tag is a String, or the casts throw
        // ClassCastException.
        ImageView imageView = (ImageView) view;
        AlertDialog dialog = fragment.getDialog();
        dialog.setTitle((String) imageView.getTag());
        dialog.setMessage(imageView.getContentDescription());
        dialog.show();
    }
}
