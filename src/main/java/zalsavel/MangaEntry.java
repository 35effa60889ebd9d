/*
 * Serializable record of one manga position: the manga and its id, chapter, source and page, plus
 * a label and a selected flag that this class only stores.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.io.Serializable;

public final class MangaEntry implements Serializable {
    public int page;
    public Manga manga;
    public int mangaId;
    public int chapterId;
    public int sourceId;

    private String label;
    private boolean selected;

    public MangaEntry(String label, int chapterId, Manga manga, int sourceId, int page, boolean selected) {
        this.chapterId = chapterId;
        this.manga = manga;
        // Copied from manga at construction, so a null manga throws NullPointerException here.
        this.mangaId = manga.getId();
        this.sourceId = sourceId;
        this.page = page;
        this.selected = selected;
        this.label = label;
    }
}
