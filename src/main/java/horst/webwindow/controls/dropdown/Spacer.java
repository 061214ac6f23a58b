package horst.webwindow.controls.dropdown;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The spacer can be left empty or filled with a given color. It is used to
 * provide a visual separation between components.
 **/
public final class Spacer
   extends Component
{
   private Dimension preferredSize;
   private Color     fillColor = null;

   /**
    * Default- create a visual separation if desired only, without content.
    **/
   public Spacer()
   {
      // This default reserves 14 x 14 pixels.
      this(14, 14);
   } // Spacer()

   /**
    * Reserve the given width and height of space.
    **/
   public Spacer(int width, int height)
   {
      // Negative sizes are clamped to 0.
      preferredSize = new Dimension(Math.max(0, width), Math.max(0, height));
   } // Spacer()

   /**
    * Find out whether we have a background color.
    **/
   @Override
   public final Color getBackground()
   {
      // The background is the fill colour, so it is null unless one was set, and the parent's
      // background is not inherited.
      return fillColor;
   } // getBackground()

   /**
    * Return our smallest size.
    **/
   @Override
   public final Dimension getMinimumSize()
   {
      return getPreferredSize();
   } // getMinimumSize()

   /**
    * Return our preferred size.
    **/
   @Override
   public final Dimension getPreferredSize()
   {
      return preferredSize;
   } // getPreferredSize()

   /**
    * Paint a rectangle on the space.
    **/
   @Override
   public final void paint(Graphics g)
   {
      // Without a fill colour nothing is drawn, so the parent shows through.
      if (g != null && fillColor != null)
      {
         g.setColor(fillColor);
         g.fillRect(0, 0, getSize().width, getSize().height);
      } // if
   } // paint()

   /**
    * Set the fill color.
    **/
   @Override
   public final void setBackground(Color color)
   {
      fillColor = color;
   } // setBackground()

   /**
    * Paint without clearing the background.
    **/
   @Override
   public final void update(Graphics g)
   {
      // update skips the default clearing, so an unfilled spacer stays transparent.
      paint(g);
   } // update()

} // Spacer
