package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.io.Serializable;

public final class AccountClickListener2 implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private AccountClickListener2(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static AccountClickListener2 create(MainActivity mainActivity) {
        return new AccountClickListener2(mainActivity);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.launchActivity(1001, AccountActivity.class, new Serializable[0]);
    }
}
