package com.app.core.script.engine;

import org.scilab.forge.jlatexmath.TeXEnvironment;

/**
 * Stand-in for the LaTeX engine's style environment (obfuscated name br), which the repository
 * doesn't hold. Hands on to jlatexmath's TeXEnvironment.
 */
public class br {

    private final TeXEnvironment environment;

    public br(TeXEnvironment environment) {
        this.environment = environment;
    }

    /** The font of the environment. */
    public bs m() {
        return new bs(environment.getTeXFont());
    }

    /** The style of the environment. */
    public int j() {
        return environment.getStyle();
    }
}
