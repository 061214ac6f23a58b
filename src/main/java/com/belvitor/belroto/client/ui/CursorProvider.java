package com.belvitor.belroto.client.ui;

import java.awt.Cursor;

/**
 * Interface which provides access to pre-built cursor objects.
 */
public interface CursorProvider
{
  /**
   * Returns the default cursor.
   */
  Cursor getDefaultCursor();

  /**
   * Returns the cursor identified by the integer key.
   */
  Cursor getCursorFor(int key);

  /**
   * Returns the "busy" cursor.
   */
  Cursor getBusyCursor();
}
