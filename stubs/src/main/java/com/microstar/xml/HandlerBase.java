package com.microstar.xml;

/**
 * Stand-in for the AElfred XML parser's handler base class (not served by any repository): the
 * callbacks XmlParser makes, each doing nothing until a subclass overrides it. Attributes are
 * reported one by one before the startElement of the element holding them.
 */
public class HandlerBase {

    public void startDocument() {
    }

    public void endDocument() {
    }

    public void doctypeDecl(String name, String publicId, String systemId) {
    }

    public void attribute(String name, String value, boolean isSpecified) {
    }

    public void startElement(String name) {
    }

    public void endElement(String name) {
    }

    public void charData(char[] ch, int start, int length) {
    }

    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    public void processingInstruction(String target, String data) {
    }

    /**
     * AElfred's own error() throws an XmlException; this one returns.
     */
    public void error(String message, String systemId, int line, int column) {
    }
}
