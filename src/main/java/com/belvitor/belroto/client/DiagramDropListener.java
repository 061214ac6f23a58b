/*
 * Accepts drags onto the whiteboard canvas only when DropUtil supports one of the offered data
 * flavors, and on drop turns a contained image into an image shape at the drop point. dragEnter
 * and dragOver reject anything unsupported, while drop converts the point to diagram coordinates
 * and hands off to CanvasInputHandler.pasteImage.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.clipboard.DropException;
import com.belvitor.belroto.utils.clipboard.DropUtil;

import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

final class DiagramDropListener implements DropTargetListener
{
    DiagramDropListener(CanvasInputHandler canvashandler)
    {
    	
    }

    @Override
    public final void dragEnter(DropTargetDragEvent dropgevent)
    {
        DropUtil u = DropUtil.getInstance();
        
        if(u.isSupported(dropgevent.getCurrentDataFlavors()))
	        return;
        
        dropgevent.rejectDrag();
    }

    @Override
    public final void dragExit(DropTargetEvent droptevent)
    {
    }

    @Override
    public final void dragOver(DropTargetDragEvent dropgevent)
    {
        DropUtil u = DropUtil.getInstance();
        
        if(u.isSupported(dropgevent.getCurrentDataFlavors()))
	        return;
        
        dropgevent.rejectDrag();
	}

    @Override
    public final void drop(DropTargetDropEvent dropgevent)
    {
        // The drop is accepted before the data is read; when no image is found nothing is added.
        dropgevent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        Transferable transferable = dropgevent.getTransferable();

        try
        {
            DropUtil u = DropUtil.getInstance();
            Image i;  
            
          if((i = u.getImage(transferable)) != null)
          {
              WhiteboardCanvas c = (WhiteboardCanvas) dropgevent.getDropTargetContext().getComponent();
              Point p = dropgevent.getLocation();
              // The drop location is component-relative; adding the canvas origin gives diagram
              // coordinates, e.g. (30,40) with origin (100,50) becomes (130,90).
              p.x += c.getOrigin().x;
              p.y += c.getOrigin().y;
              CanvasInputHandler.pasteImage(c, p, i);
          }
         
        }
        catch(DropException e)
        {
            // A DropException is printed and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public final void dropActionChanged(DropTargetDragEvent dropgevent)
    {
    }
}
