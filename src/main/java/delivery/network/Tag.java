/*
 * Marker interface with no members.
 */
package delivery.network;

public interface Tag {
}
