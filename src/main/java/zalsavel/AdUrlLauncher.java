/*
 * Routes an ad URL to a screen or an external app by testing prefixes in a fixed order and
 * stopping at the first match. Web URLs go to a view intent, custom scheme links open app screens,
 * the store, a browser tab or nothing, and an empty or unmatched URL is only logged.
 */
package zalsavel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

public final class AdUrlLauncher {

    private static final TagLogger logger = TagLogger.builder().tag("LINK").build();

    public static void open(Context context, String adUrl) {
        if (TextUtils.isEmpty(adUrl)) {
            logger.warn("empty adUrl");
            return;
        }
        if (adUrl.startsWith("http://") || adUrl.startsWith("https://")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(adUrl));
            context.startActivity(browserIntent);

            return;
        }
        if (adUrl.equals("rofmr://favorites")) {
            Intent intentLibrary = new Intent(context, MainActivity.class);
            // NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops the current task
            // so MainActivity opens fresh with the chosen tab extra.
            intentLibrary.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentLibrary.putExtra("select_tab", 3);
            context.startActivity(intentLibrary);

            return;
        }
        if (adUrl.equals("rofmr://latestUpdate")) {
            Intent intentLatestUpdate = new Intent(context, MainActivity.class);
            intentLatestUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentLatestUpdate.putExtra("select_tab", 1);
            context.startActivity(intentLatestUpdate);

            return;
        }
        if (adUrl.startsWith("rofmr://market?appID=")) {
            // replace strips every occurrence of the prefix, so the rest of the string, including
            // any further query text, becomes the store package id.
            String appID = adUrl.replace("rofmr://market?appID=", "");

            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID)));
            } catch (ActivityNotFoundException anfe) {
                logger.error(anfe, "Could not launch market store");
            }

            return;
        }
        if (adUrl.startsWith("rofmr://web?url=")) {
            String url = adUrl.replace("rofmr://web?url=", "");
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            Intent intentCustomTab = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Bundle extras = new Bundle();
                // The session key being present, even with a null binder, is what marks the intent
                // as a custom tabs request; a browser without that support opens it as a plain
                // view intent.
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
                extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", -15912631);

                intentCustomTab.putExtras(extras);
            }
            try {
                context.startActivity(intentCustomTab);
            } catch (ActivityNotFoundException anfe) {
                logger.error(anfe, "Could not open link " + url);
            }

            return;
        }
        // This branch and the survey branch use startsWith, unlike the equals checks above, so
        // trailing text after these prefixes still matches.
        if (adUrl.startsWith("rofmr://earnmorerocks")) {
            context.startActivity(new Intent(context, EarnMoreRocksActivity.class));

            return;
        }
        if (adUrl.startsWith("rofmr://survey")) {
            return;
        }
        logger.warn("NOT MATCH AD URL: " + adUrl);
    }
}
