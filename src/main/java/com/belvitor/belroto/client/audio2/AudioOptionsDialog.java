/*
 * Builds a modal-style dialog that asks the local user how to join an audio session that another
 * user requested. setOptions must be called before use, because the choice list, applyOption and
 * submit all index into the stored option list. The option id drives the layout: id 1 shows the
 * dial-in info panel, id 2 shows nothing extra, and id 3 asks for a phone number and extension. OK
 * and Enter both go through submit, which checks the phone number for id 3 before hiding. Reject
 * hides with a result of 0. Callers then read getSelectedId and the phone fields.
 */
package com.belvitor.belroto.client.audio2;

import com.belvitor.belroto.client.OwnedDialog;
import com.belvitor.belroto.client.ui.DigitTextField;
import com.belvitor.belroto.client.ui.PhoneField;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

public final class AudioOptionsDialog extends OwnedDialog
implements ActionListener, ItemListener {
  
  private Label message;
  private Label instruction;
  private Choice optionChoice;
  private Label phoneLabel;
  private PhoneField phoneField;
  private Label extensionLabel;
  private DigitTextField extensionField;
  
  /**
   * Package-private so InvalidLabelFocusListener can hide it when the phone field regains focus.
   */
  Label invalidLabel;
  private Button okButton;
  private Button rejectButton;
  
  private List options;
  /**
   * The result code: -1 after setOptions, 0 after Reject, otherwise the id of the option chosen on
   * submit.
   */
  private int selectedOption;
  private String requester;
  
  private AudioInfoPanel infoPanel;
  
  public AudioOptionsDialog(Component parent, String requester) {
    super(parent, "Call Options", true, 0L);
    
    this.requester = requester;
    
    setBounds2(350, 300);
    disableResize();
    
    setBackground2(Color.lightGray);
    
    message = new Label(requester + " has requested an audio session.");
    instruction = new Label("Please select a call option:");
    optionChoice = new Choice();
    
    phoneLabel = new Label("Enter your phone number:");
    phoneField = new PhoneField();
    
    extensionLabel = new Label("Extension:");
    extensionField = new DigitTextField();
    extensionField.setColumns(8);
    
    invalidLabel = new Label("Invalid");
    invalidLabel.setForeground(Color.red);
    invalidLabel.setVisible(false);

    // The phone controls start hidden, and applyOption shows them only for option id 3.
    setControlsVisible(false);

    infoPanel = new AudioInfoPanel(this);

    okButton = new Button("   OK    ");
    rejectButton = new Button("  Reject ");
    Panel buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(okButton);
    buttonPanel.add(rejectButton);
    
    setLayout2(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.LINE_START;
    
    setGridPosition(constraints, 0, 0);
    addComponent(message);

    setGridPosition(constraints, 0, 1);
    addWithConstraints(instruction, constraints);
  
    setGridPosition(constraints, 0, 2);
    addWithConstraints(optionChoice, constraints);
    
    // The 5-pixel top gap applies to both the phone prompt and the info panel below it, and is
    // reset before the sub-panel is built.
    constraints.insets = new Insets(5, 0, 0, 0);
    setGridPosition(constraints, 0, 3);
    addWithConstraints(phoneLabel, constraints);
    
    setGridPosition(constraints, 0, 4);
    addWithConstraints(infoPanel, constraints);
    
    constraints.insets = new Insets(0, 0, 0, 0);
    Panel subPanel = new Panel();
    subPanel.setLayout(new GridBagLayout());
    
    // The phone field and the Invalid marker share row 0 of the sub-panel, so the error appears
    // beside the field.
    setGridPosition(constraints, 0, 0);
    subPanel.add(phoneField, constraints);
    constraints.insets = new Insets(0, 5, 0, 0);
    setGridPosition(constraints, 1, 0);
    subPanel.add(invalidLabel, constraints); 
    
    constraints.insets = new Insets(0, 0, 0, 0);
    setGridPosition(constraints, 0, 1);
    subPanel.add(extensionLabel, constraints);
    
    setGridPosition(constraints, 0, 2);
    subPanel.add(extensionField, constraints);
    
    setGridPosition(constraints, 0, 5);
    addWithConstraints(subPanel, constraints);
    
    constraints.insets = new Insets(10, 0, 0, 0);
    // The button row spans three columns and fills horizontally, so the centred FlowLayout places
    // OK and Reject in the middle of the dialog.
    setConstraints(constraints, 0, 6, 3, GridBagConstraints.HORIZONTAL);
    addWithConstraints(buttonPanel, constraints);

    okButton.addActionListener(this);
    rejectButton.addActionListener(this);
    optionChoice.addItemListener(this);
    // Focus on the phone field clears the Invalid marker, and Enter in either text field acts like
    // OK.
    phoneField.addFocusListener(new InvalidLabelFocusListener(this));
    phoneField.addKeyListener(new EnterKeyListener(this));
    extensionField.addKeyListener(new EnterKeyListener(this));
  }
  
  /**
   * Requires a non-empty list, since applyOption(0) reads the first entry. The info panel shows
   * the option with id 1; if several have that id, the last one wins. Index 0 matches the entry
   * the Choice selects by default, so the visible controls fit the shown selection.
   */
  public final void setOptions(List options) {
    selectedOption = -1;
    this.options = options;
    optionChoice.removeAll();
    Iterator iter = options.iterator();
    while (iter.hasNext()) {
      AudioOption option = (AudioOption) iter.next();
      optionChoice.add(option.getDisplayName());
      if (option.getId() == 1) {
        infoPanel.showOption(option);
      }
    }
    applyOption(0);
  }
  
  public final void setRejectVisible(boolean visible) {
    rejectButton.setVisible(visible);
    validate();
  }
  
  /**
   * The local user asked for the session: no request message and no Reject.
   */
  public final void setSelfInitiated() {
    hideMessage();
    setRejectVisible(false);
  }

  /**
   * A muted requester no longer waits for an answer, so the dialog closes.
   */
  public final void setMuted(boolean muted) {
    if (muted) {
      hideDialog();
    }
  }

  final void submit() {
    // The id is stored before validation, so a failed phone check leaves getSelectedId at 3 while
    // the dialog stays open.
    selectedOption = ((AudioOption) options.get(optionChoice.getSelectedIndex())).getId();
    if (selectedOption == 3) {
      // a phone number is required: exactly ten digits
      String digits = phoneField.getDigits();
      // Only exactly ten digits pass. For example, "5551234567" closes the dialog, while nine
      // digits or any non-digit shows the red Invalid label and keeps the dialog open.
      boolean valid = !digits.trim().equals("") && digits.length() == 10 && digits.matches("\\d{10}");
      if (!valid) {
        invalidLabel.setVisible(true);
        validate();
        return;
      }
    }
    // Options other than id 3 close without any check.
    hideDialog();
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
    if (event.getSource() == okButton) {
      submit();
    }
    else if (event.getSource() == rejectButton) {
      // 0 lets the caller tell a rejection apart from -1 (no answer yet) and from real option ids.
      selectedOption = 0;
      hideDialog();
    }
  }
  
  @Override
  public final void close2() {
    super.close2();
  }
  
  public final int getSelectedId() {
    return selectedOption;
  }

  /**
   * Reads the Choice's current index rather than selectedOption, so it returns an option even
   * after Reject.
   */
  public final AudioOption getSelectedOption() {
    return (AudioOption) options.get(optionChoice.getSelectedIndex());
  }
  
  @Override
  public final void itemStateChanged(ItemEvent event) {
    applyOption(optionChoice.getSelectedIndex());
  }
  
  /**
   * Unknown ids leave the current visibility unchanged; only the layout is redone.
   */
  private void applyOption(int index) {
    switch (((AudioOption) options.get(index)).getId()) {
      case 1:
        setControlsVisible(false);
        infoPanel.setVisible(true);
        break;
        
      case 2:
        infoPanel.setVisible(false);
        setControlsVisible(false);
        break;
        
      case 3:
        infoPanel.setVisible(false);
        setControlsVisible(true);
        break;

      default:
        break;
    }
    validate();
  }

  /**
   * The Invalid marker is hidden in either case, so switching options or hiding the controls
   * clears a stale error.
   */
  private void setControlsVisible(boolean visible) {
    phoneLabel.setVisible(visible);
    phoneField.setVisible(visible);
    invalidLabel.setVisible(false);
    extensionLabel.setVisible(visible);
    extensionField.setVisible(visible);
    validate();
  }
  
  public final void hideMessage() {
    message.setVisible(false);
  }
  
  /**
   * Returns the field's digits, the same value submit validated, rather than its raw text.
   */
  public final String getPhoneNumber() {
    return phoneField.getDigits();
  }
  
  public final String getExtension() {
    return extensionField.getText();
  }
  
  /**
   * Package-level so AudioInfoPanel lays out its rows the same way: one cell, no fill.
   */
  static void setGridPosition(GridBagConstraints gc, int x, int y) {
    setConstraints(gc, x, y, 1, GridBagConstraints.NONE);
  }

  /**
   * The grid height is always reset to 1, so a shared constraints object never carries an earlier
   * span forward.
   */
  private static void setConstraints(GridBagConstraints gc, int x, int y, int w, int fill) {
    gc.gridx = x;
    gc.gridy = y;
    gc.gridwidth = w;
    gc.gridheight = 1;
    gc.fill = fill;
  }

}
