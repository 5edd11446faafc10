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
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Data {
    /** The released app: version (compared with the app's versionCode), code (growup's head.code), downloadURL, apkSize. */
    public JSONObject app;
    /**
     * Fixed settings: freight (yuan, 15 within 广东), receiptAddress (the warehouse returns go to); for 1.5.1: bookDays and
     * maxRentDays (how far ahead and how long one can rent), sendDays (transit days by province), hotWords, headThumbs
     * (the avatar gallery), agreementUrl, ruleUrl, longBanner, outAddress (that warehouse as name,phone,address).
     */
    public JSONObject settings;
    /** Accounts: uuid, phone, password (the MD5 the app sends), token, profile, follows[] (uuids), collects[] (product ids),
     * videoCollects[], Zhima credit, face (Y: face verified), cardFrontUrl/cardBackUrl (ID card photos). */
    public List<JSONObject> users;
    /** The home tabs: {type_id, type_name}, the first the "all" page (type_id 0). */
    public List<JSONObject> productTypes;
    /** Products; prices[] {date (rental days from), price (per day)} are the 1.5.1 rent tiers, insurance {flag, amount, range}. */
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
    /** Themes (专题): id, title, subtitle, tag, desc, image, url, viewCount, products[] (product ids). */
    public List<JSONObject> themes;
    /** Comments on themes and videos: commentId, kind (theme/video), on (its id), uuid, content, replyCommentId, datetime. */
    public List<JSONObject> topicComments;
    /** Arrival reminders: uuid, productId, phone. */
    public List<JSONObject> reminders;
    public List<JSONObject> addresses;
    /** The users' coupons: userCouponId, uuid, couponName, value, couponRequest, imageSrc, expireDatetime, used (Y/N). */
    public List<JSONObject> coupons;
    /** Coupons to claim (coupon/receive): couponId, couponName, value, couponRequest, imageSrc, couponType, expireDatetime. */
    public List<JSONObject> couponTemplates;
    /** The 1.5.1 cart: listId, uuid, beginDate, endDate, products[] {productId, attributes}. */
    public List<JSONObject> carts;
    /** Pickup and drop-off points: selfId, selfName, selfPhone, selfAddress. */
    public List<JSONObject> selfs;
    /** Orders, one product each (see Orders for the states); those of a 1.5.1 checkout also carry orderNo (their
     * order number), paymentNo and the rental fields (see Rentals). */
    public List<JSONObject> orders;
    /** After-sale requests (refund, exchange, delay) waiting for the operators. */
    public List<JSONObject> afterSales;
    public List<JSONObject> questions;
    public List<JSONObject> feedback;
    /** The validation mails "sent" (mail is an outside service). */
    public List<JSONObject> mails;
    /** Notices (notify/push): noticeId, uuid ("" = everyone), type (0 text, 1 image-text, 2 order), title, details, url,
     * imageSrc, width, height, extra (order number of type 2), createDate. */
    public List<JSONObject> notices;
    /** Rules (rule/list): ruleType (its kind's name, the title of its list), productId ("" = every product), ruleTitle, ruleDetails, ruleDetailsUrl; their kinds
     * (rule/types): ruleType, typeName. */
    public List<JSONObject> rules;
    public List<JSONObject> ruleTypes;
    /** Face certifications started by auth/faceInit: bizNo, uuid, certNo, certName, passed (Y once Alipay's face check
     * passed: Alipay is an outside service, so N until a test sets it). */
    public List<JSONObject> faceCerts;
    /** The bytes uploaded to Qiniu (Qiniu) by key. */
    public final Map<String, byte[]> uploads = new HashMap<>();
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
            "expireDatetime", "lastDate", "time", "createDate", "expectedSendDatetime");
    /** Rental dates in the seed (beginDate, endDate) are ms from the start of the day of the start, of any sign. */
    private static final List<String> DAYS = Arrays.asList("beginDate", "endDate");

    static Data load(File seed) throws IOException {
        JSONObject root = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        relativeTimes(root, System.currentTimeMillis(), today());
        Data data = new Data();
        data.app = root.getJSONObject("app");
        data.settings = root.getJSONObject("settings");
        data.qqUnionids = root.getJSONObject("qqUnionids");
        data.zhimaScores = root.getJSONObject("zhimaScores");
        data.users = list(root, "users");
        data.productTypes = list(root, "productTypes");
        data.products = list(root, "products");
        data.banners = list(root, "banners");
        data.appraisals = list(root, "appraisals");
        data.praises = list(root, "praises");
        data.shares = list(root, "shares");
        data.comments = list(root, "comments");
        data.reports = list(root, "reports");
        data.videos = list(root, "videos");
        data.themes = list(root, "themes");
        data.topicComments = list(root, "topicComments");
        data.reminders = list(root, "reminders");
        data.addresses = list(root, "addresses");
        data.coupons = list(root, "coupons");
        data.couponTemplates = list(root, "couponTemplates");
        data.carts = list(root, "carts");
        data.selfs = list(root, "selfs");
        data.orders = list(root, "orders");
        data.afterSales = list(root, "afterSales");
        data.questions = list(root, "questions");
        data.feedback = list(root, "feedback");
        data.mails = list(root, "mails");
        data.notices = list(root, "notices");
        data.rules = list(root, "rules");
        data.ruleTypes = list(root, "ruleTypes");
        data.faceCerts = list(root, "faceCerts");
        return data;
    }

    private static void relativeTimes(Object node, long now, long today) {
        if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) node).entrySet()) {
                if (TIMES.contains(entry.getKey()) && entry.getValue() instanceof Number && ((Number) entry.getValue()).longValue() <= 0) {
                    entry.setValue(now + ((Number) entry.getValue()).longValue());
                } else if (DAYS.contains(entry.getKey()) && entry.getValue() instanceof Number) {
                    entry.setValue(today + ((Number) entry.getValue()).longValue());
                } else {
                    relativeTimes(entry.getValue(), now, today);
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) {
                relativeTimes(item, now, today);
            }
        }
    }

    /** The start of today (local time), in ms. */
    static long today() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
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

    /** The account of a phone number, or null. */
    public JSONObject user(String phone) {
        return find(users, "phone", phone);
    }
}
