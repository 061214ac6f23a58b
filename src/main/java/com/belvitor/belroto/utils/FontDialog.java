/*
 * Lets the user pick a font name, style and size from three lists while a FontDialogCanvas
 * previews the choice. Any selection in any list runs createFont through a ListItemListener, which
 * builds a working font from the three current selections and repaints, and paint hands that font
 * to the canvas. The working font becomes the result only when Ok is pressed; Cancel or closing
 * the window hides the dialog and keeps the earlier result. setSelectedFont needs the lists
 * already built and filled, as the constructor arranges before calling it.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.client.ClientLog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FontDialog extends java.awt.Dialog {


  private static final String FONTSTYLE_REGULAR = "Regular";
  private static final String FONTSTYLE_BOLD = "Bold";
  private static final String FONTSTYLE_ITALIC = "Italic";
  private static final String FONTSTYLE_BOLD_ITALIC = "Bold Italic";
  
  private static final String PREVIEW_TEXT = "-- Hello World --";  


  private final int previewX = 20;
  private final int previewY = 160;
  private final int previewWidth = 300;
  private final int previewHeight = 50;

  private List fontNameList;
  private List fontStyleList;
  private List fontSizeList;

  private Label lblFont;

  /**
   * Working font shown in the preview; it starts as 12-point plain Serif and is replaced on every
   * list selection.
   */
  private Font font = new Font("Serif", 0, 12);
  private Button btnOk;
  private Button btnCancel;
  private String selectFontName;

  /**
   * Committed result returned by getSelectedFont; only setSelectedFont and the Ok button assign
   * it.
   */
  private Font currentFont;
  private FontDialogCanvas fontCanvas;

  /**
   * Adds each name the toolkit reports, in its order, and logs each as a comma-prefixed quoted
   * entry.
   */
  private void getFontList(List fldFontName) {
    Toolkit tk = getToolkit();
    String[] s = tk.getFontList();
    for (int i = 0; i < s.length; i++) {
      fldFontName.add(s[i]);
      ClientLog.getDelegate().print(", \"" + s[i] + "\"");
    }
  }

  private void populateFontStyle(List fontStyle) {
    fontStyle.add(FONTSTYLE_REGULAR);
    fontStyle.add(FONTSTYLE_BOLD);
    fontStyle.add(FONTSTYLE_ITALIC);
    fontStyle.add(FONTSTYLE_BOLD_ITALIC);
  }

  /**
   * Sizes are stored as strings, so setSelectedFont and createFont parse them back with
   * Integer.parseInt.
   */
  private void populateFontSize(List fontSize) {
    fontSize.add("8");
    fontSize.add("9");
    fontSize.add("10");
    fontSize.add("11");
    fontSize.add("12");
    fontSize.add("14");
    fontSize.add("16");
    fontSize.add("18");
    fontSize.add("20");
    fontSize.add("24");
    fontSize.add("26");
    fontSize.add("28");
    fontSize.add("48");
    fontSize.add("72");
  }

  public Font getSelectedFont() {
    return currentFont;
  }

  /**
   * Searches the name and size lists for exact matches, so a 12-point font selects "12" at index
   * 4; when no item matches, index 0 is selected. Style always resets to the first entry,
   * "Regular", whatever the given font's style.
   */
  public void setSelectedFont(Font currentFont) {
    this.currentFont = currentFont;
    this.font = currentFont;
    
    // select font name
    int pos = 0;
    String[] arrFontNames = fontNameList.getItems();
    for (int i = 0; i < arrFontNames.length; i++) {
       if (arrFontNames[i].equals(currentFont.getName())) {
         pos = i;
         break;
       }
    }
    fontNameList.select(pos);
 
 
    // select font size
    pos = 0;
    String[] arrFontSize = fontSizeList.getItems();
    for (int i = 0; i < arrFontSize.length; i++) {
       if (Integer.parseInt(arrFontSize[i]) == currentFont.getSize()) {
         pos = i;
         break;
       }
    }    
    fontSizeList.select(pos);
 
 
    // select font style
    fontStyleList.select(0);

    repaint();
  }

  /**
   * Reads all three current selections whichever list fired, so "Bold" plus "14" gives a bold
   * 14-point font in the selected name.
   */
  public void createFont() {
    // create custom font
    font = new Font(fontNameList.getSelectedItem(),
      getFontStyle(fontStyleList.getSelectedIndex()),
      Integer.parseInt(fontSizeList.getSelectedItem())
      );
    repaint();
  }

  /**
   * Maps the label to an AWT style constant, with Bold Italic summing BOLD (1) and ITALIC (2) to
   * 3; a label matching none of the four gives -1.
   */
  public int getFontStyle(int fontIndex) {
    int fontStyle = -1;
    String strStyle = fontStyleList.getItem(fontIndex);
    
    if (strStyle.equals(FONTSTYLE_BOLD)) {
      fontStyle = Font.BOLD;
    } else if (strStyle.equals(FONTSTYLE_ITALIC)) {
      fontStyle = Font.ITALIC;
    } else if (strStyle.equals(FONTSTYLE_BOLD_ITALIC)) {
      fontStyle = Font.ITALIC + Font.BOLD;
    } else if (strStyle.equals(FONTSTYLE_REGULAR)) {
      fontStyle = Font.PLAIN;
    }
    
    return fontStyle;
  }


  /**
   * The preview lives on the canvas, so each dialog repaint passes it the working font and asks it
   * to redraw.
   */
  public void paint(Graphics g) {
    fontCanvas.setFont(font);
    fontCanvas.repaint();

  }



  /**
   * main method for testing.
   * @param args command line arguments, unused
   */
  public static void main(String args[]) {
    FontDialog fontDialog = new FontDialog(new Frame("Title"), "Font", true);
    fontDialog.show();
  }


  /**
   * Ok commits the working font and hides; Cancel hides without committing; every event is
   * reported as handled.
   */
  public boolean action(Event evt, Object arg) {
    if (evt.target == btnOk) {
       currentFont = font;
       hide();
    } else if (evt.target == btnCancel) {
       hide();
    }
    return true;
  }




  public FontDialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);

    // With no layout manager, each component below is placed by explicit setLocation and resize
    // calls.
    setLayout(null);
    setBackground(Color.lightGray);

    lblFont = new Label("Font:");
    lblFont.setLocation(20, 30);
    lblFont.resize(100, 20);
    add(lblFont);

    fontNameList = new List(4, false);
    fontNameList.setLocation(20, 50);
    fontNameList.resize(120, 100);
    fontNameList.addItemListener(new ListItemListener(this));
    fontNameList.select(0);
    getFontList(fontNameList);
    add(fontNameList);


    lblFont = new Label("Font Style:");
    lblFont.setLocation(150, 30);
    lblFont.resize(100, 20);
    add(lblFont);

    fontStyleList = new List(4, false);
    fontStyleList.setLocation(150, 50);
    fontStyleList.resize(100, 100);
    fontStyleList.addItemListener(new ListItemListener(this));
    fontStyleList.select(0);
    populateFontStyle(fontStyleList);
    add(fontStyleList);

    lblFont = new Label("Size:");
    lblFont.setLocation(260, 30);
    lblFont.resize(100, 20);
    add(lblFont);

    fontSizeList = new List(4, false);
    fontSizeList.setLocation(260, 50);
    fontSizeList.resize(60, 100);
    fontSizeList.addItemListener( new ListItemListener(this));
    fontSizeList.select(0);
    populateFontSize(fontSizeList);
    add(fontSizeList);
    
    
    fontCanvas = new FontDialogCanvas();
    fontCanvas.resize(300, 50);
    fontCanvas.setLocation(20, 160);
    add(fontCanvas);


    btnOk = new Button("Ok");
    add(btnOk);
    btnOk.resize(60,25);
    btnOk.setLocation( 110, 220);

    btnCancel = new Button("Cancel");
    add(btnCancel);
    btnCancel.resize(60,25);
    btnCancel.setLocation( 175, 220);

    // Runs after all three lists are filled so its searches can find the initial 12-point Serif
    // entries.
    setSelectedFont(font);
    
    // Height depends on the JVM vendor, 270, 300 or otherwise 255 pixels, while width stays 340.
    String jvmVendorStr = System.getProperty("java.vendor");
    if (jvmVendorStr.equals("Microsoft Corp.")) {
      resize(340, 270);
    } else if (jvmVendorStr.equals("Netscape Communications Corporation")) {
      resize(340, 300);
    } else {
      resize(340, 255);
    }

    // Closing the window acts like Cancel, leaving currentFont unchanged.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        hide();
      }
    });

  }






  public class ListItemListener implements ItemListener {
    private FontDialog dialog;
    public void itemStateChanged(ItemEvent evt) {
      Integer.parseInt(String.valueOf(evt.getItem()));
      // only react when an item becomes selected
      if (evt.getStateChange() == ItemEvent.SELECTED) {
         dialog.createFont();
      }
    }

    public ListItemListener(FontDialog diag) {
      dialog = diag;
    }

  }




}
