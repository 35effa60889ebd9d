/*
 * Keeps the ordered item list of an open chapter and feeds the page view. Seven slots around
 * currentIndex each hold a screen nail loaded through the secondary JobPool, and the current item
 * also gets a BitmapRegionDecoder that PageLayer reads through getImageWidth, getImageHeight and
 * getTile. Load results come back as handler messages that onMessage matches against the slots by
 * item and version. regionDecoder is shared with the tile thread under this object's monitor. The
 * constructor builds the list with setPages and then calls moveTo with force; later moves,
 * download events and reader lifecycle calls all end in updateSlots.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Message;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The viewer's page model: the items of the open chapter (its pages, ads between them and the
 * discovery page after the last chapter), the current one, and the images of the current item
 * and its three neighbours on each side, which it loads in the background for PhotoView's slots.
 *
 * In right-to-left reading the items stand in reading order; otherwise in reverse order, so that
 * the next page always lies in the direction the strip is swiped to. The slot of offset i holds
 * the item at currentIndex + i; slotIds keeps the version of the item each slot was loaded for
 * (-1 forces a reload).
 */
public final class PhotoController implements PhotoViewer.ModeListener {
    // Handler messages: 1 a bitmap job finished, 2 a region decoder job finished, 6 a page
    // download finished (obj = its url), 7 the content of some item changed.
    private static final int MSG_BITMAP_LOADED = 1;
    private static final int MSG_REGION_LOADED = 2;
    private static final int MSG_PAGE_DOWNLOADED = 6;
    private static final int MSG_CONTENT_CHANGED = 7;
    /**
     * Pages between two ads. 25 pages get ads after pages 10 and 20, and never one after the last
     * page.
     */
    private static final int AD_INTERVAL = 10;
    /**
     * Neighbours kept loaded on each side. Slot offsets run from -3 to 3, seven in all, and
     * slotIds is indexed by offset + SLOT_COUNT.
     */
    private static final int SLOT_COUNT = 3;

    public interface PageListener {
        /**
         * The current item changed; index is its reading index, image its source.
         */
        void onPageSelected(int index, ImageSource image);

        /**
         * A new page list was set.
         */
        void onPagesLoaded();

        /**
         * Items were added or removed.
         */
        void onPageListChanged();
    }

    public interface LoadListener {
        void onLoadFinished();
    }

    /**
     * What a slot holds: the item it was loaded for, its screen nail and whether loading failed.
     */
    private static final class Slot {
        PhotoItem item;
        PageImage image;
        boolean failed;
        JobPool.Task<Bitmap> task;
    }

    /**
     * A finished bitmap job, handed to the main thread.
     */
    private static final class LoadResult {
        final PhotoItem item;
        final long version;
        final Bitmap bitmap;

        LoadResult(PhotoItem item, long version, Bitmap bitmap) {
            this.item = item;
            this.version = version;
            this.bitmap = bitmap;
        }
    }

    public final PhotoViewer viewer;
    public final PhotoView photoView;
    public final ILogger log = Logger.getLogger();
    public final GLHandler handler;
    public final List<PhotoItem> items = new ArrayList<>();
    public final List<String> pageUrls = new ArrayList<>();
    /**
     * Maps a page url to its current index in items. reindex rebuilds it after any reorder; when
     * urls repeat, the last index wins.
     */
    public final Map<String, Integer> urlIndex = new HashMap<>();
    // Items whose screen nail has been shown since the page list was set.
    public final Set<PhotoItem> loadedPages = new HashSet<>();
    /**
     * The item version each slot was loaded for; -1 never equals a real version, so updateSlots
     * reloads that slot.
     */
    public final long[] slotIds = new long[2 * SLOT_COUNT + 1];
    public long requestId;
    public boolean reloading;
    public boolean rightToLeft = true;
    public int currentIndex;
    public int orientation;
    public PageListener listener;
    public LoadListener loadListener;

