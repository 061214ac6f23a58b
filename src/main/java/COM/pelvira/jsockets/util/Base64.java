/*
 * Turns bytes, or the low byte of each char of a string, into Base64 text. The string form copies
 * its chars into a byte array and calls the byte-array form. That form packs each three input
 * bytes into four 6-bit indices into the lookup table, then pads the output to a multiple of four.
 */
package COM.pelvira.jsockets.util;

/**
* Handles encoding of text into the Base64
* string format.
*/
public final class Base64
{
   //Local class data
   private static byte[] Base64EncMap = { 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
                                          0x49, 0x4a, 0x4b, 0x4c, 0x4d, 0x4e, 0x4f, 0x50,
                                          0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58,
                                          0x59, 0x5a, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66,
                                          0x67, 0x68, 0x69, 0x6a, 0x6b, 0x6c, 0x6d, 0x6e,
                                          0x6f, 0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76,
                                          0x77, 0x78, 0x79, 0x7a, 0x30, 0x31, 0x32, 0x33,
                                          0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x2b, 0x2f };


   //Encodes a string (low byte of each char) into a Base64 string
   public static final String base64Encode(String name)
   {
      if(name == null) return null;

      byte[] nameBytes = new byte[name.length()];
      // This older getBytes overload keeps only the low eight bits of each char.
      name.getBytes(0, name.length(), nameBytes, 0);

      // This constructor sets the high byte of each char to zero, so each output byte becomes one
      // char.
      return new String(base64Encode(nameBytes), 0);
   }
   
   
   //Encodes a byte array into Base64 bytes, padded with '='
   public static final byte[] base64Encode(byte[] name)
   {
      if(name == null) return null;

      // Rounds up to whole four-byte groups, so 4 input bytes give (6/3)*4 = 8 output bytes.
      byte newByte[] = new byte[((name.length + 2) / 3) * 4];
      int newBytePos = 0;
      int dataPos    = 0;

      // Only full three-byte groups pass this test. For 4 bytes, the loop runs once and dataPos
      // ends at 3.
      while(dataPos < name.length - 2)
      {
         // The masks clear the sign bits that Java adds when a negative byte is shifted.
         newByte[newBytePos++] = Base64EncMap[(name[dataPos] >>> 2) & 0x3f];
         newByte[newBytePos++] = Base64EncMap[((name[dataPos + 1] >>> 4) & 0x0f) | ((name[dataPos] << 4) & 0x3f)];
         newByte[newBytePos++] = Base64EncMap[((name[dataPos + 2] >>> 6) & 0x03) | ((name[dataPos + 1] << 2) & 0x3f)];
         newByte[newBytePos++] = Base64EncMap[name[dataPos + 2] & 0x3f];

         dataPos += 3;
      }

      // Handles a leftover tail of one or two bytes. With 4 bytes, the tail is one byte, which
      // gives two chars.
      if(dataPos < name.length)
      {
         newByte[newBytePos++] = Base64EncMap[(name[dataPos] >>> 2) & 0x3f];

         if(dataPos < name.length - 1)
         {
            newByte[newBytePos++] = Base64EncMap[((name[dataPos + 1] >>> 4) & 0x0f) | ((name[dataPos] << 4) & 0x3f)];
            newByte[newBytePos++] = Base64EncMap[(name[dataPos + 1] << 2) & 0x3f];
         }
         else
            newByte[newBytePos++] = Base64EncMap[(name[dataPos] << 4) & 0x3f];
      }

      //Filler
      while(newBytePos < newByte.length) 
      {
         // Fills the slots that the tail left empty. With 4 bytes, six chars are written and two
         // pad bytes are added.
         newByte[newBytePos++] = 0x3d;
      }

      return newByte;
   }
}
