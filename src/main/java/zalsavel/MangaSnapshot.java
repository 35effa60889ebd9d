package zalsavel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable snapshot of an opened chapter: its pages (remote urls and local files), where to
 * start, its download task and how far the download got.
 */
public final class MangaSnapshot implements Serializable {
    public int downloadedCount;
    public int chapterId;
    public boolean completed;
    public int chapterCount;
    public int position;
    public int chapterIndex;
    public String chapterName;
    public long requestId;
    public String title;
    public List<String> pages;
    public List<String> urls;

    public MangaSnapshot(int chapterCount, String title, String chapterName, List<String> urls, List<String> pages, int position, long requestId, int chapterIndex, int chapterId, boolean completed, int downloadedCount) {
        this.urls = new ArrayList<>();
        this.pages = new ArrayList<>();
        // urls keeps the caller's list itself, so later changes to that list show here.
        this.urls = urls;
        // pages is copied element by element, so later changes to the caller's list don't show
        // here. A null pages list throws NullPointerException.
        for (String element : pages) {
            this.pages.add(element);
        }
        this.position = position;
        this.requestId = requestId;
        this.chapterIndex = chapterIndex;
        this.chapterCount = chapterCount;
        this.title = title;
        this.chapterName = chapterName;
        this.chapterId = chapterId;
        this.completed = completed;
        this.downloadedCount = downloadedCount;
    }
}
