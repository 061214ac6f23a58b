/*
 * Translates between sixteen palette colors and their names using two parallel arrays, where name
 * i matches color i. Colors outside the palette fall back to hex RGB text.
 */
package com.belvitor.belroto.shapes;

import java.awt.Color;

public class ColorList
{
  private static String list[] =
      {
        "color1", "color2", "color3", "color4",
        "color5", "color6", "color7", "color8",
        "color9", "color10", "color11", "color12",
        "color13", "color14", "color15", "color16"
      };

  private static Color table[] =
      {
        new Color(0x000000),
        new Color(0x00BE00),
        new Color(0x9400E6),
        new Color(0x00E4F4),
        new Color(0xFF9900),
        new Color(0x660099),
        new Color(0xFF0099),
        new Color(0xFFCC00),
        new Color(0x009900),
        new Color(0x0099FF),
        new Color(0xCC6600),
        new Color(0x339999),
        new Color(0xCCFF00),
        new Color(0x006699),
        new Color(0xCC66FF),
        new Color(0xFF0000)
      };

  public static Color
  getColor(int index)
  {
    // There is no bounds check here, so an index outside 0 to 15 throws
    // ArrayIndexOutOfBoundsException.
    return table[index];
  }

  public static Color
  getColor(String name)
  {
    for (int i = 0; i < list.length; i++)
    {
      // Name matching ignores case. A name that is neither listed nor valid hex yields the first
      // palette color.
      if (list[i].equalsIgnoreCase(name))
      {
        return table[i];
      }
    }
    /*
     * Not a named color: parse it as a hex RGB value. A leading minus
     * sign, as written by toString(Color), is kept as the sign of the
     * integer.
     */
    try
    {
      return new Color(Integer.parseInt(name, 16));
    } catch (NumberFormatException e)
    {
      return table[0];
    }
  }

  public static String
  toString(Color color)
  {
    for (int i = 0; i < table.length; i++)
    {
      if (table[i].equals(color))
      {
        return list[i];
      }
    }
    // getRGB includes an opaque alpha byte, so the value is negative: Color(0x123456) gives
    // -edcbaa, which getColor parses back to the same color.
    return Integer.toString(color.getRGB(), 16);
  }

  public static String[]
  getList()
  {
    return list;
  }

}
