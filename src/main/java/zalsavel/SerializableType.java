/*
 * Marker interface that only adds java.io.Serializable and declares no members.
 */
package zalsavel;

import java.io.Serializable;

public interface SerializableType extends Serializable {
}
