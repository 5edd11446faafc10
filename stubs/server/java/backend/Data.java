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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Data {
    /** The released app: version (compared with the app's versionCode), code (growup's head.code), downloadURL, apkSize. */
    public JSONObject app;
    /** Fixed settings: freight (yuan, 15 within 广东), receiptAddress (the warehouse returns go to). */
    public JSONObject settings;
    /** Accounts: uuid, phone, password (the MD5 the app sends), token, profile, follows[] (uuids), collects[] (product ids), Zhima credit. */
    public List<JSONObject> users;
    public List<JSONObject> products;
    public List<JSONObject> banners;
    /** Appraisals (口碑) of products; checked N until the operators review them. */
    public List<JSONObject> appraisals;
    /** Praise of shares and appraisals: kind (share/appraise), id, uuid (who), be_uuid (author), datetime. */
    public List<JSONObject> praises;
    public List<JSONObject> shares;
    /** Comments on shares: share_id, uuid, detail, reply_nick_name ("" = not a reply), datetime. */
    public List<JSONObject> comments;
    public List<JSONObject> reports;
    public List<JSONObject> videos;
    /** Arrival reminders: uuid, productId, phone. */
    public List<JSONObject> reminders;
    public List<JSONObject> addresses;
    /** The users' coupons: userCouponId, uuid, couponName, value, couponRequest, imageSrc, expireDatetime, used (Y/N). */
    public List<JSONObject> coupons;
    /** Orders (v1.0, one product each); see Orders for the states. */
    public List<JSONObject> orders;
    /** After-sale requests (refund, exchange, delay) waiting for the operators. */
    public List<JSONObject> afterSales;
    public List<JSONObject> questions;
    public List<JSONObject> feedback;
    /** The validation mails "sent" (mail is an outside service). */
    public List<JSONObject> mails;
    /** Zhima credit's answer per ID card number (certNo to score): Zhima is an outside service. */
    public JSONObject zhimaScores;
    /** The SMS codes the stand-in "sent" (SMS is an outside service): phone to the last code. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Phones whose last SMS code was checked (user/CheckSMScode), as user/register and user/forget/pwd rely on. */
    public final List<String> checkedPhones = new ArrayList<>();
    /** QQ access token to unionid, as graph.qq.com/oauth2.0/me answers. */
    public JSONObject qqUnionids;

    private int nextId = 1000;

    /** Times of 0 or less in the seed (keys named in TIMES) count from the start: -600000 is ten minutes ago. ("time" is
     * also an order's rental days, always positive.) */
    private static final List<String> TIMES = Arrays.asList("datetime", "createDatetime", "acceptTime", "expressAcceptTime",
            "expireDatetime", "lastDate", "time");

    static Data load(File seed) throws IOException {
        JSONObject root = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        relativeTimes(root, System.currentTimeMillis());
        Data data = new Data();
        data.app = root.getJSONObject("app");
        data.settings = root.getJSONObject("settings");
        data.qqUnionids = root.getJSONObject("qqUnionids");
        data.zhimaScores = root.getJSONObject("zhimaScores");
        data.users = list(root, "users");
        data.products = list(root, "products");
        data.banners = list(root, "banners");
        data.appraisals = list(root, "appraisals");
        data.praises = list(root, "praises");
        data.shares = list(root, "shares");
        data.comments = list(root, "comments");
        data.reports = list(root, "reports");
        data.videos = list(root, "videos");
        data.reminders = list(root, "reminders");
        data.addresses = list(root, "addresses");
        data.coupons = list(root, "coupons");
        data.orders = list(root, "orders");
        data.afterSales = list(root, "afterSales");
        data.questions = list(root, "questions");
        data.feedback = list(root, "feedback");
        data.mails = list(root, "mails");
        return data;
    }

    private static void relativeTimes(Object node, long now) {
        if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) node).entrySet()) {
                if (TIMES.contains(entry.getKey()) && entry.getValue() instanceof Number && ((Number) entry.getValue()).longValue() <= 0) {
                    entry.setValue(now + ((Number) entry.getValue()).longValue());
                } else {
                    relativeTimes(entry.getValue(), now);
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) {
                relativeTimes(item, now);
            }
        }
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

    /** An order by its number, or null. */
    public JSONObject order(String orderNumber) {
        return find(orders, "orderNumber", orderNumber);
    }

    /** What the payment provider's notice does: the unpaid order is paid (by the method it was last signed for). */
    public void paid(String orderNumber) {
        JSONObject order = order(orderNumber);
        Orders.paid(order, order.containsKey("paymentRequest") ? order.getString("paymentRequest") : "支付宝");
    }

    /** The account of a phone number, or null. */
    public JSONObject user(String phone) {
        return find(users, "phone", phone);
    }
}
