package zalsavel;

/**
 * What an Extractor reports to its Session through onEvent; the app names only the type.
 */
public interface SessionEvent {
}
