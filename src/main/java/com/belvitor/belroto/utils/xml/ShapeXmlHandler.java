package com.belvitor.belroto.utils.xml;

import com.belvitor.belroto.client.ClientLog;
import com.microstar.xml.HandlerBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Handler class for mapping xml data to object
 */
final class ShapeXmlHandler extends HandlerBase {

  /**
   * Attributes arrive before their startElement and are handed to it, then a fresh map is started.
   */
  private Map attributes = new HashMap();
  private XmlShapeLoader loader;


  public ShapeXmlHandler(XmlShapeLoader loader) {
    super();
    this.loader = loader;
  }


  public final void startDocument() {
  }


  public final void endDocument() {
  }


  /**
   * Receive notification of a declaration.
   * @param  name - root element's name
   * @param pubid - the declared public identifier of the external DTD, or null if none was supplied.
   * @param sysid - the declared system identifier of the external DTD, or null if none was supplied.
   */
  public final void doctypeDecl(String name, String pubid, String sysid) {
  }


  /**
   * Receive notification of an attribute.
   */
  public final void attribute(String name, String value, boolean isSpecified) {
    // A repeated attribute name keeps the last value seen.
    attributes.put(name, value);
  }


  /**
   * On start element.
   */
  public final void startElement(String name) {
    try {
      // A builder failure is logged and parsing goes on with the next event.
      loader.builder.startElement(name, attributes);
    }
    catch (Exception e) {
      ClientLog.getDelegate().println(e.getMessage(), e);
    }
    finally {
      attributes = new HashMap();
    }
  }


  /**
   * On end element.
   */
  public final void endElement(String name) {
    try {
      loader.builder.endElement(name);
      // The clear is skipped if endElement throws; startElement still starts a fresh map.
      attributes.clear();
    }
    catch (Exception e) {
      ClientLog.getDelegate().println(e.getMessage(), e);
    }
  }


  /**
    * Character data found.
    */
  public final void charData(char ch[], int start, int length) {

    // Null character data is ignored and does not count as empty text.
    if (ch == null) {
      return;
    }
    String data = new String(ch, start, length);
    loader.builder.addText(data);
  }


  public final void ignorableWhitespace(char ch[], int start, int length) {
  }


  public final void processingInstruction( String target, String data) {
  }


  public final void error(String message, String sysid, int line, int column) {
  }
}
