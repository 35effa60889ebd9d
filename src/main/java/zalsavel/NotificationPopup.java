/*
 * Shows a centered popup window with a row of icon images over the viewer, then hides it after
 * three seconds. The handler reads drawable ids from pendingIcons when it gets message 1, rebuilds
 * the popup from them and shows it only while the viewer is alive and resumed. After showing, it
 * clears the list and schedules a dismiss. If the viewer is not in that state, the icons stay
 * queued for the next message 1.
 */
package zalsavel;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.ArrayList;

public final class NotificationPopup
{
    ILogger                  logger = Logger.getLogger();

    private String tag = "PhotoViewerNotification";

    public PopupWindow       popup;

    PhotoViewer              viewer;

    public Handler           handler;

    LinearLayout             container;

    /**
     * Drawable resource ids waiting to be shown. The handler reads this list and clears it only
     * after the popup is actually shown.
     */
    public ArrayList<Integer> pendingIcons = new ArrayList<Integer>();

    public NotificationPopup(final PhotoViewer viewer)
    {
        this.viewer = viewer;
        container = new LinearLayout(viewer);
        popup = new PopupWindow(container,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // Animation style resource
        popup.setAnimationStyle(R.style.NotificationPopupAnimation);

        // Message 1 shows the pending icons, message 2 dismisses the popup
        handler = new Handler()
        {
            @Override
            public final void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    case 2:
                        popup.dismiss();
                        break;
                    case 1:
                        // Old icons are removed first, so a second show holds only the current
                        // list and not the earlier icons as well.
                        container.removeAllViews();
                        for(int icon : pendingIcons)
                        {
                            ImageView view = new ImageView(viewer);
                            view.setPadding(10, 10, 10, 10);
                            view.setImageResource(icon);
                            container.addView(view);
                        }
                        // Attaching a popup to a destroyed or finishing activity's window fails,
                        // so the show and the clear are skipped and the icons remain pending.
                        if(!viewer.isDestroyed() && !viewer.isFinishing() && viewer.resumed)
                        {
                            popup.showAtLocation(viewer.getWindow().getDecorView(),
                                    Gravity.CENTER,
                                    0,
                                    0);
                            pendingIcons.clear();
                            // A dismiss that is already queued is kept, so repeated shows within
                            // the window close 3000 ms after the first show, not the latest one.
                            if(!handler.hasMessages(2))
                            {
                                handler.sendEmptyMessageDelayed(2, 3000);
                            }
                        }
                }
            }
        };
    }
}
