/*
 * Forwards every click on a view to the held fragment's handleBackPressed and ignores the clicked
 * view.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.BaseSelectableChapterListDialogFragment;


public final class BaseChapterListClickListener implements View.OnClickListener {
  private final BaseSelectableChapterListDialogFragment fragment;

  private BaseChapterListClickListener(BaseSelectableChapterListDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.handleBackPressed();
  }

  /**
   * The constructor is private, so this is the only way to build one; each call returns a new
   * listener bound to the given fragment.
   */
  public static BaseChapterListClickListener newInstance(BaseSelectableChapterListDialogFragment fragment) {
    return new BaseChapterListClickListener(fragment);
  }
}
