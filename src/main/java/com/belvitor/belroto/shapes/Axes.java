package com.belvitor.belroto.shapes;

import java.awt.Color;

/**
 * This interface is implemented by graphs and axes.
 */
public interface Axes extends Shape2
{
  /**
   * Graphs and axes share one range model of min, max, step and divisions.
   */
  float getMin();

  void setMin(float value);

  float getMax();

  void setMax(float value);

  float getStep();

  void setStep(float value);

  int getDivisions();

  void setDivisions(int value);

  void setOutlineColor(Color c);

  Color getOutlineColor();
}
