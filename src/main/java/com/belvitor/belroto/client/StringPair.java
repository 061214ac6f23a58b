/*
 * Mutable holder for two public string fields, first and second.
 */
package com.belvitor.belroto.client;

public final class StringPair {
   public String first;
   public String second;
}
