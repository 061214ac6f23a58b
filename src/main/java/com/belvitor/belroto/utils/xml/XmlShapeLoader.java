/*
 * Loads shapes from XML instead of from lines. A parser created on the first load sends its events
 * through a handler to a shape builder, and load returns the builder's completed shapes. The
 * parser and builder are kept and reused on later loads.
 */
package com.belvitor.belroto.utils.xml;

import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.shapes.RootShape;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.utils.ShapeBuilder;
import com.microstar.xml.XmlParser;

import java.io.Reader;
import java.util.Vector;

/**
 * create objects from xml resource.
 */
public final class XmlShapeLoader extends ShapeListLoader {

  private XmlParser parser;
  final ShapeBuilder builder;


  public XmlShapeLoader(ClientView client, RootShape pShapeFactory) throws ShapeException {

    super(client, pShapeFactory, null);

    this.builder = new ShapeBuilder(client, pShapeFactory);
  }


  /**
   * Parses xml from the reader and returns the built shapes.
   */
  @Override
  public final Vector load(Reader pReader) {

    if (parser == null) {
      parser = new XmlParser();
      parser.setHandler(new ShapeXmlHandler(this));
    }

    parser.parse(null, null, pReader);

    return builder.getCompletedShapes();
  }
}
