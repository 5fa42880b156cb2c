package cn.com.renrano.qiluyidian.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gson conversions and the server envelope ({"rc":0,"des":"...", payload...}).
 */
public class GsonTools {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * @return the bean, or null for null/empty text or text that is not a JSON object of that shape
     */
    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            Logger.e("GsonTools.changeGsonToBean " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the elements of a JSON array as beans; an empty list for null/empty text or text
     * that is not an array of that shape
     */
    public static <T> List<T> changeGsonToList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<T>();
        if (json == null || json.trim().length() == 0) {
            return list;
        }
        try {
            JsonElement root = new JsonParser().parse(json);
            if (root == null || !root.isJsonArray()) {
                return list;
            }
            JsonArray array = root.getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, cls));
            }
        } catch (JsonParseException | IllegalStateException e) {
            Logger.e("GsonTools.changeGsonToList " + cls.getSimpleName() + ": " + e.getMessage());
            list.clear();
        }
        return list;
    }

    public static String createGsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The response without its envelope fields "rc" and "des" (a flat payload sits next to them),
     * as JSON text. The response itself is left unchanged.
     */
    public static String removeBeanInfo(JSONObject response) {
        if (response == null) {
            return "";
        }
        JSONObject copy = new JSONObject();
        Iterator<String> keys = response.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if ("rc".equals(key) || "des".equals(key)) {
                continue;
            }
            try {
                copy.put(key, response.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return copy.toString();
    }

    /**
     * The value of response[key] (or, when the response has none, of response.data[key]) as
     * text: JSON text for objects and arrays, the plain value otherwise; "" when absent.
     */
    public static String removeServerInfo(JSONObject response, String key) {
        if (response == null || key == null) {
            return "";
        }
        Object value = response.opt(key);
        if (value == null || value == JSONObject.NULL) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                value = data.opt(key);
            }
        }
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        return String.valueOf(value);
    }
}