    private final ServiceProvider services;
    private final boolean nativeAdsEnabled;
    /**
     * Slots keyed by offset from the current item; moveTo rotates the buffer so that each slot
     * follows the item it already loaded.
     */
    private final RingBuffer<Slot> slots = new RingBuffer<>(-SLOT_COUNT, SLOT_COUNT);
    private boolean active;
    private boolean pagingEnabled = true;
    /**
     * 1 means film mode: slots other than offset 0 load thumbnails instead of screen nails.
     */
    private int filmFocus;
    // The region decoder of the current item, and the item it belongs to.
    private BitmapRegionDecoder regionDecoder;
    private PhotoItem regionItem;
    private JobPool.Task<BitmapRegionDecoder> regionTask;

    public PhotoController(PhotoViewer viewer, PhotoView photoView, long requestId, List<String> files,
            List<String> urls, int position, ServiceProvider services, boolean nativeAdsEnabled,
            PageListener listener, boolean withAds) {
        this.viewer = viewer;
        this.photoView = photoView;
        this.requestId = requestId;
        this.services = services;
        this.nativeAdsEnabled = nativeAdsEnabled;
        this.listener = listener;
        this.orientation = viewer.getResources().getConfiguration().orientation;
        this.handler = new GLHandler(viewer.rootView) {
            @Override
            public void handleMessage(Message message) {
                onMessage(message);
            }
        };
        // The slots must exist before setPages, which releases every slot through cancelLoads.
        for (int i = -SLOT_COUNT; i <= SLOT_COUNT; i++) {
            slots.put(i, new Slot());
        }
        Arrays.fill(slotIds, -1L);
        int index = setPages(files, urls, position, withAds);
        moveTo(index, true);
    }

    // ---------------------------------------------------------------------------------------
    // Items
    // ---------------------------------------------------------------------------------------

