/*
 * Dismisses the dialog passed to onClick and does nothing else, so no sort or grouping preference
 * is written on this path.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteReorderDialogFragment;


public final class FavoriteReorderCancelListener implements DialogInterface.OnClickListener {
  private final FavoriteReorderDialogFragment fragment;

  private FavoriteReorderCancelListener(FavoriteReorderDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FavoriteReorderDialogFragment fragment = this.fragment;
    dialog.dismiss();
  }

  /**
   * The constructor is private, so this is the only way to build one; each call returns a new
   * listener for the given fragment.
   */
  public static FavoriteReorderCancelListener newInstance(FavoriteReorderDialogFragment fragment) {
    return new FavoriteReorderCancelListener(fragment);
  }
}
