/*
 * Binds the discovery page's views for ButterKnife: bind looks up each view by id in the source
 * object through the Finder and stores it on the target, and unbind clears the same three fields
 * to null. Every lookup goes through findRequiredView, and the string passed with each id names
 * the target field for the Finder's error reporting.
 */
package com.zalsavel.mangarock.android.lib.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MDPhotoViewerDiscoveryPage$$ViewBinder<T extends MDPhotoViewerDiscoveryPage>
    implements butterknife.ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object obj)
    {
        target.mTxtCount = (TextView)finder.castView((View)finder.findRequiredView(obj, 0x7f0f0337, "field 'mTxtCount'"), 0x7f0f0337, "field 'mTxtCount'");
        target.btnViewSimilarManga = (TextView)finder.castView((View)finder.findRequiredView(obj, 0x7f0f0338, "field 'btnViewSimilarManga'"), 0x7f0f0338, "field 'btnViewSimilarManga'");
        // The six image views become one list in this array order, and the page walks that list
        // when hit-testing taps.
        target.mImageViews = ButterKnife.Finder.listOf(new ImageView[] {
            (ImageView)finder.findRequiredView(obj, 0x7f0f0331, "field 'mImageViews'"), (ImageView)finder.findRequiredView(obj, 0x7f0f0332, "field 'mImageViews'"), (ImageView)finder.findRequiredView(obj, 0x7f0f0333, "field 'mImageViews'"), (ImageView)finder.findRequiredView(obj, 0x7f0f0334, "field 'mImageViews'"), (ImageView)finder.findRequiredView(obj, 0x7f0f0335, "field 'mImageViews'"), (ImageView)finder.findRequiredView(obj, 0x7f0f0336, "field 'mImageViews'")
        });
    }

    @Override
    public void unbind(T t)
    {
        t.mTxtCount = null;
        t.btnViewSimilarManga = null;
        t.mImageViews = null;
    }
}
