/*
 * Fills the header and cell hooks of SectionCursorAdapter. Headers are inflated from
 * item_list_header, and cells are MangaThumbItem views filled from a CursorItem. readItem creates
 * the subclass's CursorReader lazily and has it read column positions again only when a different
 * cursor arrives, so repeated binds of one cursor skip that lookup. Each bind copies the current
 * itemListener onto the view, so changing the listener reaches a view only when it is bound again.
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

import com.zalsavel.mangarock.android.screens.main.item.MangaThumbItem;

import java.util.List;

/**
 * Sectioned grid of manga thumbnails read from a cursor. A subclass supplies the CursorReader that
 * turns a cursor row into a CursorItem; each item is shown in a MangaThumbItem (cover, title,
 * subtitle and badge), and clicks on it go to itemListener with the item as data.
 */
public abstract class CursorAdapterBase extends SectionCursorAdapter {

    /**
     * One grid cell: the manga id, the two text lines, the key the cover is loaded from and the
     * badge text (empty or null for none).
     */
    public interface CursorItem {
        Integer getId();

        String getTitle();

        String getSubtitle();

        String getMangaKey();

        String getBadge();
    }

    /**
     * Reads cursor rows: readColumns is called once per cursor before readItem.
     */
    public interface CursorReader {
        void readColumns(Cursor cursor);

        CursorItem readItem(Cursor cursor, int position);
    }

    public ItemActionListener itemListener;
    /**
     * Created on the first readItem call, then kept for the adapter's life.
     */
    private CursorReader cursorReader;
    /**
     * The cursor whose columns the reader last read, compared by identity.
     */
    private Cursor readerCursor;
    private final LayoutInflater layoutInflater;

    public CursorAdapterBase(Context context, Cursor cursor, List<SectionItem> sections, int columns, boolean canAds, int spacingMin, int spacingMax, int spacingCap) {
        super(context, cursor, sections, columns, canAds, spacingMin, spacingMax, spacingCap);
        layoutInflater = LayoutInflater.from(context);
    }

    protected abstract CursorReader createCursorReader();

    /**
     * The item of the cursor row the cursor stands on.
     */
    public final CursorItem readItem(Cursor cursor, int position) {
        if (cursorReader == null) {
            cursorReader = createCursorReader();
        }
        // A new cursor object, for example after a swap, triggers readColumns before any row is
        // read, as CursorReader requires; the same cursor skips it.
        if (readerCursor != cursor) {
            cursorReader.readColumns(cursor);
            readerCursor = cursor;
        }
        return cursorReader.readItem(cursor, position);
    }

    @Override
    public List<SectionItem> getSections() {
        return getSections2();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(layoutInflater.inflate(R.layout.item_list_header, parent, false));
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, String text) {
        ((HeaderHolder) holder).textView.setText(text);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        MangaThumbItem view = new MangaThumbItem(parent.getContext());
        // Takes the full width of its column and its own content height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ThumbHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Cursor cursor, int sectionIndex) {
        // The cursor already stands on the row, so its current position is passed to the reader.
        CursorItem item = readItem(cursor, cursor.getPosition());
        MangaThumbItem view = ((ThumbHolder) holder).thumbItem;
        // A null item leaves the recycled view as it was last bound, including its old title and
        // cover.
        if (item == null) {
            return;
        }
        view.setTitle(item.getTitle());
        view.setSubtitle(item.getSubtitle());
        view.setImageUrl(item.getMangaKey());
        String badge = item.getBadge();
        // TextUtils.isEmpty treats null and "" alike, so both hide the badge.
        if (!TextUtils.isEmpty(badge)) {
            view.setBadgeText(badge);
            view.badgeTextView.setVisibility(View.VISIBLE);
        } else if (view.badgeTextView != null) {
            view.badgeTextView.setVisibility(View.GONE);
        }
        // The item is stored on the view as its data, so a click delivers it to itemListener.
        view.setData(item);
        view.setOnCustomClickListener(itemListener);
    }

    static final class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        HeaderHolder(View view) {
            super(view);
            // The header layout must contain a TextView with id text; otherwise textView is null
            // and bindHeader fails.
            textView = (TextView) view.findViewById(R.id.text);
        }
    }

    static final class ThumbHolder extends RecyclerView.ViewHolder {
        final MangaThumbItem thumbItem;

        ThumbHolder(MangaThumbItem view) {
            super(view);
            thumbItem = view;
        }
    }
}
