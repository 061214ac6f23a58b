/*
 * Shows the dial-in details of one call option (phone number, access code and PIN) inside the
 * options dialog. The constructor builds a grey GridBag panel whose first row is the instruction
 * and whose second row is a sub-panel of label/value pairs. It reuses one constraints object
 * through AudioOptionsDialog.setGridPosition. Values stay empty until showOption fills them from
 * an AudioOption. showOption hides the PIN row when the option carries no PIN.
 */
package com.belvitor.belroto.client.audio2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

final class AudioInfoPanel extends Panel {

  private Label instructionLabel;
  private Label phoneNumberLabel;
  private Label phoneNumberValue;
  private Label accessCodeLabel;
  private Label accessCodeValue;
  private Label pinLabel;
  private Label pinValue;
  
  private AudioOptionsDialog dialog;

  public AudioInfoPanel(AudioOptionsDialog dialog) {
    this.dialog = dialog;
    instructionLabel = new Label("Use any phone to call the number below");
    instructionLabel.setAlignment(Label.LEFT);
    phoneNumberLabel = new Label("Phone number:");
    phoneNumberValue = new Label();
    accessCodeLabel = new Label("Access Code:");
    accessCodeValue = new Label();
    pinLabel = new Label("PIN:");
    pinValue = new Label();
    
    setBounds(0, 0, 350, 220);
    setBackground(Color.lightGray);
    
    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    AudioOptionsDialog.setGridPosition(constraints, 0, 0);
    add(instructionLabel, constraints);

    Panel subPanel = new Panel();
    subPanel.setLayout(new GridBagLayout());
    
    // The sub-panel has its own grid, so these coordinates restart at 0,0 and do not clash with
    // the outer rows.
    AudioOptionsDialog.setGridPosition(constraints, 0, 0);
    subPanel.add(phoneNumberLabel, constraints);

    AudioOptionsDialog.setGridPosition(constraints, 1, 0);
    subPanel.add(phoneNumberValue, constraints);

    AudioOptionsDialog.setGridPosition(constraints, 0, 1);
    subPanel.add(accessCodeLabel, constraints);

    AudioOptionsDialog.setGridPosition(constraints, 1, 1);
    subPanel.add(accessCodeValue, constraints);

    AudioOptionsDialog.setGridPosition(constraints, 0, 2);
    subPanel.add(pinLabel, constraints);

    AudioOptionsDialog.setGridPosition(constraints, 1, 2);
    subPanel.add(pinValue, constraints);
    
    // The insets are set only after the sub-panel's children are added, because GridBagLayout
    // copies constraints on add. That way only the sub-panel as a whole gets the 10-pixel gap
    // above and below it.
    constraints.insets = new Insets(10, 0, 10, 0);
    AudioOptionsDialog.setGridPosition(constraints, 0, 1);
    add(subPanel, constraints);

  }
  
  public final void showOption(AudioOption option) {
    phoneNumberValue.setText(option.getTwilioNumber());
    accessCodeValue.setText(String.valueOf(option.getAccessCode()));
    // A PIN of 0 means none, so both the label and the value are hidden, and the old text stays
    // hidden in the value label. Any other number, e.g. 4321, shows the row with "4321".
    if (option.getPin() == 0) {
      pinLabel.setVisible(false);
      pinValue.setVisible(false);
    }
    else {
      pinLabel.setVisible(true);
      pinValue.setVisible(true);
      pinValue.setText(String.valueOf(option.getPin()));
    }
    // Visibility and text changes alter preferred sizes, so the layout is redone here.
    validate();
  }

}
