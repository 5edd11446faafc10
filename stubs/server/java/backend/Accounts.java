/*
 * Stand-in for the app's own backend: accounts (login, SMS codes, third-party login, profile, follows), the app's
 * update check (growup) and the small services (upload token, help, feedback).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

final class Accounts {
    private Accounts() {}

    static void routes() {
        Backend.route("growup", Accounts::growup);
    }

    /** The released version: head.code is the update mode (500/0 none, 312 ask first, else force). */
    static void growup(Call call) {
        call.code = call.data.app.getString("code");
        JSONObject details = new JSONObject();
        details.put("version", call.data.app.get("version"));
        details.put("downloadURL", call.data.app.getString("downloadURL"));
        call.details = details;
    }

    /** graph.qq.com/oauth2.0/me (form access_token, unionid=1): JSONP with the account's unionid. */
    static String qqMe(Data data, String form) {
        String accessToken = "";
        for (String pair : form.split("&")) {
            if (pair.startsWith("access_token=")) {
                accessToken = java.net.URLDecoder.decode(pair.substring("access_token=".length()), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        JSONObject me = new JSONObject();
        me.put("client_id", "stand-in");
        me.put("openid", "openid-" + accessToken);
        me.put("unionid", data.qqUnionids.containsKey(accessToken) ? data.qqUnionids.getString(accessToken) : "qq-" + accessToken);
        return "callback( " + me.toJSONString() + " );\n";
    }
}
