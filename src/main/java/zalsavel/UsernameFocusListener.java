/*
 * Keeps an '@' prefix on the username field while it is being edited. Gaining focus adds the
 * prefix, and losing focus clears a field that holds nothing but that prefix.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class UsernameFocusListener implements View.OnFocusChangeListener {
    private final EditProfileActivity activity;

    private UsernameFocusListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        EditProfileActivity activity = this.activity;
        String text = activity.mTxtUsername.getText().toString();
        if (hasFocus) {
            EditProfileActivity editProfileActivity = activity;
            String str = text;
            // Both an empty field and one without the prefix get it: "" becomes "@" and "abc"
            // becomes "@abc". Text that already starts with '@' is left alone.
            if (str.isEmpty() || str.charAt(0) != '@') {
                editProfileActivity.mTxtUsername.setText(new StringBuilder().append("@").append(str).toString());
                return;
            }
            return;
        }
        String text2 = text;
        // Only a lone "@" is cleared, so "@abc" stays as typed when focus moves away.
        if (text2.length() == 1 && text2.charAt(0) == '@') {
            activity.mTxtUsername.setText("");
        }
    }

    public static UsernameFocusListener create(EditProfileActivity activity) {
        return new UsernameFocusListener(activity);
    }
}
