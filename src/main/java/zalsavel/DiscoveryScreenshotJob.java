/*
 * Renders the discovery page's content view into a new ARGB_8888 bitmap of the page's image width
 * and height. It stores that bitmap as the page snapshot and also returns it as the job result.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;

public final class DiscoveryScreenshotJob implements JobPool.Job {
    private final MDPhotoViewerDiscoveryPage page;

    public DiscoveryScreenshotJob(MDPhotoViewerDiscoveryPage mDPhotoViewerDiscoveryPage) {
        this.page = mDPhotoViewerDiscoveryPage;
    }

    @Override
    public final Object call(JobPool.JobContext jobContext) {
        MDPhotoViewerDiscoveryPage page = this.page;
        Bitmap createBitmap = Bitmap.createBitmap(page.getImageWidth(), page.getImageHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // Measures and lays out the view at the origin with viewWidth and viewHeight right before
        // drawing, so the drawing uses those dimensions whatever its earlier layout was. The
        // bitmap size comes from getImageWidth and getImageHeight instead.
        page.contentView.measure(View.MeasureSpec.makeMeasureSpec(page.viewWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(page.viewHeight, 1073741824));
        page.contentView.layout(0, 0, page.contentView.getMeasuredWidth(), page.contentView.getMeasuredHeight());
        page.contentView.draw(canvas);
        page.snapshot = createBitmap;
        return page.snapshot;
    }
}
