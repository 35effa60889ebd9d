/*
 * Takes a Boolean result. On true it puts the fragment's download bar into its slot state; on
 * false it refreshes the slots from the held account repository, with true as the second argument.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;


public final class DownloadChapterResultHandler implements Action1 {
  private final DownloadChapterListDialogFragment fragment;
  private final AccountRepository repository;

  public DownloadChapterResultHandler(DownloadChapterListDialogFragment fragment, AccountRepository repository) {
    this.fragment = fragment;
    this.repository = repository;
  }

  @Override
  public void call(Object success) {
    DownloadChapterListDialogFragment fragment = this.fragment;
    AccountRepository repository = this.repository;
    // Unboxes the argument; null throws NullPointerException and a non-Boolean throws
    // ClassCastException.
    if ((Boolean) success) {
      fragment.downloadBar.showSlotState();
    } else {
      fragment.refreshSlots(repository, true);
    }
  }
}
