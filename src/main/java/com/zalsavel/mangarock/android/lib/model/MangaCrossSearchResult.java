package com.zalsavel.mangarock.android.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The mangas one source gave for a search across sources.
 */
public class MangaCrossSearchResult {
    private final String sourceName;
    private final int sourceId;
    private final List<MangaMinimumInfo> mangas = new ArrayList<>();

    public MangaCrossSearchResult(String sourceName, int sourceId) {
        this.sourceName = sourceName;
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getSourceID() {
        return sourceId;
    }

    public void addManga(MangaMinimumInfo manga) {
        mangas.add(manga);
    }

    public List<MangaMinimumInfo> getMangas() {
        return mangas;
    }

    public int getMangaCount() {
        return mangas.size();
    }
}
