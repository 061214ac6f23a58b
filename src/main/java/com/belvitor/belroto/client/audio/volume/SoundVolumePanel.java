/*
 * Draws two mirrored meters of slanted bars in an AWT panel. The left meter shows a level set
 * through the static updateLevel, and the right meter shows a volume taken from a shared Vector.
 * The constructor starts a thread that drains that Vector one sample at a time and repaints when
 * the value changes. Both values turn a raw sample into a fraction of 0 to 1 by adding
 * volumeOffset, capping at 32768 and dividing by 32768. Each paint rebuilds an offscreen image and
 * copies it to the screen in one draw.
 */
package com.belvitor.belroto.client.audio.volume;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.util.Vector;

public final class SoundVolumePanel extends Panel implements Runnable {
   /**
    * Added to every raw sample before scaling: a sample of -6000 becomes 0.0, and any sample of
    * 26768 or more becomes 1.0.
    */
   private static double volumeOffset = 6000.0D;
   private Image buffer;
   private Graphics bufferGraphics;
   private int panelWidth;
   /**
    * Right-meter fraction, fed from the volumeData queue.
    */
   private double volume;
   /**
    * Left-meter fraction, fed through updateLevel.
    */
   private double level;
   private double scale;
   private int barCount;
   /**
    * Scratch corners for the bar being drawn; each bar overwrites all four, so no state carries
    * over between bars.
    */
   private int[] xPoints = new int[4];
   private int[] yPoints = new int[4];
   private Vector volumeData;
   private Thread thread;
   /**
    * The most recently constructed panel; updateLevel writes to it, so a panel must exist before
    * updateLevel is called.
    */
   private static SoundVolumePanel instance;

   public SoundVolumePanel(Vector volumeData) {
      instance = this;
      this.volumeData = volumeData;
      this.thread = new Thread(this);
      this.thread.start();
   }

   @Override
   public final void run() {
      // Loops while the thread field still refers to the running thread; an interrupt during the
      // sleep also ends the loop.
      while(this.thread == Thread.currentThread()) {
         if(this.volumeData.size() > 0) {
            // Elements are read through their text, so any element that parses as a number works.
            // Example: 10384 + 6000 = 16384, and 16384 / 32768 = 0.5. Samples below -6000 give a
            // negative fraction, which fills no bars.
            double localVolumeData = (new Double(this.volumeData.elementAt(0).toString())).doubleValue();
            this.volumeData.removeElementAt(0);
            localVolumeData += volumeOffset;
            localVolumeData = localVolumeData > 32768.0D?32768.0D:localVolumeData;
            localVolumeData /= 32768.0D;
            // Repaints only on a change, so a run of equal samples costs no redraw.
            if(localVolumeData != this.volume) {
               this.volume = localVolumeData;
               this.repaint();
            }
         } else {
            // Waits 50 ms when the queue is empty instead of polling continuously.
            try {
               Thread.currentThread();
               Thread.sleep(50L);
            } catch (InterruptedException ex) {
               break;
            }
         }
      }

      System.out.println("Exiting SoundVolume Panel Thread");
   }

   @Override
   public final void update(Graphics graphics) {
      this.paint(graphics);
   }

   public static void updateLevel(int level) {
      double dl = (double)level;
      dl += volumeOffset;
      dl = dl > 32768.0D?32768.0D:dl;
      dl /= 32768.0D;
      if(dl != instance.level) {
         instance.level = dl;
         instance.repaint();
      }

   }

