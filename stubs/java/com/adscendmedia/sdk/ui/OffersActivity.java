// Stand-in for the AdscendMedia SDK (not served): the offer wall screen. With no offer service
// it offers nothing: it says so and closes, cancelled.
package com.adscendmedia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class OffersActivity extends Activity {
    private static final String EXTRA_KEY = "key";
    private static final String EXTRA_SECRET = "secret";
    private static final String EXTRA_USER_ID = "user_id";

    /** The intent that opens the offer wall for the user. */
    public static Intent ˏ(Context context, String key, String secret, String userId) {
        Intent intent = new Intent(context, OffersActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_SECRET, secret);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "No offers are available.", Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
