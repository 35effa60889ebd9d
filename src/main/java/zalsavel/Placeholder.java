/*
 * Declares an empty package-private final class with no members.
 */
package zalsavel;

final class Placeholder {
}
