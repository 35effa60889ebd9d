/*
 * Full-window dialog that shows an image in a crop view and reports the result through the
 * CropCallback held in listener. newInstance stores the image Uri in the fragment arguments.
 * onCreateView binds the views and hooks up the toolbar's back and menu actions. It then loads the
 * Uri's bitmap through ImageFromUriLoader with the lifecycle binding and scheduler transformer,
 * sending the result to CropBitmapHandler and errors to CropDismissHandler.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.lyft.android.scissors.CropView;
import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;

import zalsavel.CropBitmapHandler;
import zalsavel.CropDismissClickListener;
import zalsavel.CropDismissHandler;
import zalsavel.CropMenuItemListener;
import zalsavel.ImageFromUriLoader;
import rx.Observable;
import zalsavel.SchedulerTransformers;

public class CropImageFragmentDialog extends BaseFullWindowDialogFragment {
    @Bind(R.id.progressBar)
    public ProgressBar mProgressBar;
    @Bind(R.id.crop_view)
    public CropView mCropView;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * The caller sets this field after creating the dialog; nothing in this class assigns it.
     */
    public CropCallback listener;

    public interface CropCallback {
        void onCropped(Bitmap bitmap);
    }

    public static CropImageFragmentDialog newInstance(Uri uri) {
        CropImageFragmentDialog dialog = new CropImageFragmentDialog();
        Bundle args = new Bundle();
        args.putParcelable("bitmap-uri", uri);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_crop_image, container, false);
        ButterKnife.bind(this, v);
        mToolbar.setNavigationOnClickListener(CropDismissClickListener.create(this));
        mToolbar.setOnMenuItemClickListener(new CropMenuItemListener(this));
        mToolbar.inflateMenu(R.menu.menu_crop_image);
        mToolbar.setNavigationIcon(R.drawable.ic_nav_back);
        Bundle arguments = getArguments();
        // The Uri comes first, and bitmap-data is checked only when no Uri is present. newInstance
        // writes only the Uri, so the bitmap path needs arguments built some other way. Arguments
        // must exist, as newInstance ensures, and with neither key the crop view stays empty.
        if (arguments.getParcelable("bitmap-uri") != null) {
            Uri uri = (Uri) arguments.getParcelable("bitmap-uri");
            Context context = getContext();
            SchedulerTransformers.applySchedulers().call(bindToLifecycle().call(Observable.create(new ImageFromUriLoader(uri, context)))).subscribe(new CropBitmapHandler(this), new CropDismissHandler(this));
        } else if (arguments.getParcelable("bitmap-data") != null) {
            mCropView.setImageBitmap((Bitmap) arguments.getParcelable("bitmap-data"));
        }
        return v;
    }
}
