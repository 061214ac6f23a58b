/*
 * Wraps a ColorSelector in a dialog with Ok and Cancel buttons. currentColor holds the last
 * committed colour: Ok copies the selector's colour into it, while Cancel and closing the window
 * put the selector back to it, so getColor never returns an uncommitted pick. setColor sets both
 * the committed colour and the selector.
 */
package com.belvitor.belroto.utils;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A Dialog which contains a ColorSelector component. The user can choose colors
 * from a palette or specify them by their hue, saturation, and brightness.
 * Useful for drawing programs.
 *
 */
public class ColorSelectorDialog extends Dialog
    {
    private Button btnOk, btnCancel;
    ColorSelector colorSelector  = new ColorSelector(460,240);
    Color currentColor;


    /**
     * Ok commits the selector's colour and hides the dialog; Cancel discards the edits in the
     * selector by restoring the committed colour.
     */
    public boolean action(Event evt, Object arg)
    {
        if (evt.target == btnOk) {
            currentColor = colorSelector.getColor();
            hide();
        }
        else
        if (evt.target == btnCancel) {
            colorSelector.setColor(currentColor);
            hide();
        }

        return true;
    }


    public void setColor(Color color)
    {
    		currentColor = color;
    		colorSelector.setColor(color);
    }

    /**
     * Returns the committed colour rather than the live selection; it is null if neither setColor
     * nor Ok has run.
     */
    public Color getColor()
    {
			return currentColor;
    }

    public static void main(String args[])
    {

        Dialog dlg = new ColorSelectorDialog(new Frame("Color Tester"),"Color Selector",true);
        dlg.show();
    }

    // Build the Dialog
    public ColorSelectorDialog(Frame parent, String title, boolean modal)
    {
        super(parent,title,modal);

        colorSelector.setLocation(0,20);

        // With a null layout, every component keeps the absolute bounds set here.
        setLayout(null);
        colorSelector.resize(460,240);

        setBackground(Color.lightGray);
        add(colorSelector);



        btnOk = new Button("Ok");
        add(btnOk);
        btnOk.resize(60,25);
        btnOk.setLocation(140,265);

        btnCancel = new Button("Cancel");
        add(btnCancel);
        btnCancel.resize(60,25);
        btnCancel.setLocation(205,265);

        // Adjust size of dialog depending on the Java vendor
        String vendor = System.getProperty("java.vendor");
        // The dialog height depends on the java.vendor property, and any other vendor gets 465 by
        // 300.
        if      (vendor.equals("Microsoft Corp."))
            resize(470,315);
        else if (vendor.equals("Netscape Communications Corporation"))
            resize(470,340);
        else
            resize(465,300);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
              // Closing the window behaves like Cancel.
              colorSelector.setColor(currentColor);
              hide();
            }
          });
        setResizable(false);
    }
}
