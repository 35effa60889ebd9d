/*
 * Action that ignores its argument and signs out the current Firebase user if one exists. In
 * either case it then shows the sign_in_to_sign_out_message dialog on the held MainActivity.
 */
package zalsavel;

import com.google.firebase.auth.FirebaseAuth;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import rx.functions.Action1;

public final class SignOutHandler implements Action1 {
    private final MainActivity activity;

    public SignOutHandler(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void call(Object o) {
        MainActivity mainActivity = activity;
        if(FirebaseAuth.getInstance().getCurrentUser() != null)
            FirebaseAuth.getInstance().signOut();
        ConfirmDialogHelper.showDialog(mainActivity, false, R.string.sign_in_to_sign_out_message);
    }
}
