/*
 * Reports a content type that cannot be handled as an IOException naming that type.
 */
package horst.webwindow;

import java.io.IOException;

@SuppressWarnings("serial")
public final class UnsupportedContentTypeException extends IOException {
    public UnsupportedContentTypeException(String contentType) {
        super("Unsupported content type "+contentType);
    }
}
