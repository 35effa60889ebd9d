/*
 * Empty interface; declares no methods or constants.
 */
package zalsavel;

public interface AdMarker {
}
