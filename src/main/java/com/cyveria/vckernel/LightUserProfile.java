/*
 * Holds a user's name, type and moderator and speaker flags, with one setter and getter for each;
 * both flags start false and the name is null until set.
 */
package com.cyveria.vckernel;

public class LightUserProfile {

  private String name;
  private int type;
  private boolean moder = false;
  private boolean speaker = false;

  public void setName(String name1) {
    name = name1;
  }

  public void setType(int type1) {
    type = type1;
  }

  public void setIsModer(boolean moder1) {
    moder = moder1;
  }

  public void setSpeaker(boolean speaker1) {
    speaker = speaker1;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public boolean isIsModer() {
    return moder;
  }

  public boolean isSpeaker() {
    return speaker;
  }
  
}
