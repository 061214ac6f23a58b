/*
 * Builds and fills the grid popup of one symbol palette when it opens. The symbol list comes from
 * the client property named by resourceName, with propertyKey as the default, or from propertyKey
 * alone when there is no work screen; each entry becomes a button in the popup.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ui.PopupWindow;

import java.util.StringTokenizer;

final class SymbolPalettePopulator implements PopupSource {
   private final ToolButtonGroup group;
   private PopupWindow popup;
   private String propertyKey;
   private String resourceName;
   private SymbolMenuBuilder owner;

   private SymbolPalettePopulator(SymbolMenuBuilder owner, ToolButtonGroup group, String resourceName, String propertyKey) {
      this.owner = owner;
      this.group = null;
      this.propertyKey = propertyKey;
      this.resourceName = resourceName;
   }

   /**
    * The popup is built on first open only; PopupToggleListener2 calls this until one fill ends
    * without an exception.
    */
   public final void onOpen() {
      if(this.popup == null) {
         // Without a work screen, the popup's owning frame is found from the toolbar's parent
         // instead of from the client.
         if(this.owner.owner.getBaseClient() == null) {
            this.popup = new PopupWindow(Utilities.getFrame(this.owner.owner.getParent()), 0, 15);
         } else {
            this.popup = new PopupWindow(Utilities.getFrame(this.owner.owner.getBaseClient().getClient()), 0, 15);
         }

         this.popup.setVerticalGap(4);
         this.owner.owner.windows.add(this.popup);
         this.popup.addActionListener(this.owner.listener);
      }

      // Here resourceName serves as the property key and propertyKey as the default list, so with
      // no override configured the built-in list is used unchanged.
      String symbols = this.owner.owner.getBaseClient() == null ? this.propertyKey : this.owner.owner.getBaseClient().getClient().getProperty(this.resourceName, this.propertyKey);
      // StringTokenizer skips empty tokens, so "a,,b" yields two entries and an empty list adds no
      // buttons.
      StringTokenizer entries = new StringTokenizer(symbols, ",");

      // Each entry is "symbol" or "symbol:fontName"
      while(entries.hasMoreTokens()) {
         String entry = entries.nextToken();
         StringTokenizer parts;
         String symbol = (parts = new StringTokenizer(entry, ":")).nextToken();
         // An entry "x:Serif" shows x in Serif, while a plain "x" uses the fixed default font; the
         // button id keeps the whole entry, font part included.
         String fontName = parts.hasMoreTokens()?parts.nextToken():"MS Gothic";
         this.owner.owner.createButton("SciSymbol_" + entry, symbol, this.group, symbol, this.popup, com.belvitor.belroto.shapes.FontCache.getInstance().getFont(fontName, 1, 18)).setMode(2);
      }

      // Sizes are set after all buttons are added so that layoutGrid arranges the complete set in
      // 24-pixel cells.
      this.popup.setItemSize(24, 24);
      this.popup.setCellPadding(24, 24);
      this.popup.layoutGrid();
   }

   public final PopupWindow getPopup() {
      return this.popup;
   }

   SymbolPalettePopulator(SymbolMenuBuilder owner, String resourceName, String propertyKey) {
      this(owner, null, resourceName, propertyKey);
   }
}
