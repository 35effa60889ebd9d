package zalsavel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable snapshot of one manga's display data and read state.
 */
public final class MangaSnapshot implements Serializable {
    public int flags;
    public int index;
    public boolean isRead;
    public int mangaId;
    public int pageCount;
    public int sourceId;
    public String subtitle;
    public long timestamp;
    public String title;
    public List<String> genres;
    public List<String> tags;

    public MangaSnapshot(int mangaId, String title, String subtitle, List<String> tags, List<String> genres, int pageCount, long timestamp, int sourceId, int index, boolean isRead, int flags) {
        this.tags = new ArrayList<>();
        this.genres = new ArrayList<>();
        // tags keeps the caller's list itself, so later changes to that list show here.
        this.tags = tags;
        // genres is copied element by element, so later changes to the caller's list don't show
        // here. A null genres list throws NullPointerException.
        for (String element : genres) {
            this.genres.add(element);
        }
        this.pageCount = pageCount;
        this.timestamp = timestamp;
        this.sourceId = sourceId;
        this.mangaId = mangaId;
        this.title = title;
        this.subtitle = subtitle;
        this.index = index;
        this.isRead = isRead;
        this.flags = flags;
    }
}
