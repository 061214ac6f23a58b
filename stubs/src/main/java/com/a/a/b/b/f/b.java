package com.a.a.b.b.f;

import com.belvitor.belroto.client.ResourceMarker;

/**
 * Stand-in for the LaTeX engine's colour factory, which the repository doesn't hold.
 */
public interface b {

    /** The colour of the given red, green and blue values (0-255). */
    ResourceMarker a(int red, int green, int blue);
}