   @Override
   public final void paint(Graphics graphics) {
      this.panelWidth = this.getSize().width;
      // A width of exactly 358 uses the fixed 358x48 layout; any other width draws bars in a
      // 48-pixel-high buffer.
      if(this.getSize().width == 358) {
         this.buffer = this.createImage(358, 48);
         this.bufferGraphics = this.buffer.getGraphics();
         this.bufferGraphics.drawImage(null, 0, 0, this);
         this.bufferGraphics.drawImage(null, 2, 2, (int)Math.round(this.level * (double)this.barCount) * 10 + 9, 47, 2, 2, (int)Math.round(this.level * (double)this.barCount) * 10 + 9, 47, this);
         this.bufferGraphics.drawImage(null, 356 - ((int)Math.round(this.volume * (double)this.barCount) * 10 + 5), 2, 356, 47, 177 - ((int)Math.round(this.volume * (double)this.barCount) * 10 + 5), 2, 177, 47, this);
      } else {
         this.buffer = this.createImage(this.panelWidth, 48);
         this.bufferGraphics = this.buffer.getGraphics();
         // Example for width 400: barCount = 20 and scale = 38 / 271 ≈ 0.140. Bar 0's top is at y
         // = 45 - 11 = 34 and bar 19's at y = 45 - 37 = 8, so the bars rise toward the centre.
         // With a 10-pixel pitch, each side fills half the width.
         this.scale = 38.0D / (double)(this.panelWidth / 2 + 71);
         this.barCount = this.panelWidth / 20;
         this.bufferGraphics.setColor(Color.gray);

         // Gray outlines for every bar on both sides; the right copy mirrors x from the panel's
         // right edge.
         for(int i = 0; i < this.barCount; ++i) {
            this.xPoints[0] = this.xPoints[3] = i * 10 + 9;
            this.xPoints[1] = this.xPoints[2] = i * 10 + 9 + 5;
            this.yPoints[0] = 45 - (int)((double)(i * 10 + 80) * this.scale);
            this.yPoints[1] = 45 - (int)((double)(i * 10 + 80 + 5) * this.scale);
            this.yPoints[3] = 43;
            this.yPoints[2] = 43;
            this.bufferGraphics.drawPolygon(this.xPoints, this.yPoints, 4);
            this.xPoints[0] = this.xPoints[3] = this.panelWidth - (i * 10 + 9);
            this.xPoints[1] = this.xPoints[2] = this.panelWidth - (i * 10 + 9 + 5);
            this.yPoints[0] = 45 - (int)((double)(i * 10 + 80) * this.scale);
            this.yPoints[1] = 45 - (int)((double)(i * 10 + 80 + 5) * this.scale);
            this.yPoints[3] = 43;
            this.yPoints[2] = 43;
            this.bufferGraphics.drawPolygon(this.xPoints, this.yPoints, 4);
         }

         Graphics target = this.bufferGraphics;
         target.setColor(new Color(35, 35, 255));

         // Fills left bars while i < barCount × level: with barCount 20 and level 0.5, that is
         // bars 0 to 9. Each colour set at a threshold holds until the next one. With a small
         // barCount, two thresholds can land on the same bar, and only the first matching branch
         // applies.
         for(int i = 0; i < this.barCount * this.level; ++i) {
            if(i == (int)((double)this.barCount * 0.06D)) {
               target.setColor(new Color(33, 90, 206));
            } else if(i == (int)((double)this.barCount * 0.12D)) {
               target.setColor(new Color(33, 115, 181));
            } else if(i == (int)((double)this.barCount * 0.18D)) {
               target.setColor(new Color(33, 140, 156));
            } else if(i == (int)((double)this.barCount * 0.24D)) {
               target.setColor(new Color(33, 165, 124));
            } else if(i == (int)((double)this.barCount * 0.3D)) {
               target.setColor(new Color(33, 189, 99));
            } else if(i == (int)((double)this.barCount * 0.36D)) {
               target.setColor(new Color(33, 231, 57));
            } else if(i == (int)((double)this.barCount * 0.42D)) {
               target.setColor(new Color(33, 255, 33));
            } else if(i == (int)((double)this.barCount * 0.65D)) {
               target.setColor(new Color(82, 206, 33));
            } else if(i == (int)((double)this.barCount * 0.71D)) {
               target.setColor(new Color(115, 173, 33));
            } else if(i == (int)((double)this.barCount * 0.77D)) {
               target.setColor(new Color(148, 140, 33));
            } else if(i == (int)((double)this.barCount * 0.83D)) {
               target.setColor(new Color(189, 99, 33));
            } else if(i == (int)((double)this.barCount * 0.89D)) {
               target.setColor(new Color(222, 66, 33));
            } else if(i == (int)((double)this.barCount * 0.95D)) {
               target.setColor(new Color(255, 41, 33));
            }

            this.xPoints[0] = this.xPoints[3] = i * 10 + 9;
            this.xPoints[1] = this.xPoints[2] = i * 10 + 9 + 5;
            this.yPoints[0] = 45 - (int)((double)(i * 10 + 80) * this.scale);
            this.yPoints[1] = 45 - (int)((double)(i * 10 + 85) * this.scale);
            this.yPoints[3] = 43;
            this.yPoints[2] = 43;
            target.fillPolygon(this.xPoints, this.yPoints, 4);
         }

         this.drawBars(this.bufferGraphics);
      }

      graphics.drawImage(this.buffer, 0, 0, this);
   }

