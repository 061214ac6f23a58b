/*
 * Exposes an Axes object's minimum, maximum, division count and step to a property editor as four
 * JavaBeans properties. Each getter and setter pair forwards straight to the wrapped Axes.
 * getPropertyDescriptors builds the descriptors once; they name those pairs and their display
 * labels, and list the modes a user can pick.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.shapes.Axes;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LineNumberBeanInfo extends SimpleBeanInfo {
       /**
        * Built on the first getPropertyDescriptors call and reused after that; null until then.
        */
       protected PropertyDescriptor[] descriptors;
       /**
        * Mode codes 1 to 6 match the Integer values offered as choices for the mode property.
        */
       public static final byte MODE_NUM_OF_STRIDES = 1;
       public static final byte MODE_INTERVAL = 2;
       public static final byte MODE_FRACTION = 3;
       public static final byte MODE_NUM_OF_STRIDES_PI = 4;
       public static final byte MODE_INTERVAL_PI = 5;
       public static final byte MODE_FRACTION_PI = 6;

       protected final Axes objectToEdit;

       public Axes getObjectToEdit() {
              return this.objectToEdit;
       }
       public LineNumberBeanInfo(final Axes objectToEdit) {
              this.descriptors = null;
              this.objectToEdit = objectToEdit;
       }

       public float getMinimum() {
              return this.objectToEdit.getMin();
       }

       public void setMinimum(final float n) {
              this.objectToEdit.setMin(n);
       }

       public float getMaximum() {
              return this.objectToEdit.getMax();
       }

       public void setMaximum(final float n) {
              this.objectToEdit.setMax(n);
       }

       /**
        * The mode property is stored as the Axes division count, so a mode code such as 4 reaches
        * setDivisions unchanged.
        */
       public int getMode() {
              return this.objectToEdit.getDivisions();
       }

       public void setMode(final int n) {
              this.objectToEdit.setDivisions(n);
       }

       /**
        * Whether this is a stride count or an interval depends on the current mode; either way it
        * is the Axes step.
        */
       public float getNumOfStridesOrInterval() {

              return this.objectToEdit.getStep();
       }

       public void setNumOfStridesOrInterval(final float n) {
              this.objectToEdit.setStep(n);
       }

       @Override
       public PropertyDescriptor[] getPropertyDescriptors() {
              if (this.descriptors != null) {
                     return this.descriptors;
              }
              // Each descriptor is resolved against this class, which finds the get and set
              // methods of the same name above. If introspection fails partway, the later slots
              // stay null, and the partly filled array is cached and returned.
              this.descriptors = new PropertyDescriptor[4];
              try {
                     final Class<?> clazz = this.getClass();

                     this.descriptors[0] = new PropertyDescriptor("minimum", clazz);
                     this.descriptors[0].setDisplayName("Minimum");
                     this.descriptors[1] = new PropertyDescriptor("maximum", clazz);
                     this.descriptors[1].setDisplayName("Maximum");

                     this.descriptors[2] = new PropertyDescriptor("mode", clazz);
                     this.descriptors[2].setDisplayName("Mode");
                     // Label-to-code pairs stored under the attribute name values, so an editor
                     // can offer a choice list ordered by codes 1 to 6.
                     final PairKey[] values = {new PairKey("Number Of Strides", new Integer(1)), new PairKey("Mode Interval", new Integer(2)), new PairKey("Mode Fraction", new Integer(3)), new PairKey("Number Of Strides with PI", new Integer(4)), new PairKey("Mode Interval with PI", new Integer(5)), new PairKey("Mode Fraction with PI", new Integer(6))};
                     this.descriptors[2].setValue("values", values);
                     this.descriptors[3] = new PropertyDescriptor("numOfStridesOrInterval", clazz);
                     this.descriptors[3].setDisplayName("Value");

              } catch (IntrospectionException ex3) {
              }
              return this.descriptors;
       }
}
