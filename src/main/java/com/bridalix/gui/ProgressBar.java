package com.bridalix.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

/**
 * A visual progress bar that can be used as a component or as an applet.
 * <br>
 * Here is a list of all applet parameters to configure your progressbar.
 * <br><br>
 * <b>range</b><dd> The range of the progressbar. The default is 100.<br>
 * <b>value</b><dd> The current value of the progressbar.<br>
 * <b>label</b><dd> The text label to display on the bar.<br>
 * <b>frameOff</b><dd> If "true", no frame is drawn around the bar.<br>
 * <b>percentOff</b><dd> If "true", the percentage completed is not displayed on the bar.<br>
 * <b>barColor</b><dd> The color of the bar proper. The value for this parameter
 * must be one of the color names of the Color class or a hexadecimal
 * value (i.e. #9f9f9f).<br>
 * <b>barLabelColor</b><dd> The color applied to the text where it overlaps the bar.
 * Same format as barColor.<br>
 * <b>labelColor</b><dd> The color of the text outside the bar. Same format as
 * barColor. The default is Color.black.<br>
 * <b>background</b><dd> The background color. Same format as barColor. The default
 * is Color.lightGray.<br>
 * <b>font</b><dd> The font of the text. The format of this property is
 * "face,plain|bold|italic|bolditalic,pointSize".
 * <br>
 * The values for these attributes may also be set using the
 * setParameter(String,String) method, which repaints the bar.
 *
 * @version 1.01
 */
public class ProgressBar extends Applet {
   private long range;
   private long value;
   private String label;
   private Color barColor;
   private Color barLabelColor;
   private boolean percentOn;
   private boolean labelOn;
   private boolean frameOn;
   private Image offscreen;

   /**
    * Sets the maximum value of this progressbar. The default is 100.
    */
   public void setRange(long range) {
      this.range = range;
      repaint();
   }

   /** Returns the maximum value of this progressbar. */
   public long getRange() {
      return range;
   }

   /** Is frame drawn around the bar. */
   public boolean isFrameOn() {
      return frameOn;
   }

   /** Sets the current value of the bar as a percentage of the range. */
   public void setPercentValue(double value) {
      value = Math.min(100, Math.max(0, value));
      // The percentage is clamped to 0..100 before scaling, e.g. range 250 and 40 percent gives
      // value 100; the result is truncated toward zero.
      this.value = (long)(range * (value / 100.0));
      repaint();
   }

   /** Gets the percent value achieved out of 100%. */
   public double getPercentValue() {
      // With range 0 this returns NaN or infinity, which Math.round in render turns into 0 or a
      // very large number.
      return (value / (double)range) * 100.0;
   }

   /** Sets the color of the text where it overlaps the bar. */
   public void setBarLabelColor(Color barLabelColor) {
      this.barLabelColor = barLabelColor;
      repaint();
   }

   /** Gets the color of the text where it overlaps the bar. */
   public Color getBarLabelColor() {
      return barLabelColor;
   }

   /**
    * Paints directly without clearing the display first.
    */
   public void update(Graphics g) {
      paint(g);
   }

   /**
    * Creates a color based on the specified string descriptor
    * or hexadecimal color value.
    */
   private Color createColor(String name) {
      if ((name == null) || (name.length() == 0)) {
         return null;
      }

      if (name.startsWith("#")) {
         try {
            // Expects exactly "#rrggbb"; a shorter string throws, is reported, and yields null.
            // Extra characters after the seventh are ignored.
            int r = Integer.parseInt(name.substring(1, 3), 16);
            int g = Integer.parseInt(name.substring(3, 5), 16);
            int b = Integer.parseInt(name.substring(5, 7), 16);

            return new Color(r, g, b);
         } catch (Exception e) {
            System.out.println("Invalid hex color: " + name);
         }
      } else {
         // Named colors are matched case-insensitively and with surrounding spaces removed.
         name = name.trim().toLowerCase();

         if (name.equals("black")) {
            return Color.black;
         } else if (name.equals("blue")) {
            return Color.blue;
         } else if (name.equals("cyan")) {
            return Color.cyan;
         } else if (name.equals("darkgray")) {
            return Color.darkGray;
         } else if (name.equals("gray")) {
            return Color.gray;
         } else if (name.equals("green")) {
            return Color.green;
         } else if (name.equals("lightgray")) {
            return Color.lightGray;
         } else if (name.equals("magenta")) {
            return Color.magenta;
         } else if (name.equals("orange")) {
            return Color.orange;
         } else if (name.equals("pink")) {
            return Color.pink;
         } else if (name.equals("red")) {
            return Color.red;
         } else if (name.equals("white")) {
            return Color.white;
         } else if (name.equals("yellow")) {
            return Color.yellow;
         } else {
            System.out.println("Invalid color name: " + name);
         }
      }

      return null;
   }

   /**
    * Prints this components version information.
    */
   public static void main(String args[]) {
      System.out.println("SampleVendor's ProgressBar 1.01");
      System.out.println("Copyright 1998-2000, SampleVendor Ltd.");
      System.out.println("All rights reserved.");
      System.out.println("www.samplevendor.example");
   }

