/*
 * Key for FontCache's font table. Two keys are equal when family name, style and size all match,
 * and the hash XORs the name's hash with style and size.
 */
package com.belvitor.belroto.shapes;

final class FontKey
{
  public FontKey(String name, int style, int size)
  {
    this.family = name;
    this.style = style;
    this.size = size;
  }

  @Override
  public final boolean equals(Object o)
  {
    FontKey f = (FontKey) o;
    if (family.equals(f.family) && style == f.style && size == f.size)
    {
      return true;
    }
    return false;
  }

  @Override
  public final int hashCode()
  {
    return family.hashCode() ^ style ^ size;
  }

  private String family;

  private int style;

  private int size;
}
