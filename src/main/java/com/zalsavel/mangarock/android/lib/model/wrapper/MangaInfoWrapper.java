/*
 * Carries manga details and their status flags (unavailable, not updated, licensed, invalid) with
 * new chapter ids, as public fields.
 */
package com.zalsavel.mangarock.android.lib.model.wrapper;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.util.List;

public class MangaInfoWrapper {
    public int msid;
    public boolean isNotAvailable;
    public boolean isNotUpdated;
    public boolean isLicensed;
    public boolean isInvalid;

    public List<Integer> newChapterIds;
    public Manga manga;
}
