package com.a.a.b.a;

import com.belvitor.belroto.client.ResourceMarker;

/**
 * Stand-in for the LaTeX engine's desktop platform factory (obfuscated name a_2), which the
 * repository doesn't hold. Makes the engine's colours as java.awt colours (see d).
 */
public class a_2 extends com.a.a.b.b.f.a_2 implements com.a.a.b.b.f.b {

    public com.a.a.b.b.f.b h() {
        return this;
    }

    public ResourceMarker a(int red, int green, int blue) {
        return new d(red, green, blue);
    }
}
