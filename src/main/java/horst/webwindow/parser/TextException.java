/*
 * An IOException subtype that carries no message or cause.
 */
package horst.webwindow.parser;

import java.io.IOException;

public final class TextException extends IOException {

	public TextException() {
	}
}
