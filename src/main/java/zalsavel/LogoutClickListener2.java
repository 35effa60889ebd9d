package zalsavel;

import android.content.Context;
import android.content.DialogInterface;

final class LogoutClickListener2 implements android.content.DialogInterface.OnClickListener
{
    private final Context context;

    private LogoutClickListener2(Context context)
    {
        this.context = context;
    }

    public static LogoutClickListener2 create(Context context)
    {
        return new LogoutClickListener2(context);
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        DialogHelper.onLogout(context);
    }
}
