/*
 * Key for a pair of objects: two keys are equal when both their first and their second members are
 * equal by equals.
 */
package com.belvitor.belroto.client.ui;

public final class PairKey
{
  Object first;
  Object second;

  public PairKey(Object o1, Object o2)
  {
    this.first = o1;
    this.second = o2;
  }

  @Override
  public final boolean equals(Object o)
  {
    if (o instanceof PairKey)
    {
      PairKey k = (PairKey)o;
      // equals is called on the other key's members, so those must be non-null.
      return k.first.equals(first) && k.second.equals(second);
    }

    return false;
  }
}
