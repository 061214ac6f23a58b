package com.a.a.b.b.f;

/**
 * Stand-in for the LaTeX engine's platform factory (obfuscated name a_2; the code also reaches it
 * as com.textkit...runtime.Bootstrap.instance), which the repository doesn't hold. The program
 * sets the singleton a to the desktop factory com.a.a.b.a.a_2.
 */
public abstract class a_2 {

    public static a_2 a;

    /** The colour factory of the platform. */
    public abstract b h();
}
