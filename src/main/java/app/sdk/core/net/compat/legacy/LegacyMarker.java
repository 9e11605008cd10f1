/*
 * Declares an empty, deprecated marker interface with no methods or constants.
 */
package app.sdk.core.net.compat.legacy;

@Deprecated
public interface LegacyMarker {
}
