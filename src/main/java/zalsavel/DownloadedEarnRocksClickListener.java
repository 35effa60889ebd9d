/*
 * Click handler made by create for one DownloadedFragment. Each click builds an intent for
 * EarnMoreRocksActivity against the fragment's activity, adds the bundle that
 * AppUtils.createBundle makes, and starts it through the fragment.
 */
package zalsavel;

import android.content.Intent;
import android.view.View;

import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity;
import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;

import java.io.Serializable;

/**
 * Opens EarnMoreRocksActivity from the downloaded screen.
 */
public final class DownloadedEarnRocksClickListener implements View.OnClickListener {
    private final DownloadedFragment fragment;

    private DownloadedEarnRocksClickListener(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    public static DownloadedEarnRocksClickListener create(DownloadedFragment fragment) {
        return new DownloadedEarnRocksClickListener(fragment);
    }

    @Override
    public final void onClick(View view) {
        // Held as a BaseFragment, which supplies getActivity and startActivity.
        BaseFragment fragment = this.fragment;
        // The extras array is empty, so the bundle is built from no values.
        Serializable[] extras = new Serializable[0];
        Intent intent = new Intent(fragment.getActivity(), EarnMoreRocksActivity.class);
        intent.putExtras(AppUtils.createBundle(extras));
        // Started through the fragment, not through the activity it was built against.
        fragment.startActivity(intent);
    }
}
