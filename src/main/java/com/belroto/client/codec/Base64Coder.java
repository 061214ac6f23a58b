package com.belroto.client.codec;

import com.belvitor.belroto.utils.Base64Codec;

/**
 * Text form of Base64Codec, for the Base64 fields of server messages.
 */
public final class Base64Coder {

	/**
	 * Decodes Base64 text into a string in the platform charset, the charset the senders encode
	 * with.
	 */
	public static String decodeString(String base64) {
		// The same input can give different text on JVMs whose default charsets differ.
		return new String(Base64Codec.decode(base64));
	}
}
