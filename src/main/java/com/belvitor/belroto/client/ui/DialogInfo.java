/*
 * Carries a dialog's title, text and option labels, set at construction, plus a settable result
 * string and an attached component; DialogFrame relays instances to its listeners. The options
 * array is stored and returned as given, not copied.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Component;

public final class DialogInfo
{
  private String title;
  private String text;
  private String[] options;
  /**
   * Stays null until setResult is called.
   */
  private String result;
  private Component component;

  public DialogInfo(String title, String text, String[] options)
  {
    this.title = title;
    this.text = text;
    this.options = options;
  }

  public final String getTitle()
  {
    return title;
  }

  public final void setComponent(Component c)
  {
    this.component = c;
  }

  public final Component getComponent()
  {
    return this.component;
  }

  public final String getText()
  {
    return text;
  }

  public final String[] getOptions()
  {
    return options;
  }

  public final String getResult()
  {
    return result;
  }

  public final void setResult(String result)
  {
    this.result = result;
  }
}
