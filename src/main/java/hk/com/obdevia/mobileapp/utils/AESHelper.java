/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and encodes the result as URL-safe
 * Base64 without padding; decrypt reverses this. Both directions share the static key and IV, so
 * decrypt only recovers text that encrypt produced with the same key and IV.
 */
package hk.com.obdevia.mobileapp.utils;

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

public class AESHelper {
    private static String key = "AES_KEY_PLACEHOLDER_32_BYTES_XXX";
    private static byte[] ivBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    public static String encrypt(String encryptString) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        // Empty input short-circuits to an empty string. A null argument throws
        // NullPointerException at equals.
        if(encryptString.equals(""))
            return "";

        byte[] encrypted = null;
        byte[] textBytes = encryptString.getBytes("UTF-8");

        // The key bytes are the UTF-8 encoding of key. AES accepts only 16, 24 or 32 bytes, and
        // any other length makes cipher.init throw InvalidKeyException.
        byte[] keyBytes = key.getBytes("UTF-8");
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        encrypted = cipher.doFinal(textBytes);

        // NO_PADDING drops the trailing = and URL_SAFE uses - and _ in place of + and /, so the
        // output can sit in a URL. decrypt must decode with the same flags.
        return Base64.encodeToString(encrypted, Base64.NO_PADDING | Base64.URL_SAFE);
    }


    public static String decrypt(String decryptString) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        if(decryptString.equals(""))
            return "";

        byte[] keyBytes = key.getBytes("UTF-8");

        byte[] decrypted = null;

        byte[] encrypted = Base64.decode(decryptString.getBytes("UTF-8"), Base64.NO_PADDING | Base64.URL_SAFE);
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
        decrypted = cipher.doFinal(encrypted);

        return new String(decrypted, "UTF-8");

    }
}