   /**
    * Uses the same colour steps on the right side, with x mirrored as panelWidth minus the left x.
    * It relies on panelWidth, scale and barCount having been set earlier in the same paint.
    */
   private void drawBars(Graphics graphics) {
      graphics.setColor(new Color(35, 35, 255));

      for(int i = 0; i < this.barCount * this.volume; ++i) {
         if(i == (int)((double)this.barCount * 0.06D)) {
            graphics.setColor(new Color(33, 90, 206));
         } else if(i == (int)((double)this.barCount * 0.12D)) {
            graphics.setColor(new Color(33, 115, 181));
         } else if(i == (int)((double)this.barCount * 0.18D)) {
            graphics.setColor(new Color(33, 140, 156));
         } else if(i == (int)((double)this.barCount * 0.24D)) {
            graphics.setColor(new Color(33, 165, 124));
         } else if(i == (int)((double)this.barCount * 0.3D)) {
            graphics.setColor(new Color(33, 189, 99));
         } else if(i == (int)((double)this.barCount * 0.36D)) {
            graphics.setColor(new Color(33, 231, 57));
         } else if(i == (int)((double)this.barCount * 0.42D)) {
            graphics.setColor(new Color(33, 255, 33));
         } else if(i == (int)((double)this.barCount * 0.65D)) {
            graphics.setColor(new Color(82, 206, 33));
         } else if(i == (int)((double)this.barCount * 0.71D)) {
            graphics.setColor(new Color(115, 173, 33));
         } else if(i == (int)((double)this.barCount * 0.77D)) {
            graphics.setColor(new Color(148, 140, 33));
         } else if(i == (int)((double)this.barCount * 0.83D)) {
            graphics.setColor(new Color(189, 99, 33));
         } else if(i == (int)((double)this.barCount * 0.89D)) {
            graphics.setColor(new Color(222, 66, 33));
         } else if(i == (int)((double)this.barCount * 0.95D)) {
            graphics.setColor(new Color(255, 41, 33));
         }

         this.xPoints[0] = this.xPoints[3] = this.panelWidth - (i * 10 + 9);
         this.xPoints[1] = this.xPoints[2] = this.panelWidth - (i * 10 + 9 + 5);
         this.yPoints[0] = 45 - (int)((double)(i * 10 + 80) * this.scale);
         this.yPoints[1] = 45 - (int)((double)(i * 10 + 80 + 5) * this.scale);
         this.yPoints[3] = 43;
         this.yPoints[2] = 43;
         graphics.fillPolygon(this.xPoints, this.yPoints, 4);
      }

   }

   @Override
   public final Dimension getPreferredSize() {
      // The height of 48 matches the buffer height used for non-358 widths.
      return new Dimension(this.size().width, 48);
   }
}
