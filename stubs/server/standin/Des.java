/**
 * Stand-in for the app's backend (test code, not app code): the DES scheme the app's
 * utils/CommonUtil uses for the "body" of login-type requests and for the newspaper partner's
 * "secret": DES/ECB/PKCS5Padding over UTF-8 text, key = 8 ASCII bytes, Base64 (no line breaks).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class Des {

    /** Copied from utils/CommonUtil.BODY_DES_KEY (app code). */
    static final String BODY_KEY = "qlydBody";
    /** Copied from utils/CommonUtil.PAPER_DES_KEY (app code). */
    static final String PAPER_KEY = "WBNPaper";

    private Des() {
    }

    static String encode(String plain, String key) {
        try {
            Cipher c = cipher(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when the text is not a valid cipher text for this key. */
    static String decode(String base64, String key) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(base64.trim());
            Cipher c = cipher(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        SecretKeyFactory f = SecretKeyFactory.getInstance("DES");
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, f.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.US_ASCII))));
        return c;
    }
}
