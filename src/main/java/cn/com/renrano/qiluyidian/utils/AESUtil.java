package cn.com.renrano.qiluyidian.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-byte key (the UTF-8 bytes of the key text); the result is Base64
 * text (no line breaks).
 */
public class AESUtil {

    public static String Encrypt(String content, String key) throws Exception {
        if (content == null || key == null) {
            return null;
        }
        byte[] raw = key.getBytes("UTF-8");
        if (raw.length != 16) {
            throw new IllegalArgumentException("AES key must be 16 bytes");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
