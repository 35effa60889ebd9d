package zalsavel;

/**
 * Hands out the request indices of one download task to one of its threads.
 */
public interface Allocator {

    /**
     * Counts one request as finished.
     */
    void incrementCounter();

    /**
     * Claims the next request index, or returns -1 when every request is claimed.
     */
    int claimNext();

    /**
     * Makes claiming continue around the given index.
     */
    void setStart(int start);

    /**
     * The index this allocator should move to for a request index asked for by the reader, or -1
     * when it does not follow such requests.
     */
    int mapIndex(int index);
}
