/*
 * Success callback for a source lookup on SourceInfoActivity that puts the source's description,
 * parsed as HTML, into the activity's description view.
 */
package zalsavel;

import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens._shared.select_source.SourceInfoActivity;
import rx.functions.Action1;

public final class SourceDescriptionHandler implements Action1<MangaSource>
{
    private final SourceInfoActivity activity;

    public SourceDescriptionHandler(SourceInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void call(MangaSource mangaSource)
    {
        activity.mDescriptionTextView.setText(Html.fromHtml(mangaSource.getDescription()));
        // Without LinkMovementMethod, links in the parsed HTML would render but not respond to
        // taps.
        activity.mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
