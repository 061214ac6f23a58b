/*
 * Runnable that sets the panel's scrollbar to its maximum, which Scrollbar clamps to the last full
 * page.
 */
package com.belvitor.belroto.client.ui.text;

final class ScrollToBottom implements Runnable
{
  private ScrollTextPanel panel;

  ScrollToBottom(ScrollTextPanel panel)
  {
      this.panel = panel;
  }

  /** Interface implementation for Runnable */
  @Override
  public final void run()
  {
    panel.scrollBar.setValue( panel.scrollBar.getMaximum() );
  }
}
