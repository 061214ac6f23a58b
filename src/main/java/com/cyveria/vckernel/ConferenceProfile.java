/*
 * Holds one conference's name, which is null until setName is called.
 */
package com.cyveria.vckernel;

public class ConferenceProfile {

  private String name;

  public void setName(String name1) {
    name = name1;
  }

  public String getName() {
    return name;
  }

}
