package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.ResourceMarker;

/**
 * A ResourceMarker with no behaviour of its own.
 */
final class EmptyCallback implements ResourceMarker {

}
