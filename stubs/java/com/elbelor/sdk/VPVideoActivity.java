// Stand-in for the elbelor ad SDK (vendor SDK, not served; much of it is compiled into the app under zalsavel names): the full-screen video ad screen. No
// video ad is ever loaded here, so it closes at once.
package com.elbelor.sdk;

import android.app.Activity;
import android.os.Bundle;

public class VPVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
