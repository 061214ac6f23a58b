package com.belvitor.belroto.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short secrets (the upgrade password, transcript link parameters) with AES under the
 * program's fixed key and writes the result as hex, so it can stand in a settings file or a URL.
 */
public final class PasswordEncrypter {
    /**
     * AES accepts only 16-, 24- or 32-byte keys, so giving this string another length makes init
     * throw.
     */
    private static final byte[] KEY = "BelrotoUpgrade16".getBytes(StandardCharsets.US_ASCII);
    private static PasswordEncrypter instance;

    private PasswordEncrypter() {
    }

    public static synchronized PasswordEncrypter getInstance() {
        if (instance == null) {
            instance = new PasswordEncrypter();
        }
        return instance;
    }

    public final String encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < sealed.length; i++) {
            // Adding 0x100 forces three hex digits, and the first is dropped: byte 0x0a gives
            // "10a", then "0a".
            hex.append(Integer.toString((sealed[i] & 0xff) + 0x100, 16).substring(1));
        }
        return hex.toString();
    }
}
