/*
 * Decodes a received byte array into a bitmap and shows it in the held dialog's account avatar
 * view.
 */
package zalsavel;

import android.graphics.BitmapFactory;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.AddedToQueueDialog;
import rx.functions.Action1;


public final class AddedToQueueAvatarHandler implements Action1 {
  private final AddedToQueueDialog dialog;

  public AddedToQueueAvatarHandler(AddedToQueueDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void call(Object bytes) {
    AddedToQueueDialog dialog = this.dialog;
    byte[] bytes0 = (byte[]) bytes;
    // Decodes the whole array, from offset 0 to its length; an argument that is not a byte array
    // throws ClassCastException.
    dialog.mAccountAvatar.setImageBitmap(BitmapFactory.decodeByteArray(bytes0, 0,
        bytes0.length));
  }
}
