/*
 * Contract for chapter-list events: clicks, read flags, removal, range and selection changes, and
 * refresh requests. Each event is keyed by list position where one applies.
 */
package zalsavel;

public interface ChapterSelectionListener {
    void onChapterClicked(int position);

    void setChapterRead(int position, boolean read);

    void onChapterUnread(int position);

    void onChapterRemoved(int position);

    void onChapterRangeChanged(int position, int selectionState);

    void onSelectionCleared();

    void onSelectionStarted();

    void onRefresh();

    void onChapterSelected(int position);
}
