/*
 * Stand-in for the app's own backend: one API call, its JSON body read leniently (numbers or numeric strings)
 * and its reply in the app's envelope {"head":{"code","message"},"details","result"}; success is message "success".
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;

final class Call {
    /** The texts the app compares or shows. */
    static final String NOT_LOGGED_IN = "未登录！";

    /** Ends a call with a message other than "success" (shown to the user by the app). */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Data data;
    final JSONObject body;
    String code = "200";
    String message = "success";
    /** "Absent object" is "" for the app, never null. */
    Object details = "";
    final JSONObject result = new JSONObject();

    Call(Data data, JSONObject body) {
        this.data = data;
        this.body = body;
    }

    String envelope() {
        JSONObject head = new JSONObject();
        head.put("code", code);
        head.put("message", message);
        JSONObject reply = new JSONObject();
        reply.put("head", head);
        reply.put("details", details);
        reply.put("result", result);
        return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
    }

    static Fail fail(String message) {
        return new Fail("400", message);
    }

    String s(String key) {
        Object value = body.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    double f(String key) {
        String value = s(key).trim();
        try {
            return value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int i(String key) {
        return (int) f(key);
    }

    /** The user of the body's token; null when logged out ("" or an unknown token). */
    JSONObject user() {
        String token = s("token");
        return token.isEmpty() ? null : data.find(data.users, "token", token);
    }

    /** The user of the body's token, or the call fails as "not logged in". */
    JSONObject me() {
        JSONObject user = user();
        if (user == null) {
            throw fail(NOT_LOGGED_IN);
        }
        return user;
    }

    /**
     * Cursor paging (start -1 = first page): one page of the items; puts result.start (next cursor) and
     * result.more (1/0).
     */
    List<JSONObject> page(List<JSONObject> items, int size) {
        int from = Math.max(i("start"), 0);
        if (size <= 0) {
            size = 10;
        }
        List<JSONObject> page = new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
        result.put("start", from + page.size());
        result.put("more", from + size < items.size() ? 1 : 0);
        return page;
    }

    /** "Y"/"N" flags. */
    static String yn(boolean flag) {
        return flag ? "Y" : "N";
    }
}
