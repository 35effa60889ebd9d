/*
 * Enumerates component categories, from ad unit and video player to broadcast.
 */
package zalsavel;

public enum ComponentType {
    ADUNIT,
    VIDEOPLAYER,
    REQUEST,
    RESOLVE,
    CACHE,
    CONNECTIVITY,
    STORAGE,
    BROADCAST,
}
