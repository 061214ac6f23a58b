/*
 * Holds one call option parsed from a JSON object: its id, display name, access code, dial-in
 * number and PIN.
 */
package com.belvitor.belroto.client.audio2;

import com.belvitor.belroto.utils.json.JsonReader;

public final class AudioOption {
  
  private int id;
  private String displayName;
  private int accessCode;
  private String twilioNumber;
  private int pin;
  
  public AudioOption(JsonReader reader) {
    id = reader.getInt("optionID");
    displayName = reader.getString("displayName");
    accessCode = reader.getInt("accessCode");
    // An option without a dial-in number gets an empty string instead of failing the whole parse.
    try {
      twilioNumber = reader.getString("twilioNumber");
    }
    catch (Exception e) {
      twilioNumber = "";
    }
    // A PIN of 0 is read by AudioInfoPanel as no PIN.
    pin = reader.getInt("pin");
    try {
      reader.getString("conferenceName");
    }
    catch (Exception e) {
    }
  }
  
  public final int getId() {
    return id;
  }
  
  public final int getPin() {
    return pin;
  }
  
  public final String getDisplayName() {
    return displayName;
  }
  
  public final int getAccessCode() {
    return accessCode;
  }
  
  public final String getTwilioNumber() {
    return twilioNumber;
  }

}
