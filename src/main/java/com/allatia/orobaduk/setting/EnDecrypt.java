/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, passing ciphertext
 * as Base64 text. Both methods rebuild the cipher from the same fixed key on each call, so
 * decryptString reverses encryptString.
 */
package com.allatia.orobaduk.setting;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EnDecrypt {
    private static final String key = "YOUR_AES_KEY_16B";

    public static String decryptString(String content) throws Exception{
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes are copied into a 16-byte buffer: a shorter key leaves trailing
        // zero bytes and a longer one is cut at 16, so the buffer fits AES-128.
        byte[] raw = new byte[16];
        byte[] keys = key.getBytes("UTF-8");
        System.arraycopy(keys, 0, raw, 0, keys.length<=16 ? keys.length : 16);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The same 16 bytes serve as the IV, so no IV travels with the ciphertext and equal inputs
        // encrypt to equal output.
        IvParameterSpec ivSpec = new IvParameterSpec(raw);
        c.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        byte[] byRet = c.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(byRet, "UTF-8");
    }

    public static String encryptString(String content) throws Exception{
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = new byte[16];
        byte[] keys = key.getBytes("UTF-8");
        System.arraycopy(keys, 0, raw, 0, keys.length<=16 ? keys.length : 16);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(raw);
        c.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        byte[] byRet = c.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(byRet, Base64.DEFAULT);
    }
}
