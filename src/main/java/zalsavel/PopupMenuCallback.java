/*
 * An Rx callback that receives a manga's favourite state and turns it into a popup menu on the
 * anchor view. The state may arrive on any thread, so call only posts the work, and show then runs
 * on the anchor's thread. show builds the menu from the resource id and hides or shows the
 * favourite item. It then hands clicks to the given MangaPopupMenu and stores a weak reference to
 * the popup in that menu before showing it.
 */
package zalsavel;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * Shows a manga's popup menu once its favourite state is known. Without a loaded manga the
 * favourite item can only remove the manga from the favourites (MangaPopupMenu.onMenuItemClick),
 * so it is shown only for a favourite.
 */
final class PopupMenuCallback implements Action1<Boolean> {
    private final MangaPopupMenu menu;
    private final View anchorView;
    private final int menuResId;

    PopupMenuCallback(MangaPopupMenu menu, View anchorView, int menuResId) {
        this.menu = menu;
        this.anchorView = anchorView;
        this.menuResId = menuResId;
    }

    @Override
    public void call(final Boolean isFavorite) {
        // The state is loaded on a background thread; the menu is shown on the anchor's thread.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                show(isFavorite);
            }
        });
    }

    private void show(Boolean isFavorite) {
        // The anchor may have left the window while the state was loading.
        if (anchorView.getWindowToken() == null) {
            return;
        }
        // The popup is built with the MangaPopupMenu's context and anchored to the view it was
        // created for.
        PopupMenu popupMenu = new PopupMenu(menu.context, anchorView);
        popupMenu.inflate(menuResId);
        MenuItem favoriteItem = popupMenu.getMenu().findItem(R.id.queue_popup_favorite);
        if (favoriteItem != null) {
            // A null state counts as not favourite, so the item stays hidden.
            boolean favorite = isFavorite != null && isFavorite;
            favoriteItem.setVisible(favorite);
            // The title is always the remove-from-favourites action, because the item is visible
            // only for a favourite.
            favoriteItem.setTitle(R.string.action_not_favorite);
        }
        // Clicks go to the MangaPopupMenu, which decides what each item does.
        popupMenu.setOnMenuItemClickListener(menu);
        // The menu holds the popup only weakly, so keeping the menu does not keep a dismissed
        // popup alive.
        menu.menuRef = new WeakReference<>(popupMenu);
        popupMenu.show();
    }
}
