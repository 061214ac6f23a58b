/*
 * Handles toolbar colour actions and sets the canvas pen colour. The "colorpicker" command opens a
 * reused dialog and applies its chosen colour. Any other command is parsed as a colour-table name.
 * Both paths restore the toolbar state and return focus to the canvas, and every exception is
 * logged rather than passed on.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ImageButton;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.shapes.ColorTable;
import com.belvitor.belroto.utils.ColorPickerDialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * WorkScreenProvider gives the WorkScreen for any point in time.
 */
public final class ColorPickerActionListener extends AbstractWorkScreenListener implements ActionListener {
    /**
     * Created on the first "colorpicker" command and kept for later ones, so the last colour shown
     * stays between openings.
     */
    private ColorPickerDialog colorPicker; 
    
    public ColorPickerActionListener(WorkScreenProvider workScreenProvider) {
    	super(workScreenProvider);
    }
    
    public final void actionPerformed(ActionEvent ae) {
        try{
            ImageButton button = (ImageButton)ae.getSource();
            String actionCommand = ae.getActionCommand();
            // Fetched on each event rather than cached, so a board swapped since construction is
            // still the one used.
            WorkScreen workScreen = this.getWorkScreen();	//refresh every time      
            if (actionCommand.equals("colorpicker")) {
                // When drawing is not allowed, only a warning is shown, and neither the dialog nor
                // the pen colour is touched.
                if(!workScreen.getCanvas().isDrawingAllowed()){
                    workScreen.getCanvas().showWebShareWarning();
                    return;
                }
                if(this.colorPicker == null){
                    this.colorPicker = new ColorPickerDialog(button, "Color Picker");
                    // Yellow is set only once, when the dialog is first created.
                    this.colorPicker.setColor(Color.yellow);
                }
                this.colorPicker.show();
                // The pen colour changes only if popModalWindow() returns a non-null value and
                // centerOnOwner() returns 0; in every other case the dialog is still hidden and
                // focus is still restored.
                if((this.colorPicker.popModalWindow() != null) &&
                        (this.colorPicker.centerOnOwner() == 0)){
                    workScreen.getCanvas().setPenColor(this.colorPicker.popModalWindow());
                }
                this.colorPicker.hideDialog();
                workScreen.restoreToolbarState();
                workScreen.getCanvas().requestFocus();
                this.colorPicker.forwardFocus(workScreen.getCanvas());
            } else { //colorTable
                // Here the action command itself is the colour name, so each colour-table button
                // must carry a command that ColorTable.parseColor accepts.
                workScreen.getCanvas().setPenColor(ColorTable.parseColor(actionCommand));
                workScreen.restoreToolbarState();
                workScreen.getCanvas().requestFocus();
            }//end else
        }catch(Exception ex){
            ClientLog.getDelegate().println(ex.getMessage(), ex);
        }
    }//end member
}//end class
