package zalsavel;

/**
 * Empty type. It declares no members, so implementing it adds no behavior.
 */
public interface Marker {

}
