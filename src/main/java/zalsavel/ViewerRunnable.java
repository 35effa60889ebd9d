package zalsavel;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer$2;


public final class ViewerRunnable implements Runnable {
   private final PhotoViewer$2 owner;

   public final void run() {
      PhotoViewer.checkLongPage(this.owner.this$0);
   }

   public ViewerRunnable(PhotoViewer$2 owner) {
      this.owner = owner;
   }
}
