/*
 * Deletes the held fragment's selected chapters when a dialog button is pressed; neither the
 * dialog nor the which index is read.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;


public final class DeleteChapterListClickListener implements DialogInterface.OnClickListener {
  private final DeleteChapterListDialogFragment fragment;

  private DeleteChapterListClickListener(DeleteChapterListDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.deleteSelectedChapters();
  }

  /**
   * The constructor is private, so this is the only way to build one; each call returns a new
   * listener bound to the given fragment.
   */
  public static DeleteChapterListClickListener newInstance(DeleteChapterListDialogFragment fragment) {
    return new DeleteChapterListClickListener(fragment);
  }
}
