/*
 * Builds a list of shapes from text, one shape description per line, using a root shape as the
 * factory. Before the first shape is added, a slide break holding a step break is put in the list.
 * Slide breaks are appended at the top level, while other shapes are inserted as children of a
 * listed shape chosen by vertical position. load returns the same list object it keeps filling, so
 * repeated loads add to it.
 */
package com.belvitor.belroto.utils.xml;

import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.shapes.RootShape;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeBase;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.shapes.SlideBreak;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

public class ShapeListLoader {

  private Vector shapes = new Vector();
  private RootShape shapeFactory;
  private ClientView client;

  public ShapeListLoader(ClientView client, RootShape pShapeFactory, String program) throws ShapeException {
    this.shapeFactory = pShapeFactory;
    this.client = client;

    if (program != null) {
      addShape(program);
    }
  }


  /**
   * Reads one shape per non-empty line; lines that fail are logged and skipped.
   */
  public Vector load(Reader pReader) throws IOException {
    String line;
    // The reader is cast, so callers must pass a BufferedReader.
    BufferedReader reader = (BufferedReader)pReader;
    while ( (line = reader.readLine()) != null) {
      if (line.length() > 0) {
        try {
          addShape(line);
        }
        catch (Exception e) {
          ClientLog.getDelegate().println(e.getMessage(), e);
        }
      }
    }
    return shapes;
  }


  private void addShape(String shape) throws ShapeException {

    // the list always starts with a slide break holding a step break
    if (shapes.size() == 0) {
      SlideBreak s = (SlideBreak)shapeFactory.createShape(client, "SlideBreak", null);
      s.createShape(client, "StepBreak", null);
      shapes.addElement(s);
    }

    Shape2 newShape = shapeFactory.createShape(client, shape, null);
    Vector shapes = this.shapes;

    //Indent is not supported to add into root level
    if ("SlideBreak".equals(newShape.getType())) {
      shapes.addElement(newShape);
      return;
    }

    Rectangle rectangle = newShape.getHitBox();
    int curIndex = 0;

    Shape2 lastShape = null, curShape = null;
    boolean bStop = false;

    // find the first shape that is not above the new one
    while(curIndex < shapes.size() && !bStop) {
      lastShape = curShape;
      curShape = (Shape2)shapes.elementAt(curIndex);
      Rectangle curRect = curShape.getHitBox();

      // Walks past shapes whose top is above the new shape's top, stopping at the first whose top
      // is at or below it.
      if (rectangle.y > curRect.y) {
        curIndex ++;
      }
      else {
        bStop = true;
        break;
      }
    }

    // The new shape goes under the shape just before that stop. For tops 0, 100 and 200 and a new
    // top of 150, it goes under the one at 100; if the walk never stops, it goes under the last
    // shape.
    if (bStop && lastShape instanceof ShapeBase) {
      ShapeBase parent = (ShapeBase)lastShape;
      parent.insertChild(newShape, false, true);
      return;
    }
    if (curShape != null &&  curShape instanceof ShapeBase) {
      ShapeBase parent =  (ShapeBase)curShape;
      parent.insertChild(newShape, false, true);
    }
  }
}
