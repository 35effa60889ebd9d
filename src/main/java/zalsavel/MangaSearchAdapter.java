/*
 * Cursor adapter for manga search results that also supplies a footer row. Rows come from a reader
 * that caches column indexes and maps each row to a MangaSearchItem. The footer shows a progress
 * view while the adapter has no rows. It also shows a subtitle naming the sources being searched.
 * Those names arrive asynchronously from the source repository through SearchSuggestionCallback,
 * which holds the footer holder only weakly. Clicks on the footer's two areas reach the adapter's
 * clickListener.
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

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.lang.ref.WeakReference;
import java.util.List;
import rx.Observable;

public final class MangaSearchAdapter extends CursorAdapterBase {
    /**
     * Public so that callers can set it. bindFooter copies it into the holder, so a listener set
     * after binding reaches the footer only on the next bind.
     */
    public ItemClickListener clickListener;
    /**
     * Created once in the constructor from the adapter's context and reused for every footer.
     */
    private LayoutInflater inflater;

    public MangaSearchAdapter(Context context, Cursor cursor, List<SectionItem> list, int sectionTitle, boolean stickyHeaders, int loading, int loadingTitleTextView, int emptyText) {
        super(context, cursor, list, sectionTitle, stickyHeaders, loading, loadingTitleTextView, emptyText);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup) {
        // Inflates item_header_search with attachToRoot false, so the RecyclerView adds the view
        // itself.
        return new SearchItemViewHolder(this.inflater.inflate(R.layout.item_header_search, viewGroup, false));
    }

    @Override
    public final void bindFooter(RecyclerView.ViewHolder holder) {
        SearchItemViewHolder viewHolder = (SearchItemViewHolder) holder;
        viewHolder.listener = this.clickListener;
        // The progress view is VISIBLE only when getCount is 0. With one or more rows it is GONE.
        viewHolder.itemView.findViewById(R.id.progress).setVisibility(getCount() == 0 ? View.VISIBLE : View.GONE);
        // The callback keeps the holder only through this weak reference. If the holder has been
        // collected when the names arrive, the update is skipped.
        WeakReference holderRef = new WeakReference<>(viewHolder);
        int[] ids = AppPreferences.getSearchingSources();
        // With no selected sources, the subtitle is hidden at once and no lookup is started.
        if (ids == null || ids.length == 0) {
            viewHolder.setSubtitle(null);
            return;
        }
        // The names observable goes through the applySchedulers transformer before subscribing.
        // The callback then prefixes the result with the in_source string.
        Observable<String> sourceNameObservable = RepositoryManager.getInstance().getSourceRepository().getSourceNames(ids);
        ((Observable) SchedulerTransformers.<String>applySchedulers().call(sourceNameObservable)).subscribe(new SearchSuggestionCallback(this, holderRef));
    }

    @Override
    protected final CursorReader createCursorReader() {
        return new SearchCursorReader();
    }

    /**
     * Filled from the search cursor. status is read but no getter exposes it, and getBadge returns
     * null.
     */
    private static final class MangaSearchItem implements CursorItem {
        public String author;
        public String name;
        public int mangaId;
        public int sourceId;
        public int status;

        @Override
        public final Integer getId() {
            return mangaId;
        }

        @Override
        public final String getTitle() {
            return name;
        }

        @Override
        public final String getSubtitle() {
            return author;
        }

        @Override
        public final String getMangaKey() {
            return AppUtils.getText(sourceId, mangaId);
        }

        @Override
        public final String getBadge() {
            return null;
        }
    }

    /**
     * Wires both click areas once, at construction. Those listeners read this holder's listener
     * field on every click, so the field can be replaced later.
     */
    static final class SearchItemViewHolder extends RecyclerView.ViewHolder {
        ItemClickListener listener;
        private TextView subtitleView;

        public SearchItemViewHolder(View view) {
            super(view);
            subtitleView = ButterKnife.findById(view, R.id.item_subtitle);

            view.findViewById(R.id.item_container).setOnClickListener(PrimaryClickListener.create(this));
            view.findViewById(R.id.item_secondary).setOnClickListener(SecondaryClickListener.create(this));
        }

        /**
         * Null or empty text hides the subtitle view. Any other text makes it visible and sets it.
         */
        public final void setSubtitle(String subtitle) {
            if (TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
            }
        }
    }

    /**
     * Callbacks for the footer's container and its secondary area. Neither callback receives a
     * position or an item.
     */
    public interface ItemClickListener {
        void onPrimaryClick();

        void onSecondaryClick();
    }

    private static final class SearchCursorReader implements CursorReader {
        int sourceIdColumn;
        int nameColumn;
        int idColumn;
        int authorColumn;
        int statusColumn;

        @Override
        public final void readColumns(Cursor cursor) {
            // A null cursor leaves the cached indexes as they were, and readItem returns null for
            // it.
            if (cursor == null) {
                return;
            }
            idColumn = cursor.getColumnIndex("_id");
            sourceIdColumn = cursor.getColumnIndex("source_id");
            // Search rows use a column named "name", unlike the readers that look up "manga_name".
            nameColumn = cursor.getColumnIndex("name");
            authorColumn = cursor.getColumnIndex("author");
            statusColumn = cursor.getColumnIndex("status");
        }

        @Override
        public final CursorItem readItem(Cursor cursor, int flag) {
            if (cursor == null) {
                return null;
            }
            MangaSearchItem itemHolder = new MangaSearchItem();
            // The flag is not used. The getters use whatever indexes readColumns cached last.
            itemHolder.mangaId = cursor.getInt(idColumn);
            itemHolder.sourceId = cursor.getInt(sourceIdColumn);
            itemHolder.name = cursor.getString(nameColumn);
            itemHolder.status = cursor.getInt(statusColumn);
            itemHolder.author = cursor.getString(authorColumn);
            return itemHolder;
        }
    }
}
