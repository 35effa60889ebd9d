/*
 * For each String emitted by an Rx stream, registers with FirebaseAuth a FirebaseLoginWatcher
 * built from the held MainActivity and that string.
 */
package zalsavel;

import com.google.firebase.auth.FirebaseAuth;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity.FirebaseLoginWatcher;
import rx.functions.Action1;

public final class AuthListenerHandler implements Action1 {
    private final MainActivity activity;

    public AuthListenerHandler(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void call(Object o) {
        MainActivity mainActivity = activity;
        String s = (String) o;
        // Each call adds one more listener to the shared FirebaseAuth instance.
        FirebaseAuth.getInstance().addAuthStateListener(new FirebaseLoginWatcher(mainActivity, s));
    }
}
