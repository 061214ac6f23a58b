/*
 * Builds the base 64 lookup tables once in a static initializer, then turns a byte array into base
 * 64 text in encode. encode always reads from the URL-safe table, so values 62 and 63 come out as
 * '-' and '_'. It splits every 3 input bytes into four 6-bit indexes and pads a short tail with
 * '='. It ends each 76-character line and the whole result with a newline.
 */
package com.belvitor.belroto.utils.base64;

/** Useful class for encoding a byte stream in base 64
 * information interchange.
 */
public final class Base64Encoder 
{
        // maps a character onto its numeric representation.
	private static final byte[] decodeTable = new byte[255];
	/**
	 * Standard alphabet indexed by 6-bit value: 0-25 are 'A'-'Z', 26-51 are 'a'-'z', 52-61 are
	 * '0'-'9', then '+' and '/'.
	 */
	private static final char[] encodeTable = new char[64];
	/**
	 * Copy of the standard alphabet with only positions 62 and 63 changed; encode draws every
	 * character from this table.
	 */
	private static char[] urlSafeEncodeTable;

	static 
	{
	    int i;
	    int j;
	    
		// Any character outside the base 64 alphabet maps to -1.
		for (i = 0; i < 255; ++i)
		{
			decodeTable[i] = -1;
		}

		// Letters and digits map back to their 6-bit values, e.g. 'c' gives 2+26 = 28.
		for (i='Z'; i >= 'A'; i--) 
		{
			decodeTable[i] = (byte)(i-'A');
		}
		for (i='z'; i >= 'a'; i--) 
		{
			decodeTable[i] = (byte)(i-'a'+26);
		}
		for (i='9'; i >= '0'; i--) 
		{
			decodeTable[i] = (byte)(i-'0'+52);
		}
		
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		// shuffle the characters up into a table for encoding
		for (i=0; i<=25; i++) 
		{
		    encodeTable[i] = (char)((int)'A'+i);
		}
		for (i=26,j=0; i<=51; i++,j++) 
		{
		    encodeTable[i] = (char)((int)'a'+j);
		}
		for (i=52,j=0; i<=61; i++,j++) 
		{
		    encodeTable[i] = (char)((int)'0'+j);
		}
		encodeTable[62] = '+';
		encodeTable[63] = '/';


	   urlSafeEncodeTable = new char[64];
	   System.arraycopy(encodeTable, 0, urlSafeEncodeTable, 0, 64);
	   urlSafeEncodeTable[62] = '-';
	   urlSafeEncodeTable[63] = '_';
	}


