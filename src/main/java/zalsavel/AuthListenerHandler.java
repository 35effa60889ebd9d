package zalsavel;

import com.google.firebase.auth.FirebaseAuth;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity$3;

public final class AuthListenerHandler implements Callback {
    private final MainActivity activity;

    public AuthListenerHandler(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onResult(Object o) {
        MainActivity mainActivity = activity;
        String s = (String) o;
        // Each result adds a new auth state listener. Earlier listeners are not removed here.
        FirebaseAuth.getInstance().addAuthStateListener(new MainActivity$3(mainActivity, s));
    }
}
