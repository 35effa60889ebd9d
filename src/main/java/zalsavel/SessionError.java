package zalsavel;

/**
 * What an Extractor reports to its Session through onError; the app names only the type.
 */
public interface SessionError {
}
