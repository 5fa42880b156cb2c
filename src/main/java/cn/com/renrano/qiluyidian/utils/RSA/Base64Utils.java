package cn.com.renrano.qiluyidian.utils.RSA;

import android.util.Base64;

/**
 * Base64 text of bytes (standard alphabet, no line breaks).
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