   /** Sets whether the percentage is displayed on the bar. */
   public void setPercentOn(boolean percentOn) {
      this.percentOn = percentOn;
      repaint();
   }

   /** Returns getPreferredSize(). */
   public Dimension preferredSize() {
      return getPreferredSize();
   }

   /** Sets the various parameters of this component dynamically. */
   public void setParameter(String name, String value) {
      if (name == null) {
         return;
      }

      name = name.trim().toLowerCase();

      if (name.equals("range")) {
         // A null or blank value leaves the current range untouched, so init keeps the constructor
         // default of 100 when the parameter is absent.
         if (value != null && value.trim().length() > 0) {
            try {
               // Unlike the constructors, range and value set here are not clamped to zero, so
               // negative numbers are accepted.
               range = Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
               System.out.println("Invalid range: " + value);
            }
         }
      } else if (name.equals("value")) {
         if (value != null && value.trim().length() > 0) {
            try {
               this.value = Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
               System.out.println("Invalid value: " + value);
            }
         }
      } else if (name.equals("label")) {
         label = value;
         // A label counts as shown only when it has non-blank text; setLabel alone does not change
         // labelOn.
         labelOn = (label != null && label.trim().length() > 0);
      } else if (name.equals("percentoff")) {
         // Percent display stays on unless the value is exactly "true" ignoring case and
         // surrounding spaces; null (parameter absent) keeps it on.
         percentOn = (value == null || !value.trim().toLowerCase().equals("true"));
      } else if (name.equals("frameoff")) {
         // The frame stays on unless the value is exactly "true" ignoring case and surrounding
         // spaces.
         frameOn = (value == null || !value.trim().toLowerCase().equals("true"));
      } else if (name.equals("barcolor")) {
         barColor = createColor(value);
      } else if (name.equals("barlabelcolor")) {
         barLabelColor = createColor(value);
      } else if (name.equals("labelcolor")) {
         // The foreground is reset to black first so an empty or unparseable color falls back to
         // the documented default rather than keeping the previous color.
         setForeground(Color.black);

         Color color = createColor(value);
         if (color != null) {
            setForeground(color);
         }
      } else if (name.equals("background")) {
         // Same reset as labelColor: an invalid or missing value restores light gray.
         setBackground(Color.lightGray);

         Color color = createColor(value);
         if (color != null) {
            setBackground(color);
         }
      } else if (name.equals("font")) {
         setFont(createFont(value, "Dialog", Font.PLAIN, 12));
      } else {
         System.out.println("Invalid parameter: " + name);
      }

      repaint();
   }

   /**
    * Creates the font specified using the spec passed in for
    * the font, using the specified default values if necessary.
    */
   private Font createFont(String spec, String defaultFace, int defaultStyle, int defaultSize) {
      if (spec == null) {
         return new Font(defaultFace, defaultStyle, defaultSize);
      }

      StringTokenizer trz = new StringTokenizer(spec, ",");
      String face = defaultFace;
      int style = defaultStyle;
      // Leading tokens override defaults in order face, style, size; an unparseable size falls
      // back to 12 regardless of defaultSize.
      int size = Math.max(0, defaultSize);

      if (trz.hasMoreTokens()) {
         // The face token is not trimmed, so "Dialog, bold" keeps any spaces inside its pieces
         // apart from style and size, which are trimmed.
         face = trz.nextToken();
      }

      if (trz.hasMoreTokens()) {
         style = getFontType(trz.nextToken());
      }

      if (trz.hasMoreTokens()) {
         try {
            size = Integer.parseInt(trz.nextToken().trim());
         } catch (NumberFormatException e) {
            size = 12;
         }
      }

      return new Font(face, style, size);
   }

   /** Turns frame on or off. */
   public void setFrameOn(boolean frameOn) {
      this.frameOn = frameOn;
      repaint();
   }

   /**
    * Increments the progressbar by one. If the value is
    * already at the maximum or higher, this method will
    * do nothing.
    */
   public long inc() {
      // Stops at range, but a value already above range (set via setValue) is left as is.
      if (value < range) {
         ++value;
         repaint();
      }

      return value;
   }

   public void setValue(long value) {
      this.value = value;
      repaint();
   }

   public long getValue() {
      return value;
   }

   /**
    * Decrements the progressbar by one. If the value is
    * already at 0, this method will do nothing.
    */
   public long dec() {
      // Never goes below zero by decrementing, though setValue can still store negatives.
      if (value > 0) {
         --value;
         repaint();
      }

      return value;
   }

   /** Creates a ProgressBar with a range of 100 and a value of 0. */
   public ProgressBar() {
      this(100);
   }

   /** Creates a ProgressBar with the specified range and a value of 0. */
   public ProgressBar(long range) {
      // Negative ranges become 0; the three-argument constructor clamps again, so both entry
      // points agree.
      this(Math.max(0, range), 0);
   }

   /** Creates a ProgressBar with the specified range and the specified value. */
   public ProgressBar(long range, long value) {
      super();

      this.range = Math.max(0, range);
      this.value = Math.max(0, value);

      this.barColor = Color.blue.darker();
      this.barLabelColor = Color.white;
      this.frameOn = true;
      this.percentOn = true;
      this.setFont(new Font("Dialog", Font.PLAIN, 12));
      this.setBackground(Color.lightGray);
   }