	/** Returns an encoded a byte array in base 64.
	 * Takes as input an array of bytes and returns a String object
	 * representing a chunk of base64-encoded data.
	 */
	public static String encode(byte[] binaryData) 
	{
		if (binaryData == null)
		{
		 return null;
		}
		// Length in bits; the remainder modulo 24 is 0, 8 or 16, meaning 0, 1 or 2 bytes are left
		// over after the whole 3-byte groups.
		int binaryDataLength = binaryData.length << 3;

		if (binaryDataLength == 0)
		{
			return "";
		}
		

		char[] encodeTable = urlSafeEncodeTable;
		
		int byte1, byte2, byte3, byte4, byte5;
		int byteLength = binaryDataLength % 24;
		// Example: 4 bytes give 32 bits, so one full quadruple, 8 leftover bits and 2 quadruples
		// in total; nlCount is 1 and outBuf holds 8 characters plus one newline.
		int quadruples = binaryDataLength / 24;
		int totalQuadruples = quadruples;
		if (byteLength != 0) 
		{
			totalQuadruples++;
		}
		// a line break after every 19 quadruples and one at the end
		int nlCount = (totalQuadruples - 1) / 19 + 1; 

		// Four characters per quadruple plus one slot per newline, so the writes below fill the
		// buffer exactly.
		char[] outBuf = new char[(totalQuadruples << 2) + nlCount];

		int outPos = 0, inPos = 0;
		
		// Every line but the last holds exactly 19 quadruples (76 characters); the remaining whole
		// groups and the padded tail are written after this loop.
		for ( int line = 0; line < nlCount - 1; line++) 
		{
			for ( int quad = 0; quad < 19; quad++, inPos+=3) 
			{
				byte1 = binaryData[inPos];
				byte2 = binaryData[inPos+1];
				byte3 = binaryData[inPos+2];

				byte4 = (byte)(byte2 & 0x0F);
				byte5 = (byte)(byte1 & 0x03);

				// Right shift keeps the sign of a negative byte, so the XOR clears the
				// sign-extended top bits; e.g. 0xFF gives -1>>2 = -1, and -1 ^ 0xC0 cast to byte
				// is 63.
				byte b1 = (byte1 & 0x80) == 0 ? (byte)(byte1>>2) :
						  (byte)((byte1>>2)^0xC0);

				byte b2 = (byte2 & 0x80) == 0 ? (byte)(byte2>>4) :
						  (byte)((byte2>>4)^0xF0);

				byte b3 = (byte3 & 0x80) == 0 ? (byte)(byte3>>6) :
						  (byte)((byte3>>6)^0xFC);

				outBuf[outPos++] = encodeTable[b1];
				// The second character joins the first byte's low 2 bits with the second byte's
				// high 4 bits; the third joins the second byte's low 4 bits with the third byte's
				// high 2 bits.
				outBuf[outPos++] = encodeTable[b2 | (byte5 << 4)];
				outBuf[outPos++] = encodeTable[byte4 << 2 | b3];
				outBuf[outPos++] = encodeTable[byte3 & 0x3F];
			}
			outBuf[outPos++] = '\n';

		}
		
		// Encodes the whole 3-byte groups of the last line, leaving inPos at the first leftover
		// byte.
		for (; inPos < quadruples*3; inPos+=3) 
		{

			byte1 = binaryData[inPos];
			byte2 = binaryData[inPos+1];
			byte3 = binaryData[inPos+2];

			byte4 = (byte)(byte2 & 0x0F);
			byte5 = (byte)(byte1 & 0x03);

			byte b1 = (byte1 & 0x80) == 0 ? (byte)(byte1>>2) :
					  (byte)((byte1>>2)^0xC0);

			byte b2 = (byte2 & 0x80) == 0 ? (byte)(byte2>>4) :
					  (byte)((byte2>>4)^0xF0);

			byte b3 = (byte3 & 0x80) == 0 ? (byte)(byte3>>6) :
					  (byte)((byte3>>6)^0xFC);

			outBuf[outPos++] = encodeTable[b1];
			outBuf[outPos++] = encodeTable[b2 | (byte5 << 4)];
			outBuf[outPos++] = encodeTable[byte4 << 2 | b3];

			outBuf[outPos++] = encodeTable[byte3 & 0x3F];
		}
		
		// Deal with trailing bytes
		if (byteLength == 8) 
		{
			// One leftover byte yields two characters and two '=' pads; two leftover bytes yield
			// three characters and one pad.
			byte1 = binaryData[inPos];
			byte5 = (byte)(byte1 & 0x03);

			byte b1 = (byte1 & 0x80) == 0 ? (byte)(byte1>>2) :
					  (byte)((byte1>>2)^0xC0);

	        outBuf[outPos++] = encodeTable[b1];
			outBuf[outPos++] = encodeTable[byte5 << 4];
			outBuf[outPos++] = '=';
			outBuf[outPos++] = '=';
		}

		else if (byteLength == 16) 
		{
			byte1 = binaryData[inPos];
			byte2 = binaryData[inPos+1];
			byte4 = (byte)(byte2 & 0x0F);
			byte5 = (byte)(byte1 & 0x03);

			byte b1 = (byte1 & 0x80) == 0 ? (byte)(byte1>>2) :
					  (byte)((byte1>>2)^0xC0);

			byte b2 = (byte2 & 0x80) == 0 ? (byte)(byte2>>4) :
					  (byte)((byte2>>4)^0xF0);

			outBuf[outPos++] = encodeTable[b1];
			outBuf[outPos++] = encodeTable[b2 | (byte5 << 4)];
			outBuf[outPos++] = encodeTable[byte4 << 2];
			outBuf[outPos++] = '=';
		}

		// The final newline fills the last slot counted in nlCount.
		outBuf[outPos] = '\n';
		
		// return the byte array as a string.
		return new String(outBuf);
	}
	

}
