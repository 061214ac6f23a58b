/*
 * Builds an editing form for a JavaBean from its BeanInfo. Each property descriptor becomes a row
 * with a label and either a text field or, when the descriptor carries a "values" array of PairKey
 * pairs, a drop-down of their first members. optionControls maps each descriptor to its label and
 * editor, so that Ok can walk them, convert the entry back to the property's type and write it
 * through the write method. The dialog's size grows row by row in contentSize.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.client.OwnedDialog;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class PropertiesDialog extends OwnedDialog implements ActionListener {

    private Object bean;
    Hashtable optionControls;
    /**
     * Starts at 200 by 50; each row adds 30 to the height and may widen it, so three rows give a
     * height of 140.
     */
    private Dimension contentSize;
    private GridBagConstraints layoutConstraints;

    public PropertiesDialog(BaseClient client, Object bean, BeanInfo beanInfo) {
        super(client, "Properties", true, 0L);

        this.bean = bean;

        optionControls = new Hashtable();
        contentSize = new Dimension(200, 50);
        setLayout2(new GridBagLayout());
        setBackground2(Color.lightGray);

        layoutConstraints = new GridBagConstraints();
        layoutConstraints.anchor = GridBagConstraints.WEST;

        PropertyDescriptor[] properties = beanInfo.getPropertyDescriptors();
        for (int i = 0; i < properties.length; ++i) {
            addPropertyRow(properties[i], (byte) 1);
        }

        // Ok and Cancel share the last row: Ok takes one cell, and Cancel ends the row with
        // REMAINDER.
        Button okButton;
        (okButton = new Button("Ok")).setActionCommand("Ok");
        okButton.addActionListener(this);
        layoutConstraints.gridwidth = 1;
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        addWithConstraints(okButton, layoutConstraints);

        Button cancelButton = new Button("Cancel");
        layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        cancelButton.addActionListener(this);
        addWithConstraints(cancelButton, layoutConstraints);
        addListener(new SizeAdjustingWindowListener(this));
        setDimension(contentSize);
    }

    // type 1 edits the property in a text field, type 2 in a choice of its "values"
    private void addPropertyRow(PropertyDescriptor property, byte type) {
        String labelText = property.getDisplayName() != null ? property.getDisplayName() : property.getName();
        Label label = new Label(labelText);

        if (property.getValue("values") != null) {
            type = 2;
        }

        layoutConstraints.gridwidth = 1;
        layoutConstraints.anchor = GridBagConstraints.EAST;
        addWithConstraints(label, layoutConstraints);

        Component editor = null;
        Object propVal = null;
        String propDisplayValue = "";

        try {
            // If the property has no read method or reads as null, the exception is swallowed and
            // the editor starts with empty text, while propVal stays null.
            propVal = property.getReadMethod().invoke(bean, null);
            propDisplayValue = propVal.toString();
        } catch (Exception ignored) {
        }

        switch (type) {
            case 1:
                TextField textBox = new TextField(20);
                textBox.setBackground(Color.white);
                textBox.setText(propDisplayValue);
                editor = textBox;
                break;
            case 2:
                Choice choice = new Choice();
                // Each pair's first member is the text shown in the list; its second member is the
                // value written to the property on Ok.
                PairKey[] values = (PairKey[]) property.getValue("values");
                int i = 0;
                while (i < values.length) {
                    choice.addItem(values[i].first.toString());
                    ++i;
                }
                choice.select((String) findOptionLabel(propVal, values));
                editor = choice;
        }

        layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // The dialog is resized after every row, and the width becomes the larger of the current
        // width and label plus editor plus 10; a 60-pixel label and a 150-pixel editor raise 200
        // to 220.
        contentSize.height += 30;
        setDimension(contentSize);
        int rowWidth = label.getSize().width + editor.getSize().width + 10;
        contentSize.width = rowWidth > contentSize.width ? rowWidth : contentSize.width;
        layoutConstraints.anchor = GridBagConstraints.WEST;
        addWithConstraints(editor, layoutConstraints);
        optionControls.put(property, new LabeledComponent(label, editor));
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if (cmd == null) {
            return;
        }

        if (cmd.equals("Ok")) {
            // Hashtable enumeration order is unspecified, so properties are written in no fixed
            // order; if one write throws, earlier writes stay applied, the exception is printed
            // and close2 is skipped, leaving the dialog open.
            Enumeration properties = optionControls.keys();
            try {
                while (properties.hasMoreElements()) {
                    PropertyDescriptor property = (PropertyDescriptor) properties.nextElement();
                    LabeledComponent labeledComponent = (LabeledComponent) optionControls.get(property);
                    Component editor = labeledComponent.component;
                    if (editor instanceof TextComponent) {
                        writeProperty(property, ((TextComponent) editor).getText());
                    } else if (editor instanceof ItemSelectable) {
                        // A Choice yields its selected item text; the pair whose first member
                        // equals it supplies the second member to write, and the inner break stops
                        // at the first match.
                        Object[] selected = ((ItemSelectable) editor).getSelectedObjects();
                        PairKey[] values = (PairKey[]) property.getValue("values");
                        for (int i = 0; selected != null && i < selected.length; ++i) {
                            for (int j = 0; j < values.length; ++j) {
                                if (values[j].first.equals(selected[i])) {
                                    writeProperty(property, values[j].second);
                                    break;
                                }
                            }
                        }
                    }
                }
                close2();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            close2();
        }
    }

    /**
     * Returns the first member, as text, of the first pair whose second member equals value, or
     * null when none matches or value is null.
     */
    private static Object findOptionLabel(Object value, PairKey[] values) {
        Object label = null;
        int i = 0;
        while (i < values.length) {
            if (values[i].second.equals(value)) {
                label = values[i].first.toString();
                break;
            }
            ++i;
        }
        return label;
    }

    private void writeProperty(PropertyDescriptor property, Object propVal) throws IllegalAccessException, InvocationTargetException {
        Class propType = property.getPropertyType();
        Object val = propVal;
        // Primitive properties need a boxed value of the wrapper type, so the text is parsed into
        // one; for example, "42" for an int property becomes Integer 42, and text that does not
        // parse throws NumberFormatException out to actionPerformed.
        if (propType.isPrimitive()) {
            if (propType.equals(byte.class)) {
                val = new Byte(propVal.toString());
            } else if (propType.equals(short.class)) {
                val = new Short(propVal.toString());
            } else if (propType.equals(int.class)) {
                val = new Integer(propVal.toString());
            } else if (propType.equals(long.class)) {
                val = new Long(propVal.toString());
            } else if (propType.equals(float.class)) {
                val = new Float(propVal.toString());
            } else if (propType.equals(double.class)) {
                val = new Double(propVal.toString());
            } else if (propType.equals(boolean.class)) {
                val = new Boolean(propVal.toString());
            }
        }
        property.getWriteMethod().invoke(bean, val);
    }
}
