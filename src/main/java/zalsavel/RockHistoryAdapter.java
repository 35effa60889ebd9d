/*
 * RecyclerView adapter that binds each RockTransaction into one RockHistoryViewHolder row, reading
 * fields through getString, getInt and getJSONObject. The transaction's "type" selects debit or
 * credit text colour. The subType in its "extra" JSON, parsed with the app's Gson into
 * FriendEntry, selects the thumbnail, description, action label and amount visibility. The amount
 * and a relative time are set for every row after the switch.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalsavel.mangarock.android.screens.earn_rocks.RockHistoryViewHolder;
import com.zalsavel.mangarock.android.screens.earn_rocks.RockHistoryViewHolder.MangaThumbnailListener;
import com.zalsavel.mangarock.android.screens.earn_rocks.RockHistoryViewHolder.FriendAvatarListener;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.util.List;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;

public final class RockHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Backing list: positions map one to one to rows, with no header.
     */
    List<RockTransaction> items;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public RockHistoryAdapter(List<RockTransaction> items) {
        this.items = items;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RockHistoryViewHolder rockHistoryViewHolder = (RockHistoryViewHolder) holder;
        RockTransaction transaction = items.get(position);
        // Any enum value other than DEBIT or CREDIT skips both branches, so only the amount and
        // time below are set.
        TransactionType transType = TransactionType.fromValue(transaction.getString("type"));
        switch (transType) {
            case DEBIT:
                TextView debitView = rockHistoryViewHolder.mAmountTextView;
                rockHistoryViewHolder.itemView.getResources();
                debitView.setTextColor(-16732946);
                // The extra JSON is turned back into a string and parsed into FriendEntry, whose
                // subType drives the inner switch.
                FriendEntry friend = App.getInstance().component.gson().fromJson(transaction.getJSONObject("extra").toString(), FriendEntry.class);
                String subType;
                switch (subType = friend.subType) {
                    // An invited friend's row shows that user's profilePic, or the avatar
                    // placeholder when the user has no such file.
                    case "inviteFriend":
                        LogUtils.log("", transaction.user);
                        ParseUser user = transaction.user;
                        ParseFile parseFile = user.getParseFile("profilePic");
                        if (parseFile != null) {
                            String url2 = parseFile.getUrl();
                            // While Glide loads, the regular thumbnail is hidden and the progress
                            // bar shown. FriendAvatarListener receives the load result for this
                            // holder.
                            rockHistoryViewHolder.mRegularThumbnail.setVisibility(View.GONE);
                            rockHistoryViewHolder.mThumbnailProgressBar.setVisibility(View.VISIBLE);
                            ((DrawableRequestBuilder) Glide.with(rockHistoryViewHolder.mUserThumbnailView
                                    .getContext())
                                    .from(String.class)
                                    .load(url2))
                                    .placeholder(R.drawable.history_thumbnail_placeholder)
                                    .listener(new FriendAvatarListener(rockHistoryViewHolder)).into(rockHistoryViewHolder.mUserThumbnailView);
                        } else {
                            rockHistoryViewHolder.setThumbnailRes(R.drawable.avatar_placeholder);
                        }
                        // The label fills history_friend_joined with the user's fullName and the
                        // amount and is rendered as HTML. The separate amount view is hidden
                        // because the label already carries the number.
                        String lableMsg = rockHistoryViewHolder.itemView.getContext().getString(R.string.history_friend_joined, new Object[]{user.getString("fullName"), Integer.valueOf(transaction.getInt("amount"))});
                        rockHistoryViewHolder.mDescriptionTextView.setText(Html.fromHtml(lableMsg));
                        rockHistoryViewHolder.setActionLabel(null);
                        rockHistoryViewHolder.mAmountTextView.setVisibility(View.GONE);
                        break;
                    default:
                        // Any other debit subType gets the download icon and the generic
                        // rocks-earned text, with the amount view shown.
                        rockHistoryViewHolder.setThumbnailRes(R.drawable.history_download_icon);
                        rockHistoryViewHolder.mDescriptionTextView.setText(R.string.history_rocks_earned);
                        rockHistoryViewHolder.setActionLabel(null);
                        rockHistoryViewHolder.mAmountTextView.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case CREDIT:
                TextView tView = rockHistoryViewHolder.mAmountTextView;
                rockHistoryViewHolder.itemView.getResources();
                tView.setTextColor(-1414807);
                friend = App.getInstance().component.gson().fromJson(transaction.getJSONObject("extra").toString(), FriendEntry.class);
                // "download" credits show the manga thumbnail, description and label. Other
                // credit subTypes get the generic thumbnail, no description and no label.
                switch (subType = friend.subType) {
                    case "download":
                        // mid is read into chapterId and msid into mangaId, and AppUtils.getText
                        // receives mangaId first to build the thumbnail URL.
                        int chapterId = friend.mid;
                        int mangaId = friend.msid;
                        // This branch hides the user thumbnail instead and loads into
                        // mRegularThumbnail. manga_thumbnail_error is shown on failure, and
                        // MangaThumbnailListener gets the result for this holder.
                        rockHistoryViewHolder.mUserThumbnailView.setVisibility(View.GONE);
                        rockHistoryViewHolder.mThumbnailProgressBar.setVisibility(View.VISIBLE);
                        RequestManager requestManager = Glide.with(rockHistoryViewHolder.itemView.getContext());
                        String thumbnailUrl = AppUtils.getText(mangaId, chapterId);
                        DrawableRequestBuilder glideImageRequest = (DrawableRequestBuilder) (requestManager.from(String.class).load(thumbnailUrl));
                        glideImageRequest.error(R.drawable.manga_thumbnail_error).listener(new MangaThumbnailListener(rockHistoryViewHolder)).into(rockHistoryViewHolder.mRegularThumbnail);
                        // The description names the unlocked manga from FriendEntry.name, and the
                        // action label reads history_rock_purchase.
                        String labelMdg = rockHistoryViewHolder.itemView.getContext().getString(R.string.history_manga_unlocked, new Object[]{friend.name});
                        rockHistoryViewHolder.mDescriptionTextView.setText(labelMdg);
                        rockHistoryViewHolder.setActionLabel(rockHistoryViewHolder.itemView.getContext().getString(R.string.history_rock_purchase));
                        rockHistoryViewHolder.mAmountTextView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        rockHistoryViewHolder.setThumbnailRes(R.drawable.history_download_icon);
                        // Other credit subTypes clear the description and label. Each branch sets
                        // these explicitly because a recycled holder still carries the previous
                        // row's values.
                        rockHistoryViewHolder.mDescriptionTextView.setText(null);
                        rockHistoryViewHolder.setActionLabel(null);
                        rockHistoryViewHolder.mAmountTextView.setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }
        // Every row gets its amount text here, including the inviteFriend row whose amount view
        // stays hidden.
        int amount = transaction.getInt("amount");
        rockHistoryViewHolder.mAmountTextView.setText(String.valueOf(amount));
        // Elapsed seconds since updatedAt: for example, updated at 10,000 ms with the clock at
        // 100,000 ms gives 90 seconds passed to formatRelativeTime.
        String timeMsg = RelativeTimeFormatter.formatRelativeTime(rockHistoryViewHolder.itemView.getContext(), ((System.currentTimeMillis() - transaction.getUpdatedAt().getTime()) / 1000L));
        rockHistoryViewHolder.mDateTextView.setText(timeMsg);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        View view = View.inflate(viewgroup.getContext(), R.layout.item_rock_history, null);
        // MATCH_PARENT width and WRAP_CONTENT height, needed because inflating with a null parent
        // gives no layout params.
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new RockHistoryViewHolder(view);
    }
}
