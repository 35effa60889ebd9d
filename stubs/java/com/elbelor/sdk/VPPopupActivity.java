// Stand-in for the elbelor ad SDK (vendor SDK, not served; much of it is compiled into the app under zalsavel names): shows a push message (extra
// "vp_push_data") as a dialog with its open and close buttons; open follows a "url" action.
package com.elbelor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elbelor.sdk.push.PushModel;

public class VPPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PushModel model = (PushModel) getIntent().getSerializableExtra("vp_push_data");
        if (model == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(model.ˊ)
                .setMessage(model.ᐝ)
                .setPositiveButton(model.ʼ, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("url".equals(model.ॱˋ) && model.ˏॱ != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.ˏॱ)));
                        }
                    }
                })
                .setNegativeButton(model.ʽ, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
