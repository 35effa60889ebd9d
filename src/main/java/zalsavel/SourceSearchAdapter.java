/*
 * Cursor-backed RecyclerView adapter for cross-source search results. SourceItemColumnIndexes
 * turns each cursor row into a SourceItem using fixed column positions 0 to 3. The footer slot
 * holds a HeaderViewHolder. bindFooter shows an empty-results panel when there are no rows and
 * hands the adapter's listener to the delete-history button. It then fills the title
 * asynchronously with the names of the sources stored in AppPreferences, through
 * SourceSearchResultListener.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.lang.ref.WeakReference;
import java.util.List;
import rx.Observable;

public final class SourceSearchAdapter extends CursorAdapterBase {
    private LayoutInflater inflater;
    /**
     * Copied into the header holder on every bindFooter, so a new value reaches the button only at
     * the next footer bind.
     */
    public OnHeaderClickListener listener;

    /**
     * One search result row. The manga key is derived from sourceId and id together, so the same
     * id under different sources yields different keys.
     */
    public static final class SourceItem implements CursorAdapterBase.CursorItem {
        public String description;
        public int id;
        public String name;
        public int sourceId;

        @Override
        public final String getSubtitle() {
            return this.description;
        }

        @Override
        public final String getBadge() {
            // Search results never carry a badge.
            return null;
        }

        @Override
        public final String getMangaKey() {
            return AppUtils.getText(this.sourceId, this.id);
        }

        @Override
        public final String getTitle() {
            return this.name;
        }

        @Override
        public final Integer getId() {
            return this.id;
        }
    }

    public interface OnHeaderClickListener {
        void onClick();
    }

    /**
     * Built by createFooterViewHolder and rebound by bindFooter, which sets its listener and title
     * each time.
     */
    static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        OnHeaderClickListener listener;
        private TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            this.titleView = (TextView) ButterKnife.findById(view, R.id.section_title);
            // The bookmark button is always hidden (8 is View.GONE). The delete-history button
            // goes through HeaderClickListener, which reads this holder's listener at click time.
            view.findViewById(R.id.btn_bookmark).setVisibility(8);
            view.findViewById(R.id.btn_delete_history).setOnClickListener(HeaderClickListener.create(this));
        }

        public final void bindTitle(String str) {
            // Null or empty text hides the title (View.GONE) instead of leaving a blank line.
            // Other text makes it visible (0 is View.VISIBLE) and sets it.
            if (TextUtils.isEmpty(str)) {
                this.titleView.setVisibility(8);
                return;
            }
            this.titleView.setVisibility(0);
            this.titleView.setText(str);
        }
    }

    /**
     * Positions start at -1 and are set only when readColumns gets a non-null cursor. readItem
     * uses whatever positions are current, so readColumns must run first with a real cursor.
     */
    private static final class SourceItemColumnIndexes implements CursorAdapterBase.CursorReader {
        private int descriptionColumn;
        private int idColumn;
        private int nameColumn;
        private int sourceIdColumn;

        private SourceItemColumnIndexes() {
            this.idColumn = -1;
            this.sourceIdColumn = -1;
            this.nameColumn = -1;
            this.descriptionColumn = -1;
        }

        @Override
        public final void readColumns(Cursor cursor) {
            // Positions are fixed rather than looked up by column name, so the query must return
            // id, source id, name and description in exactly that order.
            if (cursor != null) {
                this.idColumn = 0;
                this.sourceIdColumn = 1;
                this.nameColumn = 2;
                this.descriptionColumn = 3;
            }
        }

        @Override
        public final CursorAdapterBase.CursorItem readItem(Cursor cursor, int i) {
            // Builds a new SourceItem on each call from the current cursor row; the position
            // argument is not used.
            SourceItem sourceItem = new SourceItem();
            sourceItem.id = cursor.getInt(this.idColumn);
            sourceItem.sourceId = cursor.getInt(this.sourceIdColumn);
            sourceItem.name = cursor.getString(this.nameColumn);
            sourceItem.description = cursor.getString(this.descriptionColumn);
            return sourceItem;
        }
    }

    @Override
    protected final CursorAdapterBase.CursorReader createCursorReader() {
        return new SourceItemColumnIndexes();
    }

    /**
     * All arguments go unchanged to CursorAdapterBase; this class only adds the inflater used for
     * the header layout.
     */
    public SourceSearchAdapter(Context context, Cursor cursor, List<SectionItem> list, int i, boolean z, int i2, int i3, int i4) {
        super(context, cursor, list, i, z, i2, i3, i4);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return new HeaderViewHolder(this.inflater.inflate(R.layout.source_search_header, viewGroup, false));
    }

    @Override
    public final void bindFooter(RecyclerView.ViewHolder viewHolder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        headerViewHolder.listener = this.listener;
        View findViewById = headerViewHolder.itemView.findViewById(R.id.panel_empty);
        boolean z = false;
        // For example, getCount() 0 gives visibility 0 (VISIBLE) for the empty panel; any row
        // count above 0 gives 8 (GONE).
        if (getCount() == 0) {
            z = true;
        }
        findViewById.setVisibility(z ? 0 : 8);
        // The weak reference lets the holder be collected before the source names arrive;
        // SourceSearchResultListener then skips the update.
        WeakReference weakReference = new WeakReference<>(headerViewHolder);
        // The header title lists the names of the sources being searched
        int[] searchingSources = AppPreferences.getSearchingSources();
        if (searchingSources != null && searchingSources.length != 0) {
            Observable<String> observable = RepositoryManager.getInstance().getSourceRepository().getSourceNames(searchingSources);
            ((Observable) SchedulerTransformers.<String>applySchedulers().call(observable)).subscribe(new SourceSearchResultListener(this, weakReference));
            return;
        }
        // With no stored sources (null or zero length) no query runs and the title is hidden at
        // once.
        headerViewHolder.bindTitle(null);
    }
}
