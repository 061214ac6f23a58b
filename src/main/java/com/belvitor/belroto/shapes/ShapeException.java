/*
 * Checked exception for shape parsing that keeps an optional wrapped exception and prints that
 * exception's stack trace in place of its own.
 */
package com.belvitor.belroto.shapes;

import java.io.PrintStream;
import java.io.PrintWriter;

public final class ShapeException extends Exception {

    private Exception cause;

    public ShapeException() {}

    public ShapeException(final Exception e) {
        cause = e;
    }

    public ShapeException(final String msg, final Exception e) {
        super(msg);
        cause = e;
    }

    @Override
    public final void printStackTrace(final PrintWriter out) {
        // Prints this exception's text, then the wrapped cause's trace if there is one, or else
        // this exception's own trace.
        out.print(this);
        if (cause != null) {
            cause.printStackTrace(out);
        } else {
            super.printStackTrace(out);
        }
    }

    @Override
    public final void printStackTrace(final PrintStream out) {
        out.print(this);
        if (cause != null) {
            cause.printStackTrace(out);
        } else {
            super.printStackTrace(out);
        }
    }
}
