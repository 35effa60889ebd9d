package zalsavel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

/**
 * The page shown instead of the chapter when it could not be loaded: an icon, a message and a
 * retry button. The viewer inflates overlay from its stub on first use and fills the views in;
 * a tap on the retry button hides the page and loads the chapter again.
 */
public final class ChapterErrorView implements View.OnClickListener {
    public final PhotoViewer activity;
    public View overlay;
    public TextView messageView;
    public ImageView iconView;

    public ChapterErrorView(PhotoViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
        activity.chapterErrorShown = false;
        activity.onReloadChapter();
    }
}
