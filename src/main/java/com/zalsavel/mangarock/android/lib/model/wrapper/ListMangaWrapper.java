package com.zalsavel.mangarock.android.lib.model.wrapper;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.util.List;

/**
 * Answer of the "catalog" call: every manga of a source and the server time of the list.
 * isNotAvailable marks code 111 (the source is gone); mangas is then null.
 */
public class ListMangaWrapper {
    public long timestamp;
    public List<Manga> mangas;
    public boolean isNotAvailable;
}
