/*
 * Renders a section header in a navigation drawer list that cannot be clicked and can also show a
 * badge, which is a text label with an icon beside it. The withBadge overloads store a
 * StringHolder. bindView later resolves that holder against the view's Context and shows the text
 * and icon together only when the text is non-empty. getFactory supplies the holder that bindView
 * casts to, and that holder finds the title, divider, badge text and badge icon views in the
 * inflated drawer_section_item layout.
 */
package zalsavel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Badgeable;
import com.mikepenz.materialdrawer.model.utils.ViewHolderFactory;
import com.mikepenz.materialize.util.UIUtils;

public final class BadgeSectionDrawerItem extends SectionDrawerItem implements Badgeable
{
    /**
     * Set by any of the withBadge overloads; null means no badge, and a later call replaces the
     * earlier value.
     */
    private StringHolder badge;
    /**
     * Drawable resource id passed to setImageResource when a badge is shown; it is read only while
     * binding, so set it before the item is bound.
     */
    public int icon;
    
    /**
     * Each withBadge overload returns this so calls can be chained on the item.
     */
    @Override
    public final Object withBadge(final int n) {
        this.badge = new StringHolder(n);
        return this;
    }
    
    @Override
    public final Object withBadge(final StringHolder badge) {
        this.badge = badge;
        return this;
    }
    
    @Override
    public final Object withBadge(final String s) {
        this.badge = new StringHolder(s);
        return this;
    }
    
    @Override
    public final StringHolder getBadge() {
        return null;
    }
    
    @Override
    public final String getType() {
        return "MR_SECTION_ITEM";
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.drawer_section_item;
    }
    
    @Override
    public final void bindView(final RecyclerView.ViewHolder holder) {
        final Context context = holder.itemView.getContext();
        // The cast holds only for holders made by getFactory's SectionViewHolderFactory.
        final SectionViewHolder sectionViewHolder = (SectionViewHolder)holder;
        holder.itemView.setId(this.getIdentifier());
        // Section headers are made non-clickable and disabled so the list treats them as labels,
        // not as selectable entries.
        sectionViewHolder.rootView.setClickable(false);
        sectionViewHolder.rootView.setEnabled(false);
        sectionViewHolder.title.setTextColor(ColorHolder.color(this.getTextColor(), context, R.attr.section_title_color, R.color.section_title_color));

        StringHolder.applyTo(this.getName(), sectionViewHolder.title);
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden divider takes no space in the row.
        if (this.hasDivider()) {
            sectionViewHolder.divider.setVisibility(0);
        }
        else {
            sectionViewHolder.divider.setVisibility(8);
        }
        sectionViewHolder.divider.setBackgroundColor(UIUtils.getThemeColorFromAttrOrRes(context, R.attr.section_divider_color, R.color.section_divider_color));
        this.onPostBindView(this, holder.itemView);
        String s;
        // The Context is passed because the StringHolder may need it to produce its text.
        if (this.badge != null) {
            s = this.badge.getText(context);
        }
        else {
            s = null;
        }
        // Null and empty text both hide the text and the icon together. For example, withBadge("")
        // shows no badge at all, while withBadge("3") shows "3" with the icon.
        if (s == null || "".equals(s)) {
            sectionViewHolder.badgeText.setVisibility(8);
            sectionViewHolder.badgeIcon.setVisibility(8);
        }
        else {
            sectionViewHolder.badgeText.setVisibility(0);
            sectionViewHolder.badgeText.setText(s);
            sectionViewHolder.badgeIcon.setVisibility(0);
            sectionViewHolder.badgeIcon.setImageResource(this.icon);
        }
    }
    
    @Override
    public final ViewHolderFactory getFactory() {
        return new SectionViewHolderFactory();
    }
    
    public static final class SectionViewHolderFactory implements ViewHolderFactory
    {
        @Override
        public final RecyclerView.ViewHolder factory(final View view) {
            return new SectionViewHolder(view);
        }
    }
    
    /**
     * Keeps direct references to the row's views so bindView does not search the layout on every
     * bind.
     */
    private static final class SectionViewHolder extends RecyclerView.ViewHolder
    {
        View divider;
        View rootView;
        TextView title;
        TextView badgeText;
        ImageView badgeIcon;

        /**
         * Each id must exist in the drawer_section_item layout; a missing one leaves its field
         * null and bindView would throw when it uses it.
         */
        private SectionViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.divider = rootView.findViewById(R.id.section_divider);
            this.title = (TextView)rootView.findViewById(R.id.section_title_text);
            this.badgeText = (TextView)rootView.findViewById(R.id.section_badge_text);
            this.badgeIcon = (ImageView)rootView.findViewById(R.id.section_badge_icon);
        }
    }
}
