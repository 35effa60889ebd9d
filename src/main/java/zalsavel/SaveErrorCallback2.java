package zalsavel;

import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class SaveErrorCallback2 implements SaveCallback {
    private final MainActivity activity;

    private SaveErrorCallback2(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public static SaveErrorCallback2 create(MainActivity mainActivity) {
        return new SaveErrorCallback2(mainActivity);
    }

    @Override
    public final void done(ParseException parseException) {
        activity.handleSaveResult(parseException);
    }
}
