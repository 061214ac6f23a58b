/*
 * Wires toolbar image buttons to symbol palettes. Each palette popup is filled by a
 * SymbolPalettePopulator from a configurable property or a built-in comma-separated default list,
 * and is opened through the owner's toggle listener. The math button also gets an
 * EquationInsertAction, which holds that toggle and uses it or the equation editor depending on
 * the participants' versions.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.version.Version;

import java.awt.event.ActionListener;

public final class SymbolMenuBuilder {
   /**
    * Passed to each palette popup, so it receives the clicks on symbol buttons.
    */
   protected final ActionListener listener;
   /**
    * Read directly by the populator and the equation action to reach the work screen, window list
    * and button factory.
    */
   final ToolbarPanel owner;

   public SymbolMenuBuilder(ToolbarPanel owner, ActionListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   public final void addScienceSymbols(ImageButton button) {
      button.addActionListener(this.owner.createToggleListener(button, new SymbolPalettePopulator(this, "com.belroto.properties.science.symbols", "\u00c5,\u2295,\u2296,\u2297,\u2298,\u2299,\u229a,\u229b,\u229c,\u03a9,\u039e,\u03a8,\u03b1,\u03b2,\u03f0,\u03b4,\u03b5,\u03d5,\u03b3,\u03b7,\u03e9,\u03c6,\u212a,\u03bb,\u03bc,\u03bd,\u03bf,\u03b8,\u03c1,\u03c3,\u2138,\u03d6,\u03c9,\u03ce,\u03be,\u0471,\u03b6,\u2205,\u2206,\u2227,\u2228,\u0424,\u0920,\u2202,\u2204,\u2204,\u228e,\u2208,\u220b,\u225c,\u2259,\u2213,\u2237,\u22ee,\u22ef,\u22f0,\u22f1,\u2235,\u2250,\u2266,\u2267,\u2268,\u2269,\u21cb,\u21cc,\u2194,\u2190,\u2191,\u2192,\u2193,\u2195,\u21a2,\u21a3,\u21a4,\u21a5,\u21b8,\u21b9,\u21b5,\u21ba,\u21bb,\u260a,\u260b,\u260c,\u260d,\u22b6,\u22b7,\u22b8,\u0413,\u2320,\u2045,\u2046,\u2223,\u2224,\u2225,\u2226,\u223d,\u2241,\u2242,\u2243,\u2244,\u2245,\u2246,\u2247,\u2248,\u2249,\u224a,\u224b,\u224c,\u224f,\u2256,\u2257,\u226e,\u226f,\u00a7,\u2240,?")));
   }

   public final void addMathSymbols(ImageButton button) {
      PopupToggleListener2 popupToggle = this.owner.createToggleListener(button, new SymbolPalettePopulator(this, "com.belroto.properties.math.symbols", "+,\u2212,\u00d7,\u00f7,\u2022,\u2215,%,\u2260,\u00b1,\u2264,\u2265,\u03c0,\u212e,\u03a0,\u221a,\u0192,\u2248,\u2261,\u2225,\u221e,\u2211,\u0398,\u222b,\u2202,\u2234,\u2236,\u2026,\u2223,\u2015,\u00b0,\u223c,\u2220,\u221f,\u22a5,\u2245,\u2206,\u2207,\u2200,\u2203,\u220d,\u039b,\u221d,\u2297,\u2295,\u2296,\u2298,\u22c2,\u22c3,\u2282,\u2283,\u2286,\u2287,\u2284,\u2285,\u2208,\u2227,\u2228,\u229c,\u21d0,\u21d1,\u21d2,\u21d3,\u22c4,\u3008,\u3009,\u2209,\u220c,\u00a2,\u03b1,\u03d2,\u03b2,\u03b4,\u03b5,\u03d2,\u03b3,\u03f0,\u03b7,\u03e8,\u03c6,\u041a,\u03bb,\u03bc,\u03bd,\u03bf,\u21b2,\u0416,\u0424,\u03d1,\u2118,\u211c,\u2111,\u2660,\u2663,\u2665,\u2666,?"));
      // Unlike the science button, the toggle is not added as a listener here; it is passed to
      // EquationInsertAction, which forwards the click to it when it hands over.
      button.addActionListener(new EquationInsertAction(this, popupToggle, button));
   }

   /**
    * Another participant must reach at least this version for the math button to use the shared
    * popup instead of the editor.
    */
   static Version version = new Version("15.2.3");
}
