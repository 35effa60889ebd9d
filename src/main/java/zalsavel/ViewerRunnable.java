/*
 * Runnable that, when run, passes the owner handler's this$0 field to PhotoViewer.checkLongPage.
 */
package zalsavel;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewerMessageHandler;


public final class ViewerRunnable implements Runnable {
   private final PhotoViewerMessageHandler owner;

   public final void run() {
      PhotoViewer.checkLongPage(this.owner.this$0);
   }

   public ViewerRunnable(PhotoViewerMessageHandler owner) {
      this.owner = owner;
   }
}
