/*
 * Builds a confirmation dialog shown after chapters are queued for download, filling a custom
 * layout from a QueueArgs bundle. The constructor creates the AlertDialog, inflates the layout and
 * binds views with ButterKnife before any field is touched. It then fills in the manga name, the
 * Glide-loaded thumbnail and the chapter-count text. It either hides the account section or loads
 * the avatar asynchronously and picks one of three messages. The constructor does not show the
 * dialog. Both click handlers navigate somewhere and then dismiss it.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.ads.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import zalsavel.AddedToQueueAvatarHandler;
import zalsavel.AddedToQueueErrorHandler;
import com.bumptech.glide.DrawableRequestBuilder;
import rx.Observable;
import zalsavel.SchedulerTransformers;
import zalsavel.SpannableHelper;
import android.support.v7.app.AlertDialog;

public class AddedToQueueDialog {
  BaseActivity activity;
  AlertDialog dialog;
  @Bind(R.id.message) TextView mMessage;
  @Bind(R.id.manga_thumbnail) ImageView mMangaThumbnail;
  @Bind(R.id.manga_name) TextView mMangaName;
  @Bind(R.id.download_n_chapters) TextView mDownloadNChapters;
  @Bind(R.id.balance_title_container) View mBalanceTitle;
  @Bind(R.id.account_avatar) public ImageView mAccountAvatar;
  @Bind(R.id.account_name) TextView mAccountName;
  @Bind(R.id.account_rock_counter) TextView mAccountRock;
  @Bind(R.id.account_info_layout) View mAccountInfoContainer;

  /**
   * The byte argument is ignored, and construction is identical to the one-argument form.
   */
  AddedToQueueDialog(QueueArgs args, byte unused) {
    this(args);
  }

  AddedToQueueDialog(QueueArgs args) {
    this.activity = args.activity;
    dialog = new AlertDialog.Builder(activity,
      R.style.Theme_AppCompat_Light_Dialog_Alert)
      .setIcon(R.drawable.added_to_queue_icon)
      .setTitle(R.string.added_to_queue_title)
      .setPositiveButton(R.string.button_ok, null)
      .create();
    View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_added_to_queue, null);
    // The @Bind fields stay null until this call, so every step below depends on it running first.
    ButterKnife.bind(this, customView);
    dialog.setView(customView);
    mMangaName.setText(args.mangaName);
    DrawableRequestBuilder imageRequest = (DrawableRequestBuilder) Glide.with(activity)
      .from(String.class).load(args.thumbnailUrl);
    imageRequest.into(mMangaThumbnail);
    String downloadText;
    // Only exactly 1 uses the singular string; any other count, including 0, goes through the
    // formatted plural, for example "download_n_chapters" with 4.
    if (args.chapterCount == 1) {
      downloadText = activity.getString(R.string.download_one_chapter);
    } else {
      downloadText = activity.getString(R.string.download_n_chapters, args.chapterCount);
    }
    mDownloadNChapters.setText(downloadText);
    if (args.hideAccountInfo) {
      mAccountInfoContainer.setVisibility(View.GONE);
      mMessage.setVisibility(View.GONE);
      mBalanceTitle.setVisibility(View.GONE);
    } else {
      // The avatar bytes are tied to the activity's lifecycle and scheduled by applySchedulers,
      // then handed to AddedToQueueAvatarHandler, which receives this dialog.
      Observable avatar = (Observable) activity.<byte[]>bindToLifecycle().call(args.avatarSource);
      ((Observable) SchedulerTransformers.applySchedulers().call(avatar))
        .subscribe(new AddedToQueueAvatarHandler(this), AddedToQueueErrorHandler.getInstance());
      mAccountName.setText(args.accountName);
      mAccountRock.setText(Integer.toString(args.accountRocks));
      // Message priority: hideMessage wins over showRockMessage, which wins over the
      // queue-progress text.
      if (args.hideMessage) {
        mMessage.setVisibility(View.GONE);
      } else if (args.showRockMessage) {
        String message = activity.getString(R.string.rocks_spent_message, args.downloadedCount);
        // The word "rock" and a small rock drawable go to SpannableHelper.replaceWithIcon, and its
        // styled result is shown.
        SpannableStringBuilder msgBuilder = SpannableHelper.replaceWithIcon(message, "rock", R.drawable.rock_icon_small);
        mMessage.setText(msgBuilder);
      } else {
        String message;
        // The first format argument is the remaining count and the second is the total, so
        // queueSize 5 with downloadedCount 2 gives 3 and 5.
        if (args.queueSize == 1) {
          message = activity.getString(R.string.queue_one_left,
            args.queueSize - args.downloadedCount, args.queueSize);
        } else {
          message = activity.getString(R.string.queue_many_left,
            args.queueSize - args.downloadedCount, args.queueSize);
        }
        mMessage.setText(message);
      }
    }
  }

  public static void doNothing() {

  }

  @OnClick(R.id.get_more_rock)
  public void onGetMoreRockClicked(View view) {
    // The intent is built from the dialog's own context rather than the activity field.
    Intent intent = new Intent(dialog.getContext(), EarnMoreRocksActivity.class);
    dialog.getContext().startActivity(intent);
    dialog.dismiss();
  }

  @OnClick(R.id.go_to_mangainfo)
  public void onMangaInfoClicked(View view) {
    // If the host is already MainActivity the tab is switched in place; otherwise MainActivity is
    // launched with a "select_tab" extra carrying the same tab number.
    if (activity instanceof MainActivity) {
      MainActivity mainActivity = (MainActivity) activity;
      mainActivity.selectTab(6);
    } else {
      Intent intent = new Intent(activity, MainActivity.class);
      intent.putExtra("select_tab", 6);
      activity.startActivity(intent);
    }
    dialog.dismiss();
  }

  /**
   * Holds every input the dialog reads, and the constructor sets only the first four. The account
   * fields, counts, flags and avatarSource must be assigned before the dialog is built, because
   * the constructor reads them then; hideMessage defaults to false.
   */
  public static final class QueueArgs {
    BaseActivity activity;
    String mangaName;
    int chapterCount;
    String thumbnailUrl;
    boolean hideAccountInfo;
    boolean hideMessage = false;
    boolean showRockMessage;
    int downloadedCount;
    Observable<byte[]> avatarSource;
    String accountName;
    int accountRocks;
    int queueSize;

    public QueueArgs(BaseActivity activity, String mangaName, int chapterCount, String thumbnailUrl) {
      this.activity = activity;
      this.mangaName = mangaName;
      this.chapterCount = chapterCount;
      this.thumbnailUrl = thumbnailUrl;
    }
  }
}
