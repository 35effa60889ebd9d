package com.zalsavel.mangarock.android.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the catalogue "sync" call: the mangas of a source changed since a time, and the
 * server time to ask from next. sourceNotAvailable marks code 111 (the source is gone).
 */
public class MangaSyncResult {
    private long timestamp;
    private List<Manga> mangas = new ArrayList<>();
    private boolean sourceNotAvailable;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<Manga> getMangas() {
        return mangas;
    }

    public void setMangas(List<Manga> mangas) {
        this.mangas = mangas;
    }

    public boolean isSourceNotAvailable() {
        return sourceNotAvailable;
    }

    public void setSourceNotAvailable(boolean sourceNotAvailable) {
        this.sourceNotAvailable = sourceNotAvailable;
    }
}
