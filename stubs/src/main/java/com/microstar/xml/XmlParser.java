/*
 * Parses through the JDK's SAX parser and turns its events into HandlerBase callbacks, with an
 * adapter relaying each event to the current handler.
 */
package com.microstar.xml;

import java.io.Reader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Stand-in for the AElfred XML parser (not served by any repository). It hands the parsing to the
 * JDK's SAX parser and turns the SAX events into AElfred's HandlerBase callbacks. A malformed
 * document is reported to the handler's error() and then thrown as an unchecked exception.
 */
public class XmlParser {
    private HandlerBase handler = new HandlerBase();

    public void setHandler(HandlerBase handler) {
        this.handler = handler;
    }

    public void parse(String systemId, String publicId, Reader reader) {
        Adapter adapter = new Adapter();
        InputSource source = new InputSource(reader);
        source.setSystemId(systemId);
        source.setPublicId(publicId);
        try {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", adapter);
            parser.parse(source, adapter);
        } catch (SAXParseException e) {
            handler.error(e.getMessage(), e.getSystemId(), e.getLineNumber(), e.getColumnNumber());
            throw new IllegalStateException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            handler.error(e.getMessage(), systemId, -1, -1);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Relays the SAX events to the handler.
     */
    private final class Adapter extends DefaultHandler2 {
        public void startDocument() {
            handler.startDocument();
        }

        public void endDocument() {
            handler.endDocument();
        }

        public void startDTD(String name, String publicId, String systemId) {
            handler.doctypeDecl(name, publicId, systemId);
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            for (int i = 0; i < attributes.getLength(); i++) {
                // Each attribute goes out with isSpecified true, even one filled in from a DTD
                // default, whereas AElfred passes false for such defaulted attributes.
                handler.attribute(attributes.getQName(i), attributes.getValue(i), true);
            }
            handler.startElement(qName);
        }

        public void endElement(String uri, String localName, String qName) {
            handler.endElement(qName);
        }

        public void characters(char[] ch, int start, int length) {
            handler.charData(ch, start, length);
        }

        public void ignorableWhitespace(char[] ch, int start, int length) {
            handler.ignorableWhitespace(ch, start, length);
        }

        public void processingInstruction(String target, String data) {
            handler.processingInstruction(target, data);
        }
    }
}
