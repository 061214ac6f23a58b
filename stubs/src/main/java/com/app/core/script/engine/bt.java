package com.app.core.script.engine;

import org.scilab.forge.jlatexmath.TeXFormula;

/**
 * Stand-in for the LaTeX engine's formula (obfuscated name bt, a formula parsed from LaTeX text),
 * which the repository doesn't hold. Hands the parsing on to jlatexmath's TeXFormula; bad input
 * throws its unchecked ParseException.
 */
public class bt {

    final TeXFormula formula;

    public bt(String latex) {
        formula = new TeXFormula(latex);
    }
}