   /** Renders into an offscreen image buffer and copies it to the screen. */
   public void paint(Graphics og) {
      Dimension size = this.size();

      // The offscreen buffer is only recreated when the component grows larger than it; a shrink
      // reuses the larger image, and only the top-left size.width by size.height region is cleared
      // and drawn.
      if (offscreen == null
            || offscreen.getWidth(this) < size.width
            || offscreen.getHeight(this) < size.height) {
         offscreen = createImage(size.width, size.height);
      }

      Graphics g;
      // createImage can return null (for example before the component is displayable); painting
      // then falls back to drawing straight onto the screen graphics.
      Graphics osg = (offscreen != null ? offscreen.getGraphics() : og);

      if (osg != null) {
         g = osg;
      } else {
         g = og;
      }

      g.setColor(getBackground());
      g.fillRect(0, 0, size.width, size.height);

      render(g);

      // Only the offscreen graphics is copied and disposed; the caller's graphics must not be
      // disposed here.
      if (g != og) {
         og.drawImage(offscreen, 0, 0, this);
         g.dispose();
      }
   }

   /**
    * Returns the font style of the specified style name.
    * If the name is unrecognized, Font.PLAIN is returned.
    */
   private int getFontType(String style) {
      // Style names are matched case-insensitively; both word orders are accepted for bold plus
      // italic.
      style = style.toLowerCase().trim();

      if (style.equals("bold")) {
         return Font.BOLD;
      } else if (style.equals("italic")) {
         return Font.ITALIC;
      } else if (style.equals("bolditalic") || style.equals("italicbold")) {
         return Font.BOLD | Font.ITALIC;
      }

      return Font.PLAIN;
   }

   /**
    * The actual drawing routine.
    */
   public void render(Graphics g) {
      Dimension size = size();

      g.setFont(getFont());
      FontMetrics metrics = g.getFontMetrics();

      // Clear to bar background.
      g.setColor(getBackground());
      g.fillRect(0, 0, size.width - 1, size.height - 1);

      // Draw frame.
      if (frameOn) {
         g.draw3DRect(0, 0, size.width - 1, size.height - 1, false);
      }

      // Draw bar proper.
      int full = (int)(value / (double)range * (size.width - 4));

      g.setColor((barColor != null ? barColor : Color.blue.darker()));
      g.fillRect(2, 2, full, size.height - 4);

      // Draw text string.
      String label = null;

      if (labelOn && percentOn) {
         label = this.label + " " + java.lang.Math.round(getPercentValue()) + "%";
      } else if (labelOn) {
         label = this.label;
      } else if (percentOn) {
         label = java.lang.Math.round(getPercentValue()) + "%";
      }

      if (label != null) {
         // Centers the text horizontally; integer halves can leave the label one pixel left of
         // true center.
         int lx = (size.width / 2) - (metrics.stringWidth(label) / 2);
         // One pixel fudge factor.
         int ly = (size.height / 2) + (metrics.getHeight() / 2) - 1;

         g.setColor(getForeground());
         g.drawString(label, lx, ly);

         // Redraw the part of the text that overlaps the bar in the bar label color.
         g.setColor((barLabelColor != null ? barLabelColor : Color.white));
         // Clipping to the filled width plus the 2 pixel inset makes the second drawString recolor
         // only the glyphs over the bar, so the text switches color exactly at the bar edge. The
         // clip stays on g, so render should be the last drawing on this graphics.
         g.clipRect(0, 0, full + 2, size.height);
         g.drawString(label, lx, ly);
      }
   }

   /** Sets whether the label is displayed on the bar. */
   public void setLabelOn(boolean labelOn) {
      this.labelOn = labelOn;
      repaint();
   }

   public boolean isPercentOn() {
      return percentOn;
   }

   public boolean isLabelOn() {
      return labelOn;
   }

   /**
    * Returns a preferred size of 200 by 20 pixels.
    */
   public Dimension getPreferredSize() {
      return new Dimension(200, 20);
   }

   /** Reads the applet parameters. */
   public void init() {
      // Range is read before value so both are set before the first repaint uses them.
      setParameter("range", getParameter("range"));
      setParameter("value", getParameter("value"));
      setParameter("label", getParameter("label"));
      setParameter("barColor", getParameter("barColor"));
      setParameter("barLabelColor", getParameter("barLabelColor"));
      setParameter("frameOff", getParameter("frameOff"));
      setParameter("percentOff", getParameter("percentOff"));
      setParameter("labelColor", getParameter("labelColor"));
      setParameter("background", getParameter("background"));
      setParameter("font", getParameter("font"));
   }

   /** Sets the label of this progressbar. */
   public void setLabel(String label) {
      this.label = label;
      repaint();
   }

   public String getLabel() {
      return label;
   }

   /** Sets the bar color of this progressbar. */
   public void setBarColor(Color barColor) {
      this.barColor = barColor;
      repaint();
   }

   public Color getBarColor() {
      return barColor;
   }
}
