/*
 * Click listener for the drawer header's account area. On each click it hands the captured account
 * repository and activity to the DrawerHeaderHolder, which does the actual handling.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.DrawerHeaderHolder;

public final class DrawerAccountClickListener implements View.OnClickListener {

    private final DrawerHeaderHolder holder;
    private final AccountRepository repository;
    private final BaseDrawerActivity activity;

    /**
     * All three references are fixed at construction, so the listener always acts on the holder,
     * repository and activity it was created with.
     */
    private DrawerAccountClickListener(DrawerHeaderHolder holder, AccountRepository accountRepository, BaseDrawerActivity activity) {
        this.holder = holder;
        repository = accountRepository;
        this.activity = activity;
    }

    /**
     * The constructor is private, so this static factory is the only way to build the listener
     * from outside.
     */
    public static DrawerAccountClickListener create(DrawerHeaderHolder holder, AccountRepository accountRepository, BaseDrawerActivity activity) {
        return new DrawerAccountClickListener(holder, accountRepository, activity);
    }

    @Override
    public void onClick(View view) {
        holder.handleAccountClick(repository, activity);
    }
}
