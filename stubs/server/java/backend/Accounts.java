/*
 * Stand-in for the app's own backend: accounts (login, SMS codes, third-party login, password, profile), the social
 * graph (header counters, follows), the app's update check (growup) and the small services (upload token, help,
 * feedback).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

final class Accounts {
    private Accounts() {}

    private static final Random RANDOM = new Random();

    static void routes() {
        Backend.route("growup", Accounts::growup);
        Backend.route("user/login", Accounts::login);
        Backend.route("user/login/thirdParty", Accounts::loginThirdParty);
        Backend.route("user/Register/SMScode", Accounts::smsCode);
        Backend.route("user/SMScode", Accounts::smsCode);
        Backend.route("user/CheckSMScode", Accounts::checkSmsCode);
        Backend.route("user/register", Accounts::register);
        Backend.route("user/update/thirdInfo", Accounts::bindThirdParty);
        Backend.route("user/forget/pwd", Accounts::resetPassword);
        Backend.route("user/update/password", Accounts::changePassword);
        Backend.route("send/validate/email", Accounts::validateEmail);
        Backend.route("user/info", Accounts::info);
        Backend.route("user/update", Accounts::update);
        Backend.route("user", Accounts::counters);
        Backend.route("user/header", Accounts::header);
        Backend.route("user/follow", Accounts::follow);
        Backend.route("user/follows", call -> followList(call, true));
        Backend.route("user/followers", call -> followList(call, false));
        Backend.route("user/upload", Accounts::uploadToken);
        Backend.route("help/question", Accounts::help);
        Backend.route("feedback/opinion", Accounts::feedback);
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
                accessToken = URLDecoder.decode(pair.substring("access_token=".length()), StandardCharsets.UTF_8);
            }
        }
        // QQ's service answers an unknown, expired or empty access token with an error object
        // inside the callback; this stub never fails, so any token, even an empty one, yields an
        // account.
        JSONObject me = new JSONObject();
        // QQ returns the calling app's own client id here; this stub always sends the same fixed
        // value.
        me.put("client_id", "stand-in");
        // QQ gives an openid that belongs to the QQ account for that app, whatever token is used;
        // here the openid is built from the token, so two tokens for one account give two openids.
        me.put("openid", "openid-" + accessToken);
        // QQ adds unionid only when the request asks for it with unionid=1; this stub always adds
        // it, from Data.qqUnionids when the token is listed there, else built from the token.
        me.put("unionid", data.qqUnionids.containsKey(accessToken) ? data.qqUnionids.getString(accessToken) : "qq-" + accessToken);
        return "callback( " + me.toJSONString() + " );\n";
    }

    /** A registered account has a password; user/update/thirdInfo may create one before user/register. */
    static boolean registered(JSONObject user) {
        return user != null && user.getString("password") != null && !user.getString("password").isEmpty();
    }

    /** The session object the app stores verbatim after a login. */
    static JSONObject session(JSONObject user) {
        JSONObject session = new JSONObject();
        for (String key : new String[] {"uuid", "token", "phone", "nick_name", "head_thumb", "email", "sex"}) {
            session.put(key, user.getString(key));
        }
        return session;
    }

    /** Logs the account in: its token (made at the first login; kept after, as the app may log in twice at once), the push ids of the device. */
    static JSONObject signIn(Call call, JSONObject user) {
        if (user.getString("token").isEmpty()) {
            user.put("token", UUID.randomUUID().toString().replace("-", ""));
        }
        user.put("installationId", call.s("installationId"));
        user.put("deviceToken", call.body.containsKey("device_token") ? call.s("device_token") : call.s("deviceToken"));
        return session(user);
    }

    static void login(Call call) {
        JSONObject user = call.data.user(call.s("phone"));
        if (!registered(user)) {
            throw Call.fail("该手机号未注册！");
        }
        if (!user.getString("password").equalsIgnoreCase(call.s("password"))) {
            throw Call.fail("密码错误！");
        }
        call.details = signIn(call, user);
    }

    static void loginThirdParty(Call call) {
        JSONObject user = thirdPartyUser(call.data, call.s("loginType"), call.s("third_account"));
        if (!registered(user)) {
            throw Call.fail("该账号未注册！");
        }
        call.details = signIn(call, user);
    }

    /** The account a WeChat/QQ/Weibo id is bound to (user fields wechat, qq, weibo), or null. */
    static JSONObject thirdPartyUser(Data data, String loginType, String account) {
        if (account.isEmpty() || !(loginType.equals("wechat") || loginType.equals("qq") || loginType.equals("weibo"))) {
            return null;
        }
        return data.find(data.users, loginType, account);
    }

    /** Sends a 6-digit code to the phone (kept in Data.smsCodes); result.registered tells if the phone has an account. */
    static void smsCode(Call call) {
        String phone = call.s("phone");
        if (phone.length() != 11) {
            throw Call.fail("手机号码格式不正确！");
        }
        call.data.smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        call.data.checkedPhones.remove(phone);
        call.result.put("registered", Call.yn(registered(call.data.user(phone))));
    }

    static void checkSmsCode(Call call) {
        String phone = call.s("phone");
        String code = call.data.smsCodes.get(phone);
        if (code == null || !code.equals(call.s("user_code"))) {
            throw Call.fail("验证码错误！");
        }
        call.data.smsCodes.remove(phone);
        call.data.checkedPhones.add(phone);
    }

    /** The phone's code was checked (user/CheckSMScode); the check is used up. */
    private static void useCheckedPhone(Call call, String phone) {
        if (!call.data.checkedPhones.remove(phone)) {
            throw Call.fail("请先验证手机号！");
        }
    }

    static void register(Call call) {
        String phone = call.s("phone");
        JSONObject user = call.data.user(phone);
        if (registered(user)) {
            throw Call.fail("该手机号已注册！");
        }
        useCheckedPhone(call, phone);
        if (user == null) {
            user = newUser(call.data, phone);
        }
        user.put("password", call.s("password"));
        user.put("email", call.s("email"));
        user.put("nick_name", call.s("nick_name"));
        user.put("head_thumb", call.s("head_thumb"));
        user.put("installationId", call.s("installationId"));
        user.put("deviceToken", call.s("deviceToken"));
        call.details = session(user);
    }

    static JSONObject newUser(Data data, String phone) {
        JSONObject user = new JSONObject();
        user.put("uuid", data.id());
        user.put("phone", phone);
        for (String key : new String[] {"password", "token", "nick_name", "head_thumb", "email", "sex", "qq", "wechat", "weibo",
                "installationId", "deviceToken", "certNo", "certName", "lastDate"}) {
            user.put(key, "");
        }
        user.put("email_is_validated", "N");
        user.put("follows", new JSONArray());
        user.put("collects", new JSONArray());
        user.put("videoCollects", new JSONArray());
        user.put("face", "N");
        user.put("zmFlag", "N");
        user.put("score", 0);
        user.put("zmAmount", -1);
        data.users.add(user);
        return user;
    }

    /** Binds a WeChat/QQ id to the phone's account (made here when the phone has none yet, completed by user/register). */
    static void bindThirdParty(Call call) {
        String loginType = call.s("loginType");
        if (!(loginType.equals("wechat") || loginType.equals("qq") || loginType.equals("weibo")) || call.s("third_account").isEmpty()) {
            throw Call.fail("第三方账号无效！");
        }
        JSONObject user = call.data.user(call.s("phone"));
        if (user == null) {
            user = newUser(call.data, call.s("phone"));
        }
        JSONObject other = thirdPartyUser(call.data, loginType, call.s("third_account"));
        if (other != null && other != user) {
            throw Call.fail("该第三方账号已绑定其他手机号！");
        }
        user.put(loginType, call.s("third_account"));
        if (user.getString("token").isEmpty()) {
            user.put("token", UUID.randomUUID().toString().replace("-", ""));
        }
        JSONObject details = new JSONObject();
        details.put("token", user.getString("token"));
        details.put("head_thumb", user.getString("head_thumb"));
        call.details = details;
    }

    static void resetPassword(Call call) {
        JSONObject user = call.data.user(call.s("phone"));
        if (!registered(user)) {
            throw Call.fail("该手机号未注册！");
        }
        useCheckedPhone(call, call.s("phone"));
        user.put("password", call.s("password"));
    }

    static void changePassword(Call call) {
        JSONObject user = call.me();
        if (!user.getString("password").equalsIgnoreCase(call.s("old_password"))) {
            throw Call.fail("原密码错误！");
        }
        if (!call.s("new_password").equals(call.s("re_password"))) {
            throw Call.fail("两次密码输入不一致！");
        }
        user.put("password", call.s("new_password"));
    }

    /** "Sends" the validation mail (kept in Data.mails); the address is unvalidated until its link is followed. */
    static void validateEmail(Call call) {
        JSONObject user = call.me();
        user.put("email", call.s("email"));
        user.put("email_is_validated", "N");
        JSONObject mail = new JSONObject();
        mail.put("uuid", user.getString("uuid"));
        mail.put("email", call.s("email"));
        mail.put("datetime", System.currentTimeMillis());
        call.data.mails.add(mail);
    }

    static void info(Call call) {
        JSONObject user = call.me();
        JSONObject details = new JSONObject();
        for (String key : new String[] {"head_thumb", "nick_name", "phone", "email", "sex", "email_is_validated", "qq", "wechat", "weibo"}) {
            details.put(key, user.getString(key));
        }
        call.details = details;
    }

    static void update(Call call) {
        JSONObject user = call.me();
        JSONObject owner = call.data.user(call.s("phone"));
        if (owner != null && owner != user) {
            throw Call.fail("该手机号已被使用！");
        }
        if (!call.s("email").equals(user.getString("email"))) {
            user.put("email_is_validated", "N");
        }
        String sex = call.s("sex");
        user.put("sex", sex.equals("男") || sex.equals("女") ? sex : "");
        for (String key : new String[] {"nick_name", "phone", "email", "head_thumb"}) {
            user.put(key, call.s(key));
        }
    }

    /** The "Me" tab's counters; merged over user/header's details by the app. */
    static void counters(Call call) {
        JSONObject user = call.me();
        String uuid = user.getString("uuid");
        int orders = 0;
        for (JSONObject order : call.data.all(call.data.orders, "uuid", uuid)) {
            orders += order.getString("deleted").equals("Y") ? 0 : 1;
        }
        int coupons = 0;
        for (JSONObject coupon : call.data.all(call.data.coupons, "uuid", uuid)) {
            coupons += Orders.usable(coupon) ? 1 : 0;
        }
        JSONObject details = new JSONObject();
        details.put("order_count", orders);
        details.put("collect_count", user.getJSONArray("collects").size());
        details.put("coupon_count", coupons);
        call.details = details;
    }

    /** A profile header: counters of the target user (uuid) and the viewer's relation to it. */
    static void header(Call call) {
        JSONObject target = call.data.find(call.data.users, "uuid", call.s("uuid"));
        if (target == null) {
            throw Call.fail("该用户不存在！");
        }
        JSONObject viewer = call.user();
        String uuid = target.getString("uuid");
        int praises = 0;
        for (JSONObject praise : call.data.praises) {
            praises += uuid.equals(praise.getString("be_uuid")) ? 1 : 0;
        }
        JSONObject details = new JSONObject();
        details.put("uuid", uuid);
        details.put("head_thumb", target.getString("head_thumb"));
        details.put("nick_name", target.getString("nick_name"));
        details.put("praise_count", praises);
        details.put("appraise_count", Catalogue.visibleAppraisals(call.data.all(call.data.appraisals, "uuid", uuid), viewer).size());
        details.put("share_count", call.data.all(call.data.shares, "uuid", uuid).size());
        details.put("follow_count", target.getJSONArray("follows").size());
        details.put("follower_count", followers(call.data, uuid).size());
        details.put("is_follow", Call.yn(follows(viewer, uuid)));
        details.put("is_myself", Call.yn(viewer == target));
        call.details = details;
    }

    static boolean follows(JSONObject viewer, String uuid) {
        return viewer != null && viewer.getJSONArray("follows").contains(uuid);
    }

    static List<JSONObject> followers(Data data, String uuid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject user : data.users) {
            if (user.getJSONArray("follows").contains(uuid)) {
                out.add(user);
            }
        }
        return out;
    }

    /** follow Y/N for the target uuid; result.flag "1" following now, "0" not. */
    static void follow(Call call) {
        JSONObject user = call.me();
        String target = call.s("uuid");
        if (call.data.find(call.data.users, "uuid", target) == null || target.equals(user.getString("uuid"))) {
            throw Call.fail("不能关注该用户！");
        }
        JSONArray follows = user.getJSONArray("follows");
        follows.remove(target);
        if (call.s("follow").equals("Y")) {
            follows.add(target);
        }
        call.result.put("flag", follows.contains(target) ? "1" : "0");
    }

    /** Whom the user (uuid) follows, or who follows them: details.details[] {uuid, nick_name, head_thumb, is_follow}. */
    static void followList(Call call, boolean followsOf) {
        JSONObject target = call.data.find(call.data.users, "uuid", call.s("uuid"));
        if (target == null) {
            throw Call.fail("该用户不存在！");
        }
        List<JSONObject> users = new ArrayList<>();
        if (followsOf) {
            for (Object uuid : target.getJSONArray("follows")) {
                users.add(call.data.find(call.data.users, "uuid", uuid));
            }
        } else {
            users = followers(call.data, target.getString("uuid"));
        }
        JSONObject viewer = call.user();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject user : users) {
            items.add(userItem(user, viewer));
        }
        JSONObject details = new JSONObject();
        details.put("details", call.page(items, call.i("size")));
        call.details = details;
    }

    /** A user in a list: {uuid, nick_name, head_thumb, is_follow (by the viewer)}. */
    static JSONObject userItem(JSONObject user, JSONObject viewer) {
        JSONObject item = new JSONObject();
        item.put("uuid", user.getString("uuid"));
        item.put("nick_name", user.getString("nick_name"));
        item.put("head_thumb", user.getString("head_thumb"));
        item.put("is_follow", Call.yn(follows(viewer, user.getString("uuid"))));
        return item;
    }

    /** A Qiniu upload token (the app uploads to Qiniu, here Qiniu's stand-in, and sends the public URL later). */
    static void uploadToken(Call call) {
        call.details = Qiniu.token();
    }

    static void help(Call call) {
        JSONArray details = new JSONArray();
        for (JSONObject question : call.data.all(call.data.questions, "type", call.s("type"))) {
            JSONObject item = new JSONObject();
            item.put("questionTitle", question.getString("questionTitle"));
            item.put("questionContent", question.getString("questionContent"));
            details.add(item);
        }
        call.details = details;
    }

    static void feedback(Call call) {
        JSONObject user = call.me();
        if (call.s("content").trim().isEmpty()) {
            throw Call.fail("反馈内容不能为空！");
        }
        JSONObject feedback = new JSONObject();
        feedback.put("uuid", user.getString("uuid"));
        feedback.put("content", call.s("content"));
        feedback.put("datetime", System.currentTimeMillis());
        call.data.feedback.add(feedback);
    }
}
