/*
 * Holds the download state of one chapter: its page URLs and target files, task id, directory
 * name, progress, and task pool entries. It can also carry a list of ChapterInfo entries. When
 * that list is set, setChaptersInfo builds an index from chapterId to list position, which
 * getCurrentChapterIndex uses for lookup without scanning. The index is rebuilt only through
 * setChaptersInfo, so changing the list in place leaves it stale.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.downloads.TaskPoolEntry;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChapterDownloadInfo {

    private MangaChapter chapter;

    private List<String> urls;
    private List<String> files;
    private long taskId;

    private boolean persisted;
    private Manga manga;

    private List<ChapterInfo> chaptersInfo;
    /**
     * Maps chapterId to its position in chaptersInfo. getChapterIndex hands out this live object
     * rather than a copy.
     */
    private SparseIntArray index = new SparseIntArray();

    private String dirName;

    private boolean downloaded;

    private int numPageDownloaded;

    private TaskPoolEntry poolEntry;

    private Collection<TaskPoolEntry> initialPool;

    /**
     * The lists are stored by reference. manga, chaptersInfo and initialPool are not set here and
     * stay null until their setters run.
     */
    public ChapterDownloadInfo(MangaChapter chapter, long taskId, List<String> urls, List<String> files, boolean persisted, String dirName, boolean downloaded, int numPageDownloaded, TaskPoolEntry poolEntry) {
        setChapter(chapter);

        this.taskId = taskId;
        this.urls = urls;

        setFiles(files);

        setPersisted(persisted);

        this.dirName = dirName;

        this.downloaded = downloaded;
        this.numPageDownloaded = numPageDownloaded;
        this.poolEntry = poolEntry;
    }

    public MangaChapter getChapter() {
        return chapter;
    }

    public void setChapter(MangaChapter chapter) {
        this.chapter = chapter;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public Manga getManga() {
        return manga;
    }

    public void setManga(Manga manga) {
        this.manga = manga;
    }

    public int getCurrentChapterIndex() {
        // SparseIntArray.get returns 0 for an id it does not hold, so an unknown chapter looks the
        // same as position 0. chapter must be non-null.
        return index.get(chapter.getId());
    }

    public SparseIntArray getChapterIndex() {
        return index;
    }

    public List<ChapterInfo> getChaptersInfo() {
        return chaptersInfo;
    }

    public void setChaptersInfo(List<ChapterInfo> chaptersInfo) {
        // A null list is ignored, so the previous list and index are kept.
        if (chaptersInfo == null) return;
        this.chaptersInfo = chaptersInfo;
        index.clear();
        int i = 0;
        for (ChapterInfo c : chaptersInfo) {
            // For example, ids [12, 7, 30] give {12→0, 7→1, 30→2}. A repeated id keeps its last
            // position.
            index.put(c.chapterId, i++);
        }
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getNumPageDownloaded() {
        return numPageDownloaded;
    }

    public void setNumPageDownloaded(int numPageDownloaded) {
        this.numPageDownloaded = numPageDownloaded;
    }

    public TaskPoolEntry getPoolEntry() {
        return poolEntry;
    }

    public void setPoolEntry(TaskPoolEntry poolEntry) {
        this.poolEntry = poolEntry;
    }

    public Collection<TaskPoolEntry> getInitialPool() {
        return initialPool;
    }

    public void setInitialPool(Collection<TaskPoolEntry> initialPool) {
        this.initialPool = initialPool;
    }

    /**
     * A per-chapter entry with its id, name, current task id and the task ids added to it. The
     * HashSet stores each repeated id only once.
     */
    public static class ChapterInfo {
        public int chapterId;
        public String chapterName;
        /**
         * The constructor does not set this, so it starts at 0.
         */
        public long currentTaskId;
        public Set<Long> taskIds;

        public ChapterInfo(int chapterId, String chapterName) {
            this.chapterId = chapterId;
            this.chapterName = chapterName;
            taskIds = new HashSet<>();
        }

        public void addTaskId(long id) {
            taskIds.add(id);
        }

        public void clearTaskIds() {
            taskIds.clear();
        }
    }
}
