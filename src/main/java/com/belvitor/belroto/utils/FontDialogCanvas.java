package com.belvitor.belroto.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * FontDialogCanvas shows a preview text
 * in the selected font on a Canvas.
 *
 */
public class FontDialogCanvas extends Canvas {

  private static final String PREVIEW_TEXT = "-- Hello World --";    
  private Font font;
  
  /**
   * Create a FontDialogCanvas.
   */
  public FontDialogCanvas() {
    super(); 
    setBackground(Color.white);
    setForeground(Color.black);
  }

  /**
   * This stores the font only in this field. paint applies it to the Graphics it is given.
   */
  public void setFont(Font font) {
     this.font = font;
  }

  /**
   * Update is overriden so that the canvas
   * is not completely cleared with each paint.
   * @param  g        graphics context to be used
   */
  public void update(Graphics g) {
    // Skips the default clear-then-paint. paint fills the whole area itself, so the preview
    // redraws without a blank flash.
    paint(g);
  }

  /**
   * Paint this canvas.
   * @param  g        graphics context to be used
   */
  public void paint(Graphics g) {

    if (font != null) {
      g.setFont(font);
    }

    // Paint the canvas
    g.setColor(Color.white);
    g.fillRect(0,0,getSize().width,getSize().height);
    g.setColor(Color.black);
    // Centers the text horizontally. For example, a 300-wide canvas and a 120-wide string give x =
    // 90. The y value is the text baseline, so the glyphs sit just above the vertical middle.
    g.drawString(PREVIEW_TEXT,
    (getSize().width - g.getFontMetrics(font).stringWidth(PREVIEW_TEXT)) / 2,
      getSize().height / 2);
    
  }
}
