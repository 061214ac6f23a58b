/*
 * Shows a dialog that pages through the characters a font can display, 128 at a time, and hands
 * back the characters the user selects. Characters are found lazily. loadChars resumes scanning
 * the chars table where it last stopped and appends displayable non-blank characters to
 * charBuffer. showPage copies one 128-character slice of that buffer into the text area, loading
 * another batch first when the buffer does not reach past the current page. Insert keeps the
 * selection; Cancel or closing the window clears it; all three dispose the dialog.
 */
package com.belvitor.belroto.client.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SymbolBrowser extends JDialog implements ActionListener {
        private JScrollPane scrollPane;
        private JPanel contentPane;
        /**
         * Index of the page shown; page p covers charBuffer positions p*128 up to, but not
         * including, (p+1)*128.
         */
        int page;
        /**
         * Index in chars of the last character loadChars examined; the next scan resumes after it.
         */
        int charIndex;
        Label statusLabel;
        /**
         * Displayable characters found so far, in ascending code order; every page is a slice of
         * it.
         */
        StringBuffer charBuffer;
        JTextArea textArea;
        /**
         * Font used to test which characters can be shown; when null it is created from the combo
         * box selection.
         */
        Font font;
        private JComboBox fontChooser;
        /**
         * Once buildLayout runs, holds each code from 0 to 65534 at its own index.
         */
        private char[] chars;
        /**
         * Result for the caller once the dialog closes: the selected text on Insert, null on
         * Cancel or window close.
         */
        private String selectedChars;

        public String getSelectedChars() {
                return this.selectedChars;
        }

        /**
         * The boolean goes to JDialog as the modal flag; a layout failure is printed and leaves a
         * partly built dialog.
         */
        public SymbolBrowser(final Frame owner, final String title, final boolean b) {
                super(owner, title, b);
                this.scrollPane = null;
                this.contentPane = null;
                new BorderLayout();

                this.selectedChars = null;
                this.page = 0;
                this.charIndex = 0;
                this.statusLabel = null;
                this.textArea = new JTextArea();
                new JTextArea();
                this.scrollPane = new JScrollPane(this.textArea);
                this.fontChooser = null;
                this.charBuffer = new StringBuffer();
                this.font = null;
                this.chars = new char[65535];
                this.charIndex = 0;
                // Mask 64 enables window events, so processWindowEvent below receives close
                // requests.
                this.enableEvents(64L);
                try {
                        this.buildLayout();
                } catch (Exception ex) {
                        ex.printStackTrace();
                }
        }

        public static void main(final String[] array) {
                final SymbolBrowser symbolBrowser = new SymbolBrowser(new Frame(), "Symbol Browser", false);
                symbolBrowser.resize(400, 300);
                symbolBrowser.showCenter();
        }

        private void buildLayout() {
                this.contentPane = (JPanel) this.getContentPane();
                this.contentPane.setLayout(new BorderLayout());
                final String[] fontList = this.getToolkit().getFontList();
                this.fontChooser = new JComboBox(fontList);
                this.fontChooser.addItem("Symbol");
                this.fontChooser.addItem("Wingdings");
                this.statusLabel = new Label("Symbol: ");
                this.statusLabel.setBackground(Color.lightGray);
                for (int i = 0; i < this.chars.length; ++i) {
                        this.chars[i] = (char) i;
                }
                new String(this.chars);
                this.fontChooser.addItemListener(new FontChangeListener(this));
                this.textArea.addCaretListener(new CaretSymbolListener(this));
                // Policy 20 shows the vertical scroll bar only when needed.
                this.scrollPane.setVerticalScrollBarPolicy(20);
                this.scrollPane.setDoubleBuffered(false);
                this.textArea.setText("");
                this.textArea.setColumns(30);
                this.textArea.setLineWrap(true);
                final Font font = new Font("Wingdings", 1, 30);
                this.textArea.setFont(font);
                this.textArea.setRows(20);
                this.textArea.setEditable(false);
                this.contentPane.add(this.fontChooser, "North");
                this.contentPane.add(this.scrollPane, "Center");
                final JPanel panel = new JPanel(new GridBagLayout());
                final GridBagConstraints gridBagConstraints = new GridBagConstraints();
                final JButton button = new JButton("Back");
                button.setActionCommand("Back");
                button.addActionListener(this);
                final JButton button2 = new JButton("Next");
                button2.setActionCommand("Next");
                button2.addActionListener(this);
                final JButton button3 = new JButton("Insert");
                button3.setActionCommand("Insert");
                button3.addActionListener(this);
                final JButton button4 = new JButton("Cancel");
                button4.setActionCommand("Cancel");
                button4.addActionListener(this);
                // Anchor 17 is overwritten with 10 (centre) before any button is added; fill 2
                // stretches each button horizontally, and equal weights share spare width.
                gridBagConstraints.anchor = 17;
                gridBagConstraints.fill = 2;
                gridBagConstraints.gridwidth = 1;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.anchor = 10;
                panel.add(button, gridBagConstraints);
                panel.add(button2, gridBagConstraints);
                panel.add(button3, gridBagConstraints);
                panel.add(button4, gridBagConstraints);
                ++gridBagConstraints.gridy;
                panel.add(this.statusLabel, gridBagConstraints);
                this.contentPane.add(panel, "South");
                this.setSize(new Dimension(400, 200));
                // Changing to index 1 and back to 0 makes the selection change twice, so the item
                // listener gets an event for the first font even though it was already selected.
                this.fontChooser.setSelectedIndex(1);
                this.fontChooser.setSelectedIndex(0);
        }

        public String getSelectedFontName() {
                return (String) this.fontChooser.getSelectedItem();
        }

        public void actionPerformed(final ActionEvent actionEvent) {
                // getSelectedText is null when nothing is selected, so Insert without a selection
                // also yields null.
                if ("Insert".equals(actionEvent.getActionCommand())) {
                        this.selectedChars = this.textArea.getSelectedText();
                        this.dispose();
                        return;
                }
                if ("Cancel".equals(actionEvent.getActionCommand())) {
                        this.selectedChars = null;
                        this.dispose();
                        return;
                }
                if ("Back".equals(actionEvent.getActionCommand())) {
                        if (this.page > 0) {
                                --this.page;
                                this.showPage();
                                this.textArea.setCaretPosition(0);
                        }
                } else if ("Next".equals(actionEvent.getActionCommand()) && (this.page + 1 << 7 < this.charBuffer.length() || this.charIndex < this.chars.length)) {
                        ++this.page;
                        this.showPage();
                        this.textArea.setCaretPosition(0);
                }
        }

        // Appends up to 128 more non-blank characters the selected font can display
        void loadChars() {
                int n = 0;
                final char[] chars = this.chars;
                final SymbolBrowser symbolBrowser = this;
                if (this.font == null) {
                        final String s = (String) symbolBrowser.fontChooser.getSelectedItem();

                        this.font = new Font(s, 0, 36);
                }
                final Font font = symbolBrowser.font;
                // Pre-incrementing starts each scan one past charIndex, so the first call begins
                // at code 1.
                while (++symbolBrowser.charIndex < chars.length - 1) {
                        final char c = chars[symbolBrowser.charIndex];
                        try {
                                // Whitespace characters, which trim to an empty string, are
                                // skipped, as are characters the font cannot display.
                                if (!String.valueOf(c).trim().equals("")) {
                                        if (font.canDisplay(c)) {


                                                symbolBrowser.charBuffer.append(c);
                                                // The batch ends once 128 characters are added,
                                                // leaving charIndex on the last one added.
                                                if (++n < 128) {
                                                        continue;
                                                }
                                                break;
                                        }
                                }
                        } catch (Exception ex) {
                                // A failure on one character is printed, and the scan moves on to
                                // the next.
                                ex.printStackTrace();
                        }
                }
        }

        final void showPage() {
                final int n = this.page << 7;
                final StringBuffer sb = new StringBuffer(128);
                int n2 = n;
                // Loads another batch when the buffer ends at or before this page's end: page 1
                // with 200 buffered characters loads, since 200 <= 256.
                if (this.charBuffer.length() <= this.page + 1 << 7) {

                        this.loadChars();
                }
                // Copies from position page*128 until 128 characters are taken or the buffer ends;
                // page 1 with 200 buffered copies positions 128 to 199.
                while (n2 < n + 128 && n2 < this.charBuffer.length()) {
                        sb.append(this.charBuffer.charAt(n2));
                        ++n2;
                }

                this.textArea.setText(sb.toString());
        }

        protected void processWindowEvent(final WindowEvent windowEvent) {
                super.processWindowEvent(windowEvent);
                // ID 201 is WINDOW_CLOSING, so closing the window counts as Cancel.
                if (windowEvent.getID() == 201) {
                        this.selectedChars = null;
                        this.dispose();
                }
        }

        public String getFontName() {
                return (String) this.fontChooser.getSelectedItem();
        }

        public void showCenter() {
                Point location = null;
                try {
                        // getLocationOnScreen throws when the owner is not showing; the dialog is
                        // then placed relative to (0, 0).
                        location = this.getOwner().getLocationOnScreen();
                } catch (Exception ex) {
                        location = new Point(0, 0);
                }
                final Dimension size3 = this.getOwner().size();
                // Centres on the owner but never left of or above it: an 800x600 owner and a
                // 400x200 dialog give offset (200, 200), while a wider dialog gets offset 0.
                this.move(location.x + Math.max((size3.width - this.size().width) / 2, 0), location.y + Math.max((size3.height - this.size().height) / 2, 0));
                this.statusLabel.setText("");
                this.statusLabel.invalidate();
                this.show();
        }
}
