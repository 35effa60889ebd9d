/*
 * RecyclerView adapter for a list with one header row followed by one row per RewardItem. Position
 * 0 is view type 1 and shows the account's rock count. Every later position is type 2 and binds
 * items.get(position - 1). onCreateViewHolder builds a holder for each of these numbers, so it and
 * getItemViewType must agree on 1 and 2.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.earn_rocks.OfferHeaderViewHolder;
import com.zalsavel.mangarock.android.screens.earn_rocks.OfferViewHolder;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.functions.Action1;

public final class OfferListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final TagLogger LOG = TagLogger.builder().tag("OfferListAdapter").build();
    List<RewardItem> items;

    public OfferListAdapter(List arraylist) {
        items = arraylist;
    }

    @Override
    public final int getItemCount()
    {
        // The extra row is the header, so an empty items list still gives a count of 1 and shows
        // only the header.
        return 1 + items.size();
    }

    @Override
    public final int getItemViewType(int i)
    {
        if (i != 0)
        {
            return 2;
        } else
        {
            return 1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
    {
        Context context = App.getInstance().component.getContext();
        switch (getItemViewType(i))
        {
        case 1:
        {
            final OfferHeaderViewHolder holder = (OfferHeaderViewHolder)viewholder;
            // The rock count is fetched again on every bind of the header, with schedulers applied
            // through SchedulerTransformers, and the callbacks write into the holder captured
            // here.
            Observable rocks = RepositoryManager.getInstance().getAccountRepository().getRockCount();
            ((Observable) SchedulerTransformers.applySchedulers().call(rocks)).subscribe((Action1<Integer>) integer -> {
                holder.mRockAmountTextView.setText("" + integer);
                // Integer division by PageSizeConfig.getGridPageSize(): for example, 95 rocks with
                // a result of 30 gives 3, shown through rocks_expire_in_days. Any count below that
                // size gives 0 and shows rocks_never_expire instead.
                int i3 = integer.intValue() / PageSizeConfig.getGridPageSize();
                if (i3 > 0)
                {
                    holder.mRockStatusTextView.setText(context.getString(R.string.rocks_expire_in_days, new Object[] {
                        Integer.valueOf(i3)
                    }));
                    return;
                }
                holder.mRockStatusTextView.setText(context.getString(R.string.rocks_never_expire));
            }, (Action1<Throwable>) throwable -> {
                // On error the amount reads 0 and the status text is left as it was.
                holder.mRockAmountTextView.setText("0");
                LOG.error(throwable, "Could not retrieve rockAmount");
            });
            return;
        }
        case 2:
        {
            // Minus one skips the header row at position 0.
            RewardItem rewarditem = items.get(i - 1);
            OfferViewHolder offerviewholder = (OfferViewHolder)viewholder;
            // The icon resource is taken from the item's id field, and the call-to-action text
            // from its imageUrl field.
            offerviewholder.mIconView.setImageResource(rewarditem.id);
            offerviewholder.mTitleView.setText(rewarditem.title);
            offerviewholder.mDescriptionView.setText(Html.fromHtml(rewarditem.description));
            offerviewholder.mCallToActionView.setText(rewarditem.imageUrl);
            TextView badgeView = offerviewholder.mBadgeCound;
            // A state of zero or less hides the badge but keeps its space. A positive state is
            // shown as the badge text, so 3 shows "3".
            if (rewarditem.state <= 0)
            {
                badgeView.setVisibility(View.INVISIBLE);
                return;
            } else
            {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(rewarditem.state));
                return;
            }
        }
        default:
            return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        switch (i)
        {
        case 1:
        {
            View view = View.inflate(viewgroup.getContext(), R.layout.offer_header_item, null);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. They are set here because inflating
            // with a null parent leaves the view with no layout params.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new OfferHeaderViewHolder(view);
        }
        case 2:
        {
            View view = View.inflate(viewgroup.getContext(), R.layout.offer_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new OfferViewHolder(view);
        }
        default:
            // Any view type other than 1 or 2 gets no holder.
            return null;
        }
    }
}
