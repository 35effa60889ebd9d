// Stand-in for the MoPub SDK (not served in a usable form): shows the privacy-information icon
// of an ad, which opens the ad's privacy page.
package com.mopub.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class NativeRendererHelper {
    private NativeRendererHelper() {
    }

    /** Without a click-through URL the icon is hidden. */
    public static void addPrivacyInformationIcon(ImageView iconView, String imageUrl, final String clickThroughUrl) {
        if (iconView == null) {
            return;
        }
        if (clickThroughUrl == null) {
            iconView.setImageDrawable(null);
            iconView.setOnClickListener(null);
            iconView.setVisibility(View.INVISIBLE);
            return;
        }
        final Context context = iconView.getContext();
        // With a null image URL the view keeps its current drawable here, while MoPub's helper
        // shows its default privacy icon.
        if (imageUrl != null) {
            Glide.with(context).load(imageUrl).into(iconView);
        }
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        iconView.setVisibility(View.VISIBLE);
    }
}
