/*
 * Thread that flashes one tab by taking itself out of the strip's flashThreads and putting itself
 * back, repainting each time. It does this four times, with 300 ms out and 500 ms in. It stops
 * early when interrupted or when it is no longer in the vector, and after four rounds it stays in
 * the vector.
 */
package com.belvitor.belroto;

import java.util.Vector;

final class TabBlinker extends Thread
{
     private TabStrip strip;
     private int index;

     public TabBlinker(TabStrip strip, int index)
     {
       this.strip = strip;
       this.index = index;

       new Integer(this.index);
     }

     public final void run()
     {
       int        i = 0;
       Vector     v = strip.flashThreads;

       while ( i++ < 4 )
       {
         try
         {
           int nIndex = -1;

           // selectTab removes the blinker from the vector, and this check then ends the loop.
           if ( (nIndex = v.indexOf(this)) == -1 ) return;

           v.removeElementAt(nIndex);
           strip.repaint();

           try { Thread.sleep(300); } catch ( Exception exc ) { return; }

           v.addElement(this);
           strip.repaint();

           try { Thread.sleep(500); } catch ( Exception exc ) { return; }
         }
         catch ( Exception exc )
         {
           exc.printStackTrace();
         }

       }
     }

     public final boolean equals(Object o)
     {
		 // Equality by tab index lets a fresh TabBlinker used as a key find the running one
		 // through indexOf.
		 return (((TabBlinker)o).index == this.index) ?  true : false;
     }

     public final String toString()
     {
       return String.valueOf( this.index);
     }

} // End of class TabBlinker
