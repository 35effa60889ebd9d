/*
 * Builds the context menu for a manga row and routes each chosen item to a MangaPopupCallback.
 * show resets the per-row state, then looks up the favorite state on the background scheduler and
 * hands the result to PopupMenuCallback; load failures are logged through PopupLoadErrorHandler.
 * onMenuItemClick then reads the stored manga, mangaId and callback, preferring the Manga object
 * over the bare id. DefaultMangaPopupCallback supplies the standard actions: favorite updates with
 * toast feedback, chapter downloads and the details screen.
 */
package zalsavel;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.lang.ref.WeakReference;
import rx.Observable;

public final class MangaPopupMenu implements PopupMenu.OnMenuItemClickListener {
    private static final TagLogger LOG;
    /**
     * Null when the menu is built through create; until a caller assigns one, onMenuItemClick acts
     * on no item.
     */
    public MangaPopupCallback callback;
    public Context context;
    public int mPosition;
    /**
     * Id of the row shown last. It is used only when no Manga object is stored, and only if it is
     * zero or more.
     */
    public int mangaId;
    public Manga manga;
    /**
     * Held weakly so this object does not keep a shown PopupMenu alive; dismiss clears it.
     */
    public WeakReference<PopupMenu> menuRef;

    /**
     * Standard actions that need only a Context. The favorite methods also use the context for
     * lifecycle binding and toasts when it is a BaseActivity.
     */
    public static final class DefaultMangaPopupCallback implements MangaPopupCallback {
        Context context;

        public DefaultMangaPopupCallback(Context context) {
            this.context = context;
        }

        @Override
        public final void removeFavoriteById(int mangaId) {
            // Always writes false, so unlike toggleFavorite this only removes; the emitted Boolean
            // reaches FavoriteRemoveSuccessHandler.
            Observable toggleFavorite = RepositoryManager.getInstance().getMangaRepository().setFavorite(mangaId, false);
            // The work runs through the background transformer. For a BaseActivity context it is
            // also bound to the activity lifecycle before subscribing; other contexts subscribe to
            // the scheduled observable directly.
            Observable scheduled = (Observable) SchedulerTransformers.background().call(toggleFavorite);
            (this.context instanceof BaseActivity ? (Observable) ((BaseActivity) this.context).bindToLifecycle().call(scheduled) : scheduled)
                    .subscribe(new FavoriteRemoveSuccessHandler(this), new FavoriteRemoveFailureHandler(this));
        }

        @Override
        public final void toggleFavorite(Manga manga) {
            // The in-memory Manga is flipped first and then its new state is sent, so the request
            // and the toast follow what the object now holds. A favorite manga, for example, gets
            // null and then setFavorite(id, false).
            if (manga.isFavorite()) {
                manga.setFavorite(null);
            } else {
                manga.setFavorite(new Favorite());
            }
            Observable favorite = RepositoryManager.getInstance().getMangaRepository().setFavorite(manga.getId(), manga.isFavorite());
            Observable scheduled = (Observable) SchedulerTransformers.background().call(favorite);
            (this.context instanceof BaseActivity ? (Observable) ((BaseActivity) this.context).bindToLifecycle().call(scheduled) : scheduled)
                    .subscribe(new FavoriteToggleSuccessHandler(this), new FavoriteToggleFailureHandler(this));
        }


        @Override
        public final void openChaptersById(int mangaId) {
            DownloadChapters.startChapterDownload(this.context, mangaId);
        }
        @Override
        public final void openChapters(Manga manga) {
            // A null manga does nothing here, whereas openChaptersById always starts the download.
            if (manga != null) {
                DownloadChapters.startChapterDownload(this.context, manga.getId());
            }
        }

        @Override
        public final void openDetailsById(int mangaId) {
            ReaderLauncher.openManga(this.context, mangaId);
        }
        @Override
        public final void openDetails(Manga manga) {
            ReaderLauncher.openManga(this.context, manga.getId());
        }

        /**
         * Called for the cancel item; the body is empty.
         */
        @Override
        public final void onNoOp(int mangaId) {
        }
    }

    public interface MangaPopupCallback {
        void openDetailsById(int i);
        void openChapters(Manga manga);
        void openDetails(Manga manga);
        void onNoOp(int i);
        void removeFavoriteById(int i);
        void openChaptersById(int i);
        void toggleFavorite(Manga manga);
    }

