package zalsavel;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.io.Serializable;

public final class EarnRocksClickListener2 implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private EarnRocksClickListener2(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static EarnRocksClickListener2 create(MainActivity mainActivity) {
        return new EarnRocksClickListener2(mainActivity);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseActivity baseActivity = this.activity;
        Serializable[] extras = new Serializable[0];
        Intent intent = new Intent(baseActivity, EarnMoreRocksActivity.class);
        intent.putExtras(AppUtils.createBundle(extras));
        baseActivity.startActivity(intent);
    }
}
