/*
 * Drawing surface that shapes paint through. It offers AWT-style calls for lines, rectangles,
 * ovals, arcs, polygons, text, images, clipping, fonts and color, plus XOR and paint modes and
 * stroke setup. Graph's paint uses it to fill and frame its box and draw grid lines; Eraser
 * switches it to paint mode and fills white rectangles along a stroke.
 */
package com.belvitor.belroto.shapes;

import com.app.core.script.engine.bx;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;

public interface Graphics2
{
  void setClip(int x, int y, int width, int height);

  boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer);

  Rectangle getClipBounds();

  void drawOval(int x, int y, int width, int height);

  void drawString(String str, int x, int y);

  void setColor(Color color);

  void setClip(Shape shape);

  void fillPolygon(int[] xPoints, int[] yPoints, int nPoints);

  void fillOval(int x, int y, int width, int height);

  void fillRect(int x, int y, int width, int height);

  void setFont(Font font);

  Font getFont();

  void setXORMode(Color color);

  void drawPolyline(int[] xPoints, int[] yPoints, int nPoints);

  void drawLine(int x1, int y1, int x2, int y2);

  void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

  void translate(int x, int y);

  void setPaintMode();

  void drawRect(int x, int y, int width, int height);

  void setDefaultRenderingHints();

  void setStroke(float w, int cap, int join);

  void drawRect(int i, int j, int k, int l, int m);

  void dispose();

  void setDashedLineMode();

  void drawLaTeX(int x, int y, bx element, ExpiringAction observer);

  void withSaveAndRestore(Runnable s);

  void paintBackgroundColor(Rectangle rectangle);
}
