/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using the caller's password bytes
 * directly as the key and the same IV, built from IV_STRING, on every call. The String methods
 * convert text to UTF-8 and ciphertext to Base64, while the byte methods go straight to
 * cipherOperation, which builds a new Cipher each time so no cipher state carries between calls.
 */
package com.welranex.health.Utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher{
    private static final String charset = "UTF-8";
    /**
     * The IV is this string's UTF-8 bytes; CBC needs exactly 16, and data can only be decrypted
     * with the same IV it was encrypted with.
     */
    private static final String IV_STRING = "wpcomwm2#$9(mmwd";

    // 加密
    public static String aesEncryptString(String content, String password) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // The password bytes are the raw key, so their UTF-8 length must be an AES key size (16,
        // 24 or 32 bytes) or init throws InvalidKeyException.
        byte[] contentBytes = aesEncryptBytes(content.getBytes(charset),password.getBytes(charset));

        // Base64.DEFAULT wraps lines and adds a trailing newline; decoding with DEFAULT accepts
        // that.
        return Base64.encodeToString(contentBytes,Base64.DEFAULT);
    }

    // 解密
    public static String aesDecryptString(String content, String password) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // A wrong key usually fails in doFinal with BadPaddingException, and input not a multiple
        // of 16 bytes with IllegalBlockSizeException.
        byte[] contentBytes = Base64.decode(content,Base64.DEFAULT);
        byte[] origin = aesDecryptBytes(contentBytes,password.getBytes(charset));
        return new String(origin, charset);
    }

    // 加密
    public static byte[] aesEncryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.ENCRYPT_MODE);
    }

    // 解密
    public static byte[] aesDecryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE);
    }

    private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes, int mode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skey = new SecretKeySpec(keyBytes, "AES");
        byte[] ivBytes = IV_STRING.getBytes(charset);
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, skey, iv);
        // PKCS5 always pads, so 5 plaintext bytes give 16 ciphertext bytes and 16 give 32.
        return cipher.doFinal(contentBytes);
    }
}
