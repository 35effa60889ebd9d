/*
 * Selection hook for the username field that stops the cursor or selection from starting or ending
 * at index 0, in front of the '@' prefix.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import com.zalsavel.mangarock.android.views.MREditText;

public final class UsernameSelectionListener implements MREditText.SelectionChangedListener {
    private final EditProfileActivity activity;

    public UsernameSelectionListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldInterceptSelection(int start, int end) {
        int i = start;
        int i2 = end;
        EditProfileActivity activity = this.activity;
        // An empty field has no prefix to protect, so the selection is not intercepted.
        if (activity.mTxtUsername.getText().toString().isEmpty()) {
            return false;
        }
        // When neither end is at 0, the selection is left as is and false is returned.
        if (i != 0) {
            if (i2 != 0) {
                return false;
            }
        }
        // Keep the leading '@' out of the selection
        if (i == 0) {
            i = 1;
        }
        if (i2 == 0) {
            i2 = 1;
        }
        // For example, (0, 0) becomes (1, 1) and (0, 4) becomes (1, 4). Both ends are then at
        // least 1, so a repeated check on them returns false.
        activity.mTxtUsername.setSelection(i, i2);
        return true;
    }
}
