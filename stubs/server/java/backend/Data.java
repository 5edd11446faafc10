/*
 * Stand-in for the app's own backend: its data, kept in memory as JSON records and loaded from a seed file
 * (stubs/server/seed.json) at each Backend.start(). Tests arrange and read state through Backend.data().
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Data {
    /** The released app: version (compared with the app's versionCode), code (growup's head.code), downloadURL, apkSize. */
    public JSONObject app;
    public List<JSONObject> users;
    /** The SMS codes the stand-in "sent" (SMS is an outside service): phone to the last code. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Phones whose last SMS code was checked (user/CheckSMScode), as user/forget/pwd relies on. */
    public final List<String> checkedPhones = new ArrayList<>();
    /** QQ access token to unionid, as graph.qq.com/oauth2.0/me answers. */
    public JSONObject qqUnionids;

    private int nextId = 1000;

    static Data load(File seed) throws IOException {
        JSONObject root = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        Data data = new Data();
        data.app = root.getJSONObject("app");
        data.qqUnionids = root.getJSONObject("qqUnionids");
        data.users = list(root, "users");
        return data;
    }

    private static List<JSONObject> list(JSONObject root, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = root.getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    /** A new id, unique within this data. */
    String id() {
        return String.valueOf(nextId++);
    }

    /** The first record whose key has the value (compared as text), or null. */
    public JSONObject find(List<JSONObject> records, String key, Object value) {
        for (JSONObject record : records) {
            if (String.valueOf(value).equals(record.getString(key))) {
                return record;
            }
        }
        return null;
    }

    /** All records whose key has the value (compared as text). */
    public List<JSONObject> all(List<JSONObject> records, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject record : records) {
            if (String.valueOf(value).equals(record.getString(key))) {
                out.add(record);
            }
        }
        return out;
    }

    /** The account of a phone number, or null. */
    public JSONObject user(String phone) {
        return find(users, "phone", phone);
    }
}
