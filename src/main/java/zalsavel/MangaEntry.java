package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.io.Serializable;

/**
 * Serializable list entry. mangaId is read from manga at construction, so a null manga throws
 * NullPointerException.
 */
public final class MangaEntry implements Serializable {
    public int count;
    public Manga manga;
    public int mangaId;
    public int position;
    public int sourceId;

    private String label;
    private boolean selected;

    public MangaEntry(String label, int position, Manga manga, int sourceId, int count, boolean selected) {
        this.position = position;
        this.manga = manga;
        this.mangaId = manga.getId();
        this.sourceId = sourceId;
        this.count = count;
        this.selected = selected;
        this.label = label;
    }
}
