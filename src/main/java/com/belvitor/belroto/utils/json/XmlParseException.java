package com.belvitor.belroto.utils.json;

/**
 * Thrown when JSON text is malformed or a requested member is missing or of another type.
 */
public class XmlParseException extends RuntimeException {
    /**
     * Unchecked, so lookups and parsing need no throws clause.
     */
    public XmlParseException(String message) {
        super(message);
    }
}