    /**
     * Replaces the items by the pages of a chapter: files are the local paths of the pages, urls
     * their remote addresses. With withAds an ad goes after every AD_INTERVAL pages. Returns the
     * index, in reading order, of the item of page position; the caller moves there.
     */
    public int setPages(List<String> files, List<String> urls, int position, boolean withAds) {
        // Loads for the old items are cancelled first, so their results cannot be taken by slots
        // of the new list.
        cancelLoads();
        items.clear();
        pageUrls.clear();
        int index = 0;
        for (int page = 0; page < files.size(); page++) {
            // A page with no matching entry in urls gets a null url and is left out of urlIndex.
            String url = urls != null && page < urls.size() ? urls.get(page) : null;
            // The index is taken before the page is added, so ads inserted earlier count. With ads
            // on, position 12 gives index 13, because one ad follows page 10.
            if (page == position) {
                index = items.size();
            }
            items.add(new LocalPhoto(requestId, ImageSource.fromPath(files.get(page)), url, services));
            pageUrls.add(url);
            // An ad is added after every tenth page unless that page is the last one.
            if (withAds && nativeAdsEnabled && (page + 1) % AD_INTERVAL == 0 && page + 1 < files.size()) {
                // The path embeds requestId and the page number, so each ad gets its own
                // ImageSource.
                items.add(new AdPhoto(viewer, ImageSource.fromPath("/ad/" + requestId + "/" + page), this));
            }
        }
        // Indices computed above are in reading order; after this reverse, index no longer matches
        // the item position in left-to-right mode.
        if (!rightToLeft) {
            java.util.Collections.reverse(items);
        }
        reindex();
        Arrays.fill(slotIds, -1L);
        reloading = false;
        if (listener != null) {
            // Posted rather than called, so the listener hears of the new list from the handler
            // and not from inside setPages.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPagesLoaded();
                    }
                }
            });
        }
        return index;
    }

    /**
     * Rebuilds urlIndex, the item index of each page's url, after items moved.
     */
    public void reindex() {
        urlIndex.clear();
        for (int i = 0; i < items.size(); i++) {
            PhotoItem item = items.get(i);
            if (item instanceof LocalPhoto && ((LocalPhoto) item).url != null) {
                urlIndex.put(((LocalPhoto) item).url, i);
            }
        }
    }

    /**
     * Adds an item after the last page in reading order.
     */
    public void addItem(PhotoItem item) {
        if (rightToLeft) {
            items.add(item);
        } else {
            // Inserting at the front shifts every index by one; currentIndex follows, so the same
            // item stays current and its slots still match.
            items.add(0, item);
            currentIndex++;
        }
        reindex();
        updateSlots();
        if (listener != null) {
            listener.onPageListChanged();
        }
    }

    public PhotoItem getPhoto(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * The item of the given reading position.
     */
    public PhotoItem getPhotoAt(int position) {
        // In left-to-right mode reading position p is item size - 1 - p: with 27 items, position 0
        // is item 26.
        return getPhoto(rightToLeft ? position : items.size() - 1 - position);
    }

    /**
     * The page number (0-based, in reading order, ads not counted) of the item; an ad counts as
     * the page before it.
     */
    public int getPageIndex(PhotoItem item) {
        int index = items.indexOf(item);
        if (index < 0) {
            return 0;
        }
        // Counts the pages that come before the item in reading order; an ad then gives back one.
        // With items P0..P9, an ad and P10 in right-to-left order, the ad gets 9, the same as P9,
        // and P10 gets 10.
        int position = rightToLeft ? index : items.size() - 1 - index;
        int pages = 0;
        for (int i = 0; i < items.size(); i++) {
            int reading = rightToLeft ? i : items.size() - 1 - i;
            if (reading < position && items.get(i) instanceof LocalPhoto) {
                pages++;
            }
        }
        if (!(item instanceof LocalPhoto) && pages > 0) {
            pages--;
        }
        return pages;
    }

    /**
     * Turns the reading direction: the items are reversed and the same item stays current.
     */
    public void setRightToLeft(boolean rightToLeft) {
        if (this.rightToLeft == rightToLeft) {
            return;
        }
        this.rightToLeft = rightToLeft;
        java.util.Collections.reverse(items);
        reindex();
        Arrays.fill(slotIds, -1L);
        // The same item's index mirrors: with 27 items, current 5 becomes 21. Force lays out anew,
        // because every slot now belongs to the other side.
        moveTo(items.isEmpty() ? 0 : items.size() - 1 - currentIndex, true);
    }

    /**
     * Whether the pages around the current one are mostly long strips (taller than ratio times
     * their width): more than the given share of those whose size is known, from their loaded
     * image or else from their file.
     */
    public boolean isNearLongPage(float ratio, float share) {
        int known = 0;
        int tall = 0;
        for (int i = -SLOT_COUNT; i <= SLOT_COUNT; i++) {
            Slot slot = slots.get(i);
            PhotoItem item = getPhoto(currentIndex + i);
            if (!(item instanceof LocalPhoto)) {
                continue;
            }
            // A slot's image is used only while that slot still holds this item; otherwise the
            // size from the file is used.
            PageImage image = slot.item == item ? slot.image : null;
            int width = image != null ? image.getWidth() : ((LocalPhoto) item).getImageWidth();
            int height = image != null ? image.getHeight() : ((LocalPhoto) item).getImageHeight();
            if (width > 0 && height > 0) {
                known++;
                if (height > width * ratio) {
                    tall++;
                }
            }
        }
        // Example: if 5 of the 7 nearby pages have a known size and 3 are taller than ratio times
        // their width, share 0.5 gives 3 > 2.5, so the result is true. With no known size it is
        // false.
        return known > 0 && tall > known * share;
    }

    // ---------------------------------------------------------------------------------------
    // Current item and slots
    // ---------------------------------------------------------------------------------------

    /**
     * Makes the item at index the current one. Without force the page view keeps the pages where
     * they are on screen; with force they are laid out anew.
     */
    public void moveTo(int index, boolean force) {
        // An empty list pins the index to 0; any other index is clamped into the list.
        int target = items.isEmpty() ? 0 : Assertions.clamp(index, 0, items.size() - 1);
        int delta = target - currentIndex;
        currentIndex = target;
        if (force) {
            for (int i = -SLOT_COUNT; i <= SLOT_COUNT; i++) {
                releaseSlot(slots.get(i));
            }
            Arrays.fill(slotIds, -1L);
        } else if (delta != 0) {
            // Rotating the slots and shifting slotIds by the same delta keeps each loaded image
            // with its item. With delta 1, offset -3 takes the id of old offset -2, and offset 3
            // gets -1, so it reloads.
            slots.rotate(delta);
            long[] ids = slotIds.clone();
            for (int i = 0; i < slotIds.length; i++) {
                int from = i + delta;
                slotIds[i] = from >= 0 && from < ids.length ? ids[from] : -1L;
            }
            photoView.positionController.shiftPages(delta);
        }
        updateBounds();
        updateSlots();
        if (delta != 0 && !force) {
            // PhotoView's slots stay at their offsets, so every one of them takes the image of
            // the item that moved there.
            for (int i = -SLOT_COUNT; i <= SLOT_COUNT; i++) {
                // PhotoView's slots keep their offsets, so each one is refreshed to pick up the
                // image that moved to it.
                refreshPage(i);
            }
        }
        if (force) {
            photoView.positionController.relayout();
        }
        PhotoItem current = getPhoto(currentIndex);
        if (listener != null) {
            // The listener gets the reading index, not the item position, and a null source for
            // items that are not a PoolProvider.
            listener.onPageSelected(rightToLeft ? currentIndex : items.size() - 1 - currentIndex,
                    current instanceof PoolProvider ? ((PoolProvider) current).getImageSource() : null);
        }
    }

    private void updateBounds() {
        // Bounds limit paging to the loaded neighbours. With currentIndex 1 of 27 items, the range
        // is -1 to 3; on the last item the maximum is 0 and hasNext is false.
        photoView.minPageIndex = -Math.min(SLOT_COUNT, currentIndex);
        photoView.maxPageIndex = Math.min(SLOT_COUNT, items.size() - 1 - currentIndex);
        photoView.positionController.hasPrevious = photoView.minPageIndex < 0;
        photoView.positionController.hasNext = photoView.maxPageIndex > 0;
    }

    /**
     * Loads what the slots lack: for every offset whose item or item version differs from what
     * its slot holds, the old image is dropped and a new one requested; the current item also
     * gets its region decoder.
     */
    public void updateSlots() {
        updateBounds();
        for (int i = -SLOT_COUNT; i <= SLOT_COUNT; i++) {
            Slot slot = slots.get(i);
            PhotoItem item = getPhoto(currentIndex + i);
            long version = item instanceof PoolProvider ? ((PoolProvider) item).getVersion() : 0;
            // A slot is kept only if it holds the same item at the same version and has an image,
            // a running task or a recorded failure. A slot left empty, for example while inactive,
            // is requested again on the next call.
            if (slot.item == item && slotIds[i + SLOT_COUNT] == version && (slot.image != null || slot.task != null || slot.failed)) {
                continue;
            }
            releaseSlot(slot);
            slot.item = item;
            slotIds[i + SLOT_COUNT] = version;
            // While inactive the slot records the item and version but requests nothing; having no
            // image or task, it is retried after onReaderReady.
            if (item instanceof PoolProvider && active) {
                requestBitmap(slot, (PoolProvider) item, version);
            }
            refreshPage(i);
        }
        updateRegionDecoder();
    }

    private void requestBitmap(final Slot slot, final PoolProvider item, final long version) {
        int type = filmFocus == 1 && slot != slots.get(0) ? PoolProvider.TYPE_THUMBNAIL : PoolProvider.TYPE_SCREEN_NAIL;
        slot.task = services.getSecondaryStore().submit(item.newBitmapJob(type, true), new ResultCallback<Bitmap>() {
            @Override
            public void onResult(JobPool.ApiResponse response) {
                // The bitmap is read before the cancellation check, so a bitmap decoded for a
                // cancelled task still goes back to the pool.
                Bitmap bitmap = (Bitmap) response.get();
                if (response.isCancelled()) {
                    if (bitmap != null) {
                        PoolProvider.getBitmapPool().release(bitmap);
                    }
                    return;
                }
                // The item and version travel with the bitmap, so onBitmapLoaded can find the slot
                // that still wants it.
                handler.obtainMessage(MSG_BITMAP_LOADED, new LoadResult(item, version, bitmap)).sendToTarget();
            }
        });
    }

    private void updateRegionDecoder() {
        PhotoItem current = getPhoto(currentIndex);
        // Nothing is done while the current item is the one the decoder belongs to; setting
        // regionItem to null forces a rebuild.
        if (current == regionItem) {
            return;
        }
        if (regionTask != null) {
            regionTask.cancel();
            regionTask = null;
        }
        // The decoder is recycled under this object's monitor, which getImageWidth, getImageHeight
        // and getTile also hold, so a tile decode never runs on a recycled decoder.
        synchronized (this) {
            if (regionDecoder != null) {
                regionDecoder.recycle();
                regionDecoder = null;
            }
        }
        regionItem = current;
        // A decoder is requested only for a PoolProvider item, while active, with paging on and
        // when the item reports isLoadingRegion.
        if (!(current instanceof PoolProvider) || !active || !pagingEnabled || !((PoolProvider) current).isLoadingRegion()) {
            return;
        }
        final PhotoItem item = current;
        regionTask = services.getSecondaryStore().submit(((PoolProvider) current).newRegionDecoderJob(true),
                new ResultCallback<BitmapRegionDecoder>() {
                    @Override
                    public void onResult(JobPool.ApiResponse response) {
                        // The item travels with the decoder, so onMessage can check that it still
                        // belongs to the current item.
                        handler.obtainMessage(MSG_REGION_LOADED, new Object[]{item, response.get()}).sendToTarget();
                    }
                });
    }

    private void onMessage(Message message) {
        switch (message.what) {
            case MSG_BITMAP_LOADED:
                onBitmapLoaded((LoadResult) message.obj);
                return;
            case MSG_REGION_LOADED: {
                Object[] result = (Object[]) message.obj;
                BitmapRegionDecoder decoder = (BitmapRegionDecoder) result[1];
                // A decoder that arrives after the current item changed, or after the reader was
                // cleared, is recycled at once.
                if (result[0] != regionItem || !active) {
                    if (decoder != null) {
                        decoder.recycle();
                    }
                    return;
                }
                synchronized (this) {
                    regionDecoder = decoder;
                }
                regionTask = null;
                // PageLayer re-reads the size, which now comes from the decoder, and drops tiles
                // of the earlier state.
                photoView.pageLayer.refresh();
                refreshPage(0);
                return;
            }
            case MSG_PAGE_DOWNLOADED: {
                Integer index = urlIndex.get((String) message.obj);
                // A finished download is handled like a successful setPageImage: the failure mark
                // is cleared, the item is reset and its slots reload.
                if (index != null && items.get(index) instanceof PoolProvider) {
                    PoolProvider item = (PoolProvider) items.get(index);
                    if (item instanceof LocalPhoto) {
                        ((LocalPhoto) item).setDecodeFailed(false);
                    }
                    item.reset();
                    if (index == currentIndex) {
                        // Clearing regionItem makes updateSlots build a new region decoder for the
                        // freshly downloaded current page.
                        regionItem = null;
                    }
                    updateSlots();
                }
                return;
            }
            case MSG_CONTENT_CHANGED:
                updateSlots();
                return;
            default:
                // Any other message code throws, so an unhandled code shows up at once.
                throw new AssertionError(message.what);
        }
    }

    private void onBitmapLoaded(LoadResult result) {
        for (int i = -SLOT_COUNT; i <= SLOT_COUNT; i++) {
            Slot slot = slots.get(i);
            // The result goes only to a slot that still holds the same item at the same version
            // and is still waiting; the first such slot takes it.
            if (slot.item == result.item && slotIds[i + SLOT_COUNT] == result.version && slot.task != null) {
                slot.task = null;
                if (result.bitmap == null) {
                    // A null bitmap marks the slot as failed, which keeps updateSlots from
                    // retrying until the item or version changes.
                    slot.failed = true;
                } else {
                    slot.image = new TiledScreenNail(result.bitmap);
                    // Recorded so that hasActivePage can tell whether the current item has been
                    // shown.
                    loadedPages.add(slot.item);
                }
                refreshPage(i);
                if (i == 0 && loadListener != null) {
                    loadListener.onLoadFinished();
                }
                return;
            }
        }
        // A result no slot claimed is stale, and its bitmap goes back to the pool.
        if (result.bitmap != null) {
            PoolProvider.getBitmapPool().release(result.bitmap);
        }
    }

    /**
     * Lets the page view reload the slot, once the view is showing this model.
     */
    private void refreshPage(int offset) {
        // Refreshes reach PhotoView only while it uses this controller as its adapter.
        if (photoView.pageAdapter == this) {
            photoView.refreshPage(offset);
        }
    }

    private void releaseSlot(Slot slot) {
        // The task is cancelled before the image is recycled, and the item is cleared last, so a
        // late result no longer matches this slot.
        if (slot.task != null) {
            slot.task.cancel();
            slot.task = null;
        }
        if (slot.image != null) {
            slot.image.recycle();
            slot.image = null;
        }
        slot.failed = false;
        slot.item = null;
    }

    private void cancelLoads() {
        for (int i = -SLOT_COUNT; i <= SLOT_COUNT; i++) {
            releaseSlot(slots.get(i));
        }
        regionItem = null;
        if (regionTask != null) {
            regionTask.cancel();
            regionTask = null;
        }
        synchronized (this) {
            if (regionDecoder != null) {
                regionDecoder.recycle();
                regionDecoder = null;
            }
        }
    }

    /**
     * A page finished downloading (status success) or failed: a success loads the page again, a
     * failure shows it as failed.
     */
    public void setPageImage(String url, int status) {
        Integer index = urlIndex.get(url);
        if (index == null || !(items.get(index) instanceof LocalPhoto)) {
            return;
        }
        LocalPhoto page = (LocalPhoto) items.get(index);
        // On success the failure mark is cleared and the item reset; on failure the item is marked
        // failed. Either way updateSlots refreshes the slots.
        if (DownloadStatus.isStatusSuccess(status)) {
            page.setDecodeFailed(false);
            page.reset();
            if (index == currentIndex) {
                regionItem = null;
            }
        } else {
            page.setDecodeFailed(true);
        }
        updateSlots();
    }

    public void destroy() {
        // Clearing the reader also cancels every load; the listeners are dropped afterwards, so no
        // callback reaches a closed viewer.
        onReaderCleared();
        listener = null;
        loadListener = null;
    }

    // ---------------------------------------------------------------------------------------
    // PhotoViewer.ModeListener
    // ---------------------------------------------------------------------------------------

    @Override
    public void onReaderReady() {
        // Resetting slotIds and regionItem forces every slot and the region decoder to load again,
        // now that loads are allowed.
        active = true;
        Arrays.fill(slotIds, -1L);
        regionItem = null;
        updateSlots();
    }

    @Override
    public void onReaderCleared() {
        active = false;
        cancelLoads();
        Arrays.fill(slotIds, -1L);
    }

    @Override
    public boolean hasActivePage() {
        // True only once the current item's screen nail has loaded since the list was set.
        return loadedPages.contains(getPhoto(currentIndex));
    }

    // ---------------------------------------------------------------------------------------
    // PhotoView.PageAdapter
    // ---------------------------------------------------------------------------------------

    /**
     * 2 for a page that could not be loaded (PhotoView then draws its placeholder), 0 otherwise.
     */
    @Override
    public int getPageRotation(int offset) {
        if (offset < -SLOT_COUNT || offset > SLOT_COUNT) {
            return 0;
        }
        Slot slot = slots.get(offset);
        // Failed ads never show the failure placeholder.
        return slot.failed && !(slot.item instanceof AdPhoto) ? 2 : 0;
    }

    @Override
    public PageImage getPageImage(int offset) {
        // Offsets outside -3 to 3 have no slot, so they return null.
        if (offset < -SLOT_COUNT || offset > SLOT_COUNT) {
            return null;
        }
        return slots.get(offset).image;
    }

    @Override
    public PhotoItem getPageView(int offset) {
        return getPhoto(currentIndex + offset);
    }

    /**
     * The size of a page without image: the size in its file header, or nothing.
     */
    @Override
    public void fillPageSize(int offset, PhotoView.PageSize pageSize) {
        PhotoItem item = getPageView(offset);
        if (item instanceof PoolProvider) {
            // Uses the size the item reports before any image is loaded; items that are not a
            // PoolProvider get 0 by 0.
            pageSize.width = ((PoolProvider) item).getImageWidth();
            pageSize.height = ((PoolProvider) item).getImageHeight();
        } else {
            pageSize.width = 0;
            pageSize.height = 0;
        }
    }

    @Override
    public int getPageCount() {
        return items.size();
    }

    @Override
    public void setCurrentPage(int index) {
        moveTo(index, false);
    }

    @Override
    public int getCurrentPage() {
        return currentIndex;
    }

    /**
     * 1 in film mode, where the neighbours only need thumbnails.
     */
    @Override
    public void setFilmFocus(int focus) {
        if (filmFocus != focus) {
            filmFocus = focus;
            // Clearing slotIds makes every slot reload with the type that matches the new focus.
            Arrays.fill(slotIds, -1L);
            updateSlots();
        }
    }

    /**
     * Off in film mode, where the current page is not zoomed and needs no region decoder.
     */
    @Override
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
        // Clearing regionItem makes updateRegionDecoder drop the decoder and, when paging is on
        // again, request a new one.
        regionItem = null;
        updateRegionDecoder();
    }

    // ---------------------------------------------------------------------------------------
    // PageLayer.Callback
    // ---------------------------------------------------------------------------------------

    @Override
    public synchronized int getImageWidth() {
        // The decoder's size is the full image size; without a decoder the item's reported size is
        // used, or 0.
        if (regionDecoder != null) {
            return regionDecoder.getWidth();
        }
        PhotoItem item = getPhoto(currentIndex);
        return item instanceof PoolProvider ? ((PoolProvider) item).getImageWidth() : 0;
    }

    @Override
    public synchronized int getImageHeight() {
        if (regionDecoder != null) {
            return regionDecoder.getHeight();
        }
        PhotoItem item = getPhoto(currentIndex);
        return item instanceof PoolProvider ? ((PoolProvider) item).getImageHeight() : 0;
    }

    @Override
    public synchronized Bitmap getTile(int level, int x, int y, int tileSize) {
        if (regionDecoder == null || regionDecoder.isRecycled()) {
            return null;
        }
        // The region covers tileSize << level image pixels, clipped to the image, and inSampleSize
        // shrinks it back to about tileSize. With tileSize 256, level 2 and x=2048 in a 3000-wide
        // image, 952 pixels decode to about 238.
        int size = tileSize << level;
        Rect region = new Rect(x, y, Math.min(x + size, regionDecoder.getWidth()), Math.min(y + size, regionDecoder.getHeight()));
        // A tile origin at or beyond the image edge gives an empty region and no bitmap.
        if (region.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1 << level;
        try {
            return regionDecoder.decodeRegion(region, options);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
