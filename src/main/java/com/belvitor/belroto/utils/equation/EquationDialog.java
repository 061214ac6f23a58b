/*
 * Builds a modal equation editor with a symbol palette and two tabbed editors: a structured math
 * editor, and a LaTeX text field with a rendered preview. The chosen equation is kept as text. The
 * constructor places every component at fixed pixel bounds. Only after the editor, field and label
 * exist does it create the MathInput and LatexInput adapters that wrap them. The package-private
 * input field holds the active adapter; ModeChangeListener swaps it, and the Clear, Insert, size
 * and symbol listeners all act through it. Insert copies the active adapter's text into latex and
 * hides the dialog, so a caller reads getLatex afterwards; close2 and clearAll reset it to null.
 */
package com.belvitor.belroto.utils.equation;

import com.soldetra.core.editor.ui.EditorPanel;
import com.a.a.a.b.d.e;
import com.a.a.a.b.d.g;
import com.belvitor.belroto.TabStrip;
import com.belvitor.belroto.client.OwnedDialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class EquationDialog extends OwnedDialog {

    /**
     * Symbol names, compared after trimming, that populateSymbols leaves out of both the
     * always-visible grid and the group popups.
     */
    private HashSet skippedSymbols = new HashSet(Arrays.asList(new String[]{
            "-", ".", ",", "|", "+", "*", "/", "\\",
            "'", "!", ":", "≔", "implication", "neg",
            "=", "&lt", "&gt;", "percent", "dollar",
            "quotes", "?", "#", ";"
    }));
    private Choice sizeChoice;
    private Button insertButton;
    Button copyButton;
    EditorPanel mathEditor;
    /**
     * Result of the last Insert; null until then, and null again after close2 or clearAll.
     */
    String latex;
    /**
     * Choices offered in the Size list, added in array order; populateSizes preselects the entry
     * "20" by its string.
     */
    private int[] fontSizes = {14, 16, 18, 20, 24, 26, 28, 36, 46, 48, 72};
    private Panel groupPanel;
    private JPanel symbolsPanel;
    private JLabel previewLabel;
    private TextField inputField;
    TabStrip tabs;
    /**
     * Adapter that Clear, Insert, size changes and symbol clicks act on; it starts as mathInput
     * and ModeChangeListener switches it.
     */
    EditorInput input;
    MathInput mathInput;
    LatexInput latexInput;
    /**
     * Single click listener shared by every SymbolItem, both in the grid and in the group popups.
     */
    private SymbolClickListener sizeListener;
    private Font font;

    public EquationDialog(Component component, String s) {
        super(component, s, true, 0L);
        // Passes a null layout manager; every component below is therefore given explicit bounds
        // inside the 650 by 480 window.
        setLayout2((LayoutManager) null);
        setSize(650, 480);
        disableResize();
        font = new Font("Arial", Font.PLAIN, 12);
        JLabel label = new JLabel("Size:");
        label.setBounds(20, 45, 30, 15);
        addComponent(label);
        sizeChoice = new Choice();
        sizeChoice.setBounds(52, 42, 70, 20);
        sizeChoice.setFont(font);
        // Fills the size list and attaches SizeChangeListener; that listener reads input only on a
        // user change, after the constructor has assigned it.
        populateSizes(sizeChoice);
        addComponent(sizeChoice);
        groupPanel = new Panel();
        FlowLayout flow = new FlowLayout();
        flow.setHgap(5);
        flow.setVgap(0);
        flow.setAlignment(FlowLayout.LEFT);
        groupPanel.setLayout(flow);
        groupPanel.setBounds(140, 42, 500, 25);
        groupPanel.setFont(font);
        addComponent(groupPanel);
        symbolsPanel = new JPanel();
        symbolsPanel.setBackground(Color.WHITE);
        GridLayout layout = new GridLayout();
        // With three rows and no column count, GridLayout derives the number of columns from the
        // number of symbols added, so the grid grows sideways inside its scroll pane.
        layout.setRows(3);
        symbolsPanel.setLayout(layout);
        ScrollPane scrollPane = new ScrollPane();
        scrollPane.setBounds(20, 70, 610, 88);
        scrollPane.add(symbolsPanel);
        addComponent(scrollPane);
        tabs = new TabStrip();
        tabs.setBounds(20, 165, 610, 270);
        tabs.addItemListener(new ModeChangeListener(this));
        addComponent(tabs);
        ScrollPane scrollPane1 = new ScrollPane();
        mathEditor = new EditorPanel();
        mathEditor.setBackground(Color.WHITE);
        // Starts the math editor at 20, matching the size preselected in the list.
        mathEditor.setOctave(20);
        scrollPane1.add(mathEditor);
        scrollPane1.setBackground(Color.WHITE);
        // Tab titles come from the EditorMode labels so that ModeChangeListener can map a selected
        // title back to its mode.
        tabs.add(EditorMode.MATH.label, scrollPane1);
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        inputField = new TextField();
        inputField.setFont(new Font("SansSerif", Font.PLAIN, 20));
        panel.add(inputField, BorderLayout.NORTH);
        ScrollPane scrollPane2 = new ScrollPane();
        scrollPane2.setPreferredSize(new Dimension(610, 220));
        previewLabel = new JLabel();
        scrollPane2.add(previewLabel);
        panel.add(scrollPane2, BorderLayout.SOUTH);
        tabs.add(EditorMode.LATEX.label, panel);
        copyButton = new Button("Copy to LaTeX Editor");
        copyButton.setBounds(320, 440, 140, 22);
        copyButton.addActionListener(new CopyActionListener(this));
        addComponent(copyButton);
        Button button = new Button("Clear");
        button.setBounds(475, 440, 70, 22);
        button.addActionListener(new ClearActionListener(this));
        addComponent(button);
        insertButton = new Button("Insert");
        insertButton.setBounds(560, 440, 70, 22);
        insertButton.addActionListener(new InsertActionListener(this));
        addComponent(insertButton);
        addListener(new EquationDialogListener(this, (byte) 0));
        // Must exist before populateSymbols runs, because createSymbolItem attaches it to each
        // item.
        sizeListener = new SymbolClickListener(this);
        // Both adapters read mathEditor, inputField or previewLabel through the getters in their
        // constructors, so they can only be created after those components.
        mathInput = new MathInput(this);
        latexInput = new LatexInput(this);
        // Math is the starting active adapter, consistent with the copy button, which
        // ModeChangeListener shows only in math mode.
        input = mathInput;
        populateSymbols();
    }

    public final EditorPanel getMathEditor() {
        return mathEditor;
    }

    public final TextField getInputField() {
        return inputField;
    }

    public final JLabel getPreviewLabel() {
        return previewLabel;
    }

    private void populateSymbols() {
        ArrayList arrayList;
        // Builds no palette at all when the editor schema reports no groups.
        if ((arrayList = mathEditor.getSchema().getGroups()) == null) {
            return;
        }
        for (Object aList : arrayList) {
            g group = (g) aList;
            String grpName = group.b();
            Object content = group.c();
            // Only groups whose content is a List are used; groups named Arrays or Characters are
            // skipped whatever their title.
            if (!grpName.equals("Arrays") && !grpName.equals("Characters")
                    && content instanceof List) {
                List list = (List) content;
                String title = group.a();
                // These four titles each get a drop-down button whose popup holds their symbols.
                // Operators and Symbols go straight into the visible grid, and any other title is
                // ignored.
                if (title.equals("Functions") ||
                        title.equals("Trigonometry") ||
                        title.equals("Greek Alphabets") || title.equals("Miscellaneous")) {
                    SymbolGroupButton groupButton = new SymbolGroupButton(this, title);
                    for (Object aList1 : list) {
                        e symb = (e) aList1;
                        if (!isSkipped(symb.i().trim())) {
                            groupButton.addSymbol(symb);
                        }
                    }
                    // Lays the popup out once, after all its symbols have been added.
                    groupButton.layoutPopup();
                    groupPanel.add(groupButton);
                } else if (title.equals("Operators") || title.equals("Symbols")) {
                    for (Object aList1 : list) {
                        e symb = (e) aList1;
                        if (!isSkipped(symb.i().trim())) {
                            SymbolItem item = createSymbolItem(symb);
                            item.setBackground(Color.WHITE);
                            symbolsPanel.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Skip unwanted symbols
     */
    private boolean isSkipped(String what) {
        // Matching is exact, which is why callers trim the symbol name first.
        if (skippedSymbols.contains(what)) {
            return true;
        }
        return false;
    }

    private void populateSizes(Choice choice) {
        int i = 0;
        do {
            if (i >= fontSizes.length) {
                break;
            }
            choice.add(String.valueOf(fontSizes[i]));
            i++;
        } while (true);
        choice.select("20");
        choice.addItemListener(new SizeChangeListener(this));
    }

    public final String getLatex() {
        return latex;
    }

    @Override
    public final void close2() {
        // Discards any inserted result, so a dialog closed this way reports null from getLatex.
        latex = null;
        super.close2();
    }

    public final int getFontSize() {
        // Parses the selected text; every entry came from fontSizes, so it parses as an integer.
        return Integer.parseInt(sizeChoice.getSelectedItem());
    }

    public final void setColor(Color color) {
        // Both adapters get the colour, so switching tabs keeps it.
        mathInput.setColor(color);
        latexInput.setColor(color);
    }

    public final void clearAll() {
        // Clears both editors, not just the active one, and forgets the last result.
        mathInput.clear();
        latexInput.clear();
        latex = null;
    }

    SymbolItem createSymbolItem(e symbol) {
        SymbolItem item = new SymbolItem(symbol);
        Dimension d = item.getImageSize();
        // Sizes the item to the dimensions its getImageSize reports, then wires in the shared
        // click listener.
        item.setDimensions((int) d.getWidth(), (int) d.getHeight());
        item.addActionListener(sizeListener);
        return item;
    }
}
