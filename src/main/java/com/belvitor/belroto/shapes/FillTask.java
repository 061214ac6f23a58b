package com.belvitor.belroto.shapes;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Fills a rectangle on a canvas with a fixed blue colour.
 */
final class FillTask implements Runnable {
  private Graphics2 canvas;

  private Rectangle area;

  FillTask(Graphics2 canvas2, Rectangle area2) {
    this.canvas = canvas2;
    this.area = area2;
  }

  /**
   * Fills the rectangle represented by this task.
   * 
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    // A new colour is built on each run; the fill leaves this colour set on the canvas.
    Color c = new Color(66, 165, 245);
    canvas.setColor(c);
    canvas.fillRect(area.x, area.y, area.width, area.height);
  }

}
