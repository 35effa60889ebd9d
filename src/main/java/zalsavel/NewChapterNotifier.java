/*
 * Builds and posts new-chapter notifications through the system NotificationManager.
 * showNewChapters posts one notification per manga, keyed by the manga id. showStackedNewChapters
 * posts a single notification keyed by STACKED_NOTIFICATION_ID, and its count comes from the cache
 * service. Both go through the private notify helper and both auto-cancel, so a tap removes them.
 * Because each id is reused, a later call for the same manga, or a later stacked call, replaces
 * the earlier notification instead of adding a new one.
 */
package zalsavel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.manga_info.FavoritedMangaInfoActivity;

import java.util.List;

/**
 * Notifications about new chapters of favorite mangas found by the favorites sync: one per manga,
 * or, when the user stacks them, one that counts the favorites with new chapters.
 */
public final class NewChapterNotifier {
    /**
     * Id of the stacked notification; the per-manga ones use the manga id.
     */
    private static final int STACKED_NOTIFICATION_ID = 2147483643;

    private NewChapterNotifier() {
    }

    /**
     * Tells about the new chapters of one manga; a tap opens the manga.
     */
    public static void showNewChapters(Context context, Manga manga, List<String> chapterTitles) {
        // A missing manga or an empty title list posts nothing, so a notification never shows zero
        // chapters.
        if (manga == null || chapterTitles == null || chapterTitles.isEmpty()) {
            return;
        }
        String title = context.getString(R.string.favorites_tab_new);
        // The titles are joined with a comma and a space: the list ["Ch 12", "Ch 13"] gives "Ch
        // 12, Ch 13". The result follows the heading text and a colon.
        String chapters = TextUtils.join(", ", chapterTitles);

        Intent intent = new Intent(context, FavoritedMangaInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("manga_id", manga.getId());
        // Using the manga id as the request code keeps one PendingIntent per manga. With one
        // shared code, FLAG_UPDATE_CURRENT would rewrite the manga_id extra of every earlier
        // notification, and every tap would open the last manga.
        PendingIntent contentIntent = PendingIntent.getActivity(context, manga.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(AppPreferences.getAppIconResId())
                .setContentTitle(manga.getName())
                .setContentText(title + ": " + chapters)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title + ": " + chapters))
                .setNumber(chapterTitles.size())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The manga id doubles as the notification id, so a second batch for the same manga
        // replaces its first notification.
        notify(context, manga.getId(), builder);
    }

    /**
     * One notification for all favorites with new chapters; a tap opens the favorites tab. Nothing
     * is shown while no favorite has new chapters.
     */
    public static void showStackedNewChapters(Context context) {
        long count = OrmliteMRCacheServiceImpl.getInstance(context).getUnreadCount();
        // A count of zero or less posts nothing and leaves any earlier stacked notification as it
        // is.
        if (count <= 0) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK starts MainActivity in a fresh task, so the tab extra
        // is read by a newly created activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("select_tab", 3);
        PendingIntent contentIntent = PendingIntent.getActivity(context, STACKED_NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(AppPreferences.getAppIconResId())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.favorites_new_count, count))
                .setNumber((int) count)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notify(context, STACKED_NOTIFICATION_ID, builder);
    }

    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When no NotificationManager is available, the notification is dropped silently.
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }
}
