/*
 * Only two constants exist, so every callback result is either success or failure.
 */
package zalsavel;

/**
 * Outcome handed as the first argument to a native callback (MethodInvoker): the web view side
 * reports "OK" or "ERROR".
 */
public enum Status {
    OK,
    ERROR
}
