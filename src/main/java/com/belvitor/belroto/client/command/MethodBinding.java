/*
 * Pairs a target object with one of its methods, so the dispatcher can later invoke that method on
 * that same target.
 */
package com.belvitor.belroto.client.command;

import com.belvitor.belroto.client.ResourceMarker;

import java.lang.reflect.Method;

final class MethodBinding {

    private ResourceMarker target;
    private Method method;

    public MethodBinding(ResourceMarker target, Method method) {
        this.target = target;
        this.method = method;
    }

    public final ResourceMarker getTarget() { return target; }
    public final Method getMethod() { return method; }
}