    /**
     * Closes the popup if the weak reference still holds it, then drops the reference, so a second
     * call does nothing.
     */
    public final void dismiss() {
        if (this.menuRef != null && this.menuRef.get() != null) {
            ((PopupMenu) this.menuRef.get()).dismiss();
        }
        this.menuRef = null;
    }

    static {
        LOG = TagLogger.builder().tag("POPUP").build();
    }

    private MangaPopupMenu(Context context) {
        this.context = context;
    }

    /**
     * Same as create, but also installs a DefaultMangaPopupCallback on the same context. Both
     * reject a null context with IllegalArgumentException.
     */
    public static MangaPopupMenu createWithCallback(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must be not null");
        }
        MangaPopupMenu menu = new MangaPopupMenu(context);
        menu.callback = new DefaultMangaPopupCallback(context);
        return menu;
    }

    public static MangaPopupMenu create(Context context) {
        if (context != null) {
            return new MangaPopupMenu(context);
        }
        throw new IllegalArgumentException("context must be not null");
    }

    /**
     * Does nothing when the anchor or its context is null. Otherwise it first closes any popup
     * this instance still holds, so one instance shows at most one menu.
     */
    public final void show(View anchorView, int position, int mangaId, int menuResId) {
        if (anchorView != null && anchorView.getContext() != null) {
            dismiss();
            // Cleared so that a Manga left from an earlier row is not acted on; handlers fall back
            // to mangaId until manga is set again.
            this.manga = null;
            this.mangaId = mangaId;
            this.mPosition = position;
            Observable isFavorite = RepositoryManager.getInstance().getMangaRepository().isFavorite(mangaId);
            isFavorite = (Observable) SchedulerTransformers.background().call(isFavorite);
            if (this.context instanceof BaseActivity) {
                // The lifecycle-bound observable is not used; the subscription below stays on the scheduled one.
                ((BaseActivity) this.context).bindToLifecycle().call(isFavorite);
            }
            // The emitted favorite state goes to a PopupMenuCallback built with this menu, the
            // anchor and menuResId.
            isFavorite.subscribe(new PopupMenuCallback(this, anchorView, menuResId), PopupLoadErrorHandler.getInstance());
        }
    }

    /**
     * Every handled item checks the same guard: a stored Manga or else a mangaId of zero or more,
     * plus a non-null callback. With manga null and mangaId 42, the favorite item calls
     * removeFavoriteById(42); with manga set, it calls toggleFavorite instead. Every path,
     * including unknown item ids, returns false.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        item.getItemId();
        switch (item.getItemId()) {
            case R.id.queue_popup_favorite /*R.id.queue_popup_favorite*/:
                if (this.manga != null || this.mangaId >= 0) {
                    if (this.callback!=null) {
                        if (this.manga != null) {
                            this.callback.toggleFavorite(this.manga);
                        } else {
                            this.callback.removeFavoriteById(this.mangaId);
                        }

                    }
                }
                return false;
            case R.id.queue_popup_download /*R.id.queue_popup_download*/:
                if (this.manga != null || this.mangaId >= 0) {
                    if (this.callback !=null) {
                        if (this.manga != null) {
                            this.callback.openChapters(this.manga);
                        } else {
                            this.callback.openChaptersById(this.mangaId);
                        }
                    }

                }
                return false;
            case R.id.queue_popup_show /*R.id.queue_popup_show*/:
                if (this.manga != null || this.mangaId >= 0) {
                    if (this.callback !=null) {
                        if (this.manga != null) {
                            this.callback.openDetails(this.manga);
                        } else {
                            this.callback.openDetailsById(this.mangaId);
                        }
                    }

                }
                return false;
            case R.id.queue_popup_cancel /*R.id.queue_popup_cancel*/:
                if (this.manga != null || this.mangaId >= 0) {
                    if (this.callback !=null) {
                        if (this.manga != null) {
                            this.callback.onNoOp(this.manga.getId());
                        } else {
                            this.callback.onNoOp(this.mangaId);
                        }
                    }

                }
                return false;
        }
        return false;
    }

    /**
     * Reached through PopupLoadErrorHandler when the favorite lookup in show fails. It only logs
     * the failure under the POPUP tag.
     */
    static void onLoadError(Throwable t) {
        LOG.error(t, "load data error");
    }

}
