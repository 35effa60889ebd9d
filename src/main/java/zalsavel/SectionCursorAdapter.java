package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

import java.util.Collection;
import java.util.List;
import rx.Observable;

/**
 * An adapter for GridLayout containing general sectioned data.
 */
public abstract class SectionCursorAdapter extends SectionHeaderCursorAdapter<RecyclerView.ViewHolder> implements SectionIndexerSideBar.SectionIndexer {
    /**
     * The layout of headers, items and spacers by adapter position
     */
    protected SectionLayout layout;

    private Collection<Integer> selectedPositions;
    /**
     * Constructs a new adapter and loads the layout in the background.
     * @param context  The context the adapter lives in
     * @param cursor   The cursor to load data from
     * @param sections The sections to load from the cursor with this adapter. All section boundarys
     * are determined by the cursor position, going forward. The last section item is treated
     * as continuing to bottom of the cursor.
     */
    public SectionCursorAdapter(Context context, Cursor cursor, List<SectionItem> sections, int columns, boolean canAds, Collection<Integer> selectedPositions)
            throws Throwable {
        super(context, cursor, sections);
        useSpacing = false;
        this.selectedPositions = selectedPositions;
        boolean adsEnabled;
        if (canAds) {
            boolean flag;
            try {
                flag = (Boolean) ((Class) CharDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            adsEnabled = !flag;
        } else {
            adsEnabled = false;
        }
        showAds = adsEnabled;
        layout = new SectionLayout(1);
        this.inflater = LayoutInflater.from(context);
        this.columns = 1;
        adCache = new SparseArray<>();
        loadLayout(cursor, sections);
    }

    public SectionCursorAdapter(Context context, Cursor cursor, List<SectionItem> sections, int columns, boolean canAds, int spacingMin, int spacingMax, int spacingCap) {
        super(context, cursor, sections);
        try {
            useSpacing = true;
            this.spacingMin = spacingMin;
            this.spacingMax = spacingMax;
            this.spacingCap = spacingCap;
            boolean adsEnabled;
            if (canAds) {
                boolean flag;
                try {
                    flag = (Boolean) ((Class) CharDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                adsEnabled = !flag;
            } else {
                adsEnabled = false;
            }
            showAds = adsEnabled;
            this.layout = new SectionLayout(columns);
            this.inflater = LayoutInflater.from(context);
            this.columns = columns;
            adCache = new SparseArray<>();
            loadLayout(cursor, sections);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void swapData(Cursor cursor, List<SectionItem> sections) {
        loadLayout(cursor, sections);
    }

    @Override
    public final void replaceCursor(Cursor cursor) {
        loadLayout(cursor, getSections2());
    }

    public void loadLayout(Cursor cursor, List<SectionItem> sections) {
        Observable<SectionLayout.SlotMap> task;
        if (useSpacing) {
            task = SectionLayout.buildSpacedLayoutTask(cursor, sections, columns, showAds, spacingMin, spacingMax, spacingCap);
        } else {
            task = SectionLayout.buildLayoutTask(cursor, sections, columns, showAds,

                    selectedPositions);
        }
        SchedulerTransformers.<SectionLayout.SlotMap>applySchedulers().call(task)
                .subscribe(slots -> {
                    SectionLayout sectionLayout = this.layout;
                    if (slots == null) {
                        slots = new SectionLayout.SlotMap(0);
                    }
                    sectionLayout.itemMap = slots;
                    sectionLayout.headerPositions.clear();
                    for (int i = slots.size() - 1; i >= 0; i--) {
                        sectionLayout.headerPositions.add(i);
                        if (sectionLayout.itemMap.get(i).column == 0) {
                            // reached the first column of the last row
                            break;
                        }
                    }
                    SectionCursorAdapter.super.swapData(cursor, sections);
                    notifyDataSetChanged();
                });

    }

    @Override
    public final SectionItem getSection(int position) {
        if (sections == null) {
            return null;
        }
        int index;
        SectionLayout.Slot slot = layout.itemMap.get(position);
        if (slot == null) {
            index = -1;
        } else {
            index = slot.itemIndex;
        }

        if (index < 0) {
            return null;
        }
        return (SectionItem)sections.get(index);
    }

    public final boolean isSpacer(int position) {
        return this.layout.isSpacer(position);
    }

    /**
     * Checks of the position is a header
     *
     * @param position The position in the list
     * @return true of the position is a header position, false otherwise
     */
    @Override
    public final boolean hasSection(int position) {
        return layout.isHeader(position);
    }

    protected boolean shouldShowFooter() {
        return false;
    }

    private LayoutInflater inflater;
    public int columns;
    private SparseArray<CachedAd> adCache;

    public boolean hasFooter = false;

    /**
     * Return the view type of the item at position for the purposes of view recycling.
     *
     * @param position position to query
     * @return -3 for the footer, -2 for data items, -1000 for spacers, -1 for headers and
     * the section's own view type for custom sections
     */
    @Override
    public int getItemViewType(int position) {
        if (this.hasFooter) {
            // If this is the last item on the cursor, its our footer
            if (position == getItemCount() - 1) {
                return -3;
            }
        }
        SectionLayout sectionLayout = layout;
        if (sectionLayout.itemMap != null && sectionLayout.itemMap.get(position) != null
                && sectionLayout.itemMap.get(position).type == SectionLayout.TYPE_CURSOR_ITEM) {
            return -2;
        }
        if (layout.isSpacer(position)) {
            return -1000;
        }
        if (layout.isHeader(position)) {
            SectionItem section = getSection(position);
            // Is a custom section view
            if (section.custom) {
                if (section.viewType > 0) {
                    return section.viewType;
                }
                throw new ExceptionInInitializerError("Custom section type must be greater than 0. Currently is " + section.viewType);
            }
            // return a negative number to not interfere with custom view types
            return -1;
        }
        return -2;
    }

    /**
     * Creates the ad holder for spacer positions, otherwise defers to the super class.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1000) {
            return createCustomHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    protected boolean isLandscape() {
        return App.getInstance().component.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected BaseNativeAdHolder createCustomHolder(ViewGroup parent) {
        if (isLandscape()) {
            return new AdCardHolder(inflater.inflate(R.layout.card_landscape, parent, false));
        } else {
            return new FacebookMediaAdHolder(inflater.inflate(R.layout.facebook_native_ad_media, parent, false));
        }
    }

    /**
     * Binds spacers, headers, data items, the footer and custom sections by their view type.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType;
        switch (viewType = holder.getItemViewType()) {
            case -1000:
                bindAdHolder((BaseNativeAdHolder)holder, position);
                break;
            // If its a header and adapter has headers, make it a header
            case -1:
                bindHeader(holder, getSection(position).title);
                break;
            case -2:
                if (!cursor.isClosed()) {
                    cursor.moveToPosition(layout.getSectionForPosition(position));
                    SectionLayout.Slot slot;
                    bindItem(holder, cursor, (slot = layout.itemMap.get(position)) == null ? -1 : slot.itemIndex);
                    break;
                } else {
                    return;
                }
            case -3:
                bindFooter(holder);
                break;
            default:
                bindCustomView(holder, getSection(position));
                break;
        }
    }

    /**
     * Called when a view created by this adapter has been recycled. Ad holders are detached
     * from the ad handler.
     *
     * @param holder The ViewHolder for the view being recycled
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int viewType = holder.getItemViewType();
        if (viewType == -1000) {
            ((BaseNativeAdHolder)holder).unbind(app);
        }
        super.onViewRecycled(holder);
    }

    /**
     * Converts a position in the layout to the corresponding position on the source cursor
     *
     * @param  position  The position in the layout
     * @return           The corresponding position in the source cursor
     */
    @Override
    public final int toCursorPosition(int position) {
        return layout.getSectionForPosition(position);
    }

    /**
     * Binds an ad to the holder of a spacer position when the holder needs one.
     *
     * @param position Position of the spacer within the adapter's data set
     * @param holder   The ad holder to bind
     */
    protected void bindAdHolder(BaseNativeAdHolder holder, int position) {
        if (!holder.isExpired()) {
            return;
        }
        CachedAd ad;
        if (shouldShowFooter()) {
            ad = adCache.get(position);
            if (ad == null) {
                ad = app.getNativeAd();
                if (!(ad instanceof EmptyAd)) {
                    adCache.put(position, ad);
                }
            }
        } else {
            ad = app.getNativeAd();
        }
        holder.bindEntry(ad);
    }

    @Override
    public int getItemCount() {
        return layout.itemMap.size() + (hasFooter ? 1 : 0);
    }

    public final int getDataCount() {
        return layout.itemMap.size();
    }

    /**
     * Checks if the position is full span
     *
     * @param  position Position in the gridlayout to check
     * @return          True if the position is in the last row of the layout or is the footer,
     *                  false otherwise
     */
    public final boolean isFullSpan(int position) {
        return layout.headerPositions.contains(position) || (hasFooter && position == getItemCount() - 1);
    }

    public final int getColumn(int position) {
        return layout.itemMap.get(position).column;
    }

    @Override
    public int getSectionPosition(int sectionIndex) {
        Integer sectionPos = layout.itemMap.headerIndices.get(sectionIndex);
        if (sectionPos == null) {
            return -1;
        }
        return sectionPos;
    }

    @Override
    public List<?> getSections() {
        return getSections2();
    }

    private boolean useSpacing;
    private int spacingMin;

    private int spacingMax;
    private int spacingCap;
    public boolean showAds;

    protected NativeAdHandler app = NativeAdHandler.getCatalogInstance();

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        try {
            super.registerAdapterDataObserver(observer);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        try {
            super.unregisterAdapterDataObserver(observer);
        } catch (Exception ignored) {
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
