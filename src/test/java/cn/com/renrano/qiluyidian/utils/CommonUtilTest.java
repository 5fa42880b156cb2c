package cn.com.renrano.qiluyidian.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import cn.com.renrano.qiluyidian.obj.LoginMessageObject;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The login envelope and md5, the server envelope readers and the one preferences file. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void loginBodyDecodesToThePlainJsonWithTheMd5Password() throws Exception {
        String body = CommonUtil.desEncodeBody(new LoginMessageObject("13800000000", "123456", "cid").toDesString());

        JSONObject plain = new JSONObject(desDecode(body));
        assertEquals("13800000000", plain.getString("mobile"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", plain.getString("password"));
        assertEquals("cid", plain.getString("client_id"));
        assertEquals("{\"nickname\":\"齐鲁一点\"}", desDecode(CommonUtil.desEncodeBody("{\"nickname\":\"齐鲁一点\"}")));
    }

    @Test
    public void serverInfoReadFromTheTopThenFromDataElseEmpty() throws Exception {
        JSONObject response = new JSONObject("{\"rc\":0,\"des\":\"ok\",\"list\":[1],\"token\":\"t1\","
                + "\"data\":{\"token\":\"t2\",\"info\":{\"a\":1},\"count\":3}}");

        assertEquals("t1", GsonTools.removeServerInfo(response, "token"));
        assertEquals("[1]", GsonTools.removeServerInfo(response, "list"));
        assertEquals("{\"a\":1}", GsonTools.removeServerInfo(response, "info"));
        assertEquals("3", GsonTools.removeServerInfo(response, "count"));
        assertEquals("", GsonTools.removeServerInfo(response, "missing"));
        assertEquals("{\"token\":\"t1\"}", GsonTools.removeBeanInfo(new JSONObject("{\"rc\":0,\"des\":\"ok\",\"token\":\"t1\"}")));
    }

    @Test
    public void nullContextReachesTheAppsPreferencesFile() {
        Context app = RuntimeEnvironment.getApplication();
        SharePrefUtil.saveString(null, "channel_cache", "[]");
        SharePrefUtil.saveBoolean(app, "channel_cache_tuijian", true);

        assertEquals("[]", app.getSharedPreferences(SharePrefUtil.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("channel_cache", null));
        assertEquals(true, SharePrefUtil.getBoolean(null, "channel_cache_tuijian", false));
    }

    private static String desDecode(String body) throws Exception {
        String key = ReflectionHelpers.getStaticField(CommonUtil.class, "BODY_DES_KEY");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("US-ASCII"))));
        return new String(cipher.doFinal(Base64.decode(body, Base64.DEFAULT)), "UTF-8");
    }
}
