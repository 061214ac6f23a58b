/*
 * Empty interface with no members; implementing it adds only the type.
 */
package com.belvitor.belroto.client;

public interface ResourceMarker {
}
