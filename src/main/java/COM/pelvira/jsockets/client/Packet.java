/*
 * Holds a numeric type and a byte buffer whose first len bytes are valid and which grows on
 * append. reset clears type and length without shrinking or zeroing the buffer, so one Packet can
 * be reused across requests as JSocketImpl does.
 */
package COM.pelvira.jsockets.client;

/**
 * Jsockets packet object: a packet type plus a data buffer that grows
 * as data is appended.
 */
public class Packet implements ClientConstants {

  private byte[]  databuf;
  private int     type;
  private int     len;

  byte[] ba = new byte[32];

  private Packet () {
  }

  public Packet (int length) {
    databuf = new byte[length];
    reset();
  }

  /**
   * Grows only when free space is not strictly greater than the request: with capacity 50 and len
   * 45, adding 10 gives 50 + 10 * 2 = 70 bytes, keeping the first 45.
   */
  public void assure(int length) {
    int extra = databuf.length - len;
    if (extra>length)
      return;

    int newLen = databuf.length + length * 2;

    byte[] newDataBuf = new byte[newLen];
    byte[] oldDataBuf = databuf;
    databuf = newDataBuf;
    if (len>0)     // note that len should always be >=0 ...
      System.arraycopy(oldDataBuf, 0, newDataBuf, 0, len);
    newDataBuf = null;
    oldDataBuf = null;
  }

  public void reset() {
    this.type = 0;
    this.len = 0;
  }

  /**
   * Uses the deprecated high-byte constructor with 0, so each byte maps to the char of the same
   * value.
   */
  public String getDataString() {
    if (len<1) return "";
    return new String (databuf,0,0,len);
  }

  /**
   * Returns the internal buffer itself; only the first getDataLen bytes hold data.
   */
  public byte[] getDataRaw() {
    return databuf;
  }

  public int getDataLen() {
    return len;
  }

  public int getDataSpaceRemaining() {
    return databuf.length - len;
  }

  /**
   * Throws Error for lengths below 0 or above the current capacity.
   */
  public void setDataLen(int newLen) {
    len = newLen;
    if (len>databuf.length || len<0)
      throw new Error("Packet.setDataLen() called with newLen out of bounds: " + newLen);
  }

  /**
   * The deprecated getBytes keeps only the low byte of each char, so one byte is stored per char.
   */
  public void appendData(String s) {
    int stringLen = s.length();
    assure (stringLen);
    s.getBytes (0, stringLen, databuf, len);
    len += stringLen;
  }

  public void appendData(byte[] incomingData, int incomingDataLen) {
    appendData (incomingData, 0, incomingDataLen);
  }   

  public void appendData(byte[] incomingData, int incomingDataOffset, int incomingLen) {
    assure (incomingLen);
    System.arraycopy (incomingData, incomingDataOffset, databuf, len, incomingLen);
    len += incomingLen;
  }    

  public int getType() {
    return this.type;
  }
  public void setType(int type) {
    this.type = type;
  }
}
