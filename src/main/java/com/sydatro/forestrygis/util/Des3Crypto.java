/*
 * Encrypts the UTF-8 bytes of a text and returns one line of Base64; equal inputs always give
 * equal outputs, since key and IV never change.
 */
package com.sydatro.forestrygis.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (CBC, PKCS5 padding) of a text, as Base64. Its one use is turning an attachment's URL
 * into a stable file name, so the key and IV are fixed and guard nothing.
 */
public class Des3Crypto {
    private static final byte[] KEY = "com.sydatro.forestrygis.".getBytes();
    private static final byte[] IV = "forestry".getBytes();

    public static String des3EncodeCBC(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"), new IvParameterSpec(IV));
            // NO_WRAP keeps the result on one line, with no inserted line breaks.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any cipher or encoding failure becomes an unchecked exception, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
    }
}
