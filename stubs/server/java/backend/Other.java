/*
 * Stand-in for the app's own backend: the paths of the other app version (1.5.1) apart from the cart and its orders
 * (Rentals): SMS login and session check, avatars, Zhima credit with face and ID card verification, notices, themes
 * and videos with their comments, claimable coupons, tags, search, rules and the rental calendar. Same accounts and
 * data as the 1.0 paths.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class Other {
    private Other() {}

    static final String V = "1.5.1";

    static void routes() {
        Backend.route("user/login/SMS", Other::loginSms);
        Backend.route("user/login/check", Call::me);
        Backend.route("user/headThumbs", Other::headThumbs);
        Backend.route("auth/zhimaScore", Other::zhimaScore);
        Backend.route("zmxy/face/result", call -> faceResult(call, call.s("bizNO")));
        Backend.route("auth/faceInit", Other::faceInit);
        Backend.route("auth/faceQuery", Other::faceQuery);
        Backend.route("auth/ocridcard", Other::idCard);
        Backend.route("notify/push", Other::notices);
        Backend.route("themes", Other::themes);
        Backend.route("products/hotList", Other::hotList);
        Backend.route("theme/info", Other::themeInfo);
        Backend.route("theme/comments", call -> comments(call, "theme", "themeId"));
        Backend.route("theme/comment/release", call -> release(call, "theme", "themeId"));
        Backend.route("theme/comment/praise", call -> praise(call, "theme"));
        Backend.route("video/details", Other::videoDetails);
        Backend.route("video/collect", Other::videoCollect);
        Backend.route("video/comments", call -> comments(call, "video", "videoId"));
        Backend.route("video/comment/release", call -> release(call, "video", "videoId"));
        Backend.route("video/comment/praise", call -> praise(call, "video"));
        Backend.route("coupon/receive", Other::receiveCoupon);
        Backend.route("tag/shares", Other::tagShares);
        Backend.route("searchKey", call -> call.details = object("keys", call.data.settings.getJSONArray("hotWords")));
        Backend.route("search/products", V, Other::search);
        Backend.route("rule/list", Other::rules);
        Backend.route("rule/types", Other::ruleTypes);
        Backend.route("product/price", Other::prices);
        Backend.route("order/optional/date", Other::optionalDates);
        Backend.route("order/optional/endDate", Other::endDates);
        Backend.route("product/sendDay", call -> call.details = object("sendDay", sendDay(call.data, call.s("province"))));
        Backend.route("product/remind", V, Other::remind);
        Backend.route("longProducts", Other::longProducts);
    }

    static JSONObject object(String key, Object value) {
        JSONObject object = new JSONObject();
        object.put(key, value);
        return object;
    }

    static boolean yes(JSONObject record, String key) {
        return "Y".equals(record.getString(key));
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Logs in with the phone's SMS code (user/SMScode); a phone without an account gets one (no password yet). */
    static void loginSms(Call call) {
        String phone = call.s("phone");
        String code = call.data.smsCodes.get(phone);
        if (code == null || !code.equals(call.s("code"))) {
            throw Call.fail("验证码错误！");
        }
        call.data.smsCodes.remove(phone);
        JSONObject user = call.data.user(phone);
        call.details = Accounts.signIn(call, user != null ? user : Accounts.newUser(call.data, phone));
    }

    static void headThumbs(Call call) {
        call.me();
        call.details = object("pictures", call.data.settings.getJSONArray("headThumbs"));
    }

    // ---- Zhima credit, face and ID card verification

    /** The user's credit page: score, remaining deposit waiver, the verification steps done, recommended products. */
    static void zhimaScore(Call call) {
        JSONObject user = call.me();
        JSONObject details = new JSONObject();
        details.put("score", String.valueOf(user.getIntValue("score")));
        details.put("lastDate", text(user.get("lastDate")));
        details.put("deposit", Rentals.money(Math.max(Orders.zmAmount(user), 0)));
        details.put("isFace", String.valueOf(yes(user, "face")));
        details.put("isIdCard", String.valueOf(!text(user.get("cardFrontUrl")).isEmpty()));
        details.put("invalid", String.valueOf(!yes(user, "zmFlag")));
        details.put("name", text(user.get("certName")));
        details.put("idCard", text(user.get("certNo")));
        details.put("ruleUrl", call.data.settings.getString("ruleUrl"));
        JSONArray products = new JSONArray();
        for (JSONObject product : call.data.all(call.data.products, "productState", 1)) {
            JSONObject item = new JSONObject();
            for (String key : new String[] {"product_id", "type_id", "name", "image_src", "tag"}) {
                item.put(key, product.getString(key));
            }
            item.put("avg_score", Catalogue.scores(call.data, product.getString("product_id")).getDoubleValue("avg_score"));
            products.add(item);
        }
        details.put("products", products);
        call.details = details;
    }

    /** The face check of bizNo (Alipay's answer, in Data.faceCerts): passed, the user counts as face-verified. */
    static JSONObject faceResult(Call call, String bizNo) {
        JSONObject user = call.me();
        JSONObject cert = null;
        for (JSONObject each : call.data.all(call.data.faceCerts, "uuid", user.getString("uuid"))) {
            cert = bizNo == null || each.getString("bizNo").equals(bizNo) ? each : cert;
        }
        if (cert == null) {
            throw Call.fail("没有人脸识别记录！");
        }
        if (!yes(cert, "passed")) {
            throw Call.fail("人脸识别未通过！");
        }
        user.put("face", "Y");
        return user;
    }

    /** Starts a face check with Alipay for the named ID card: the page to open in Alipay and its bizNo. */
    static void faceInit(Call call) {
        JSONObject user = call.me();
        if (yes(user, "face")) {
            throw Call.fail("该用户已认证！");
        }
        if (call.s("certName").isEmpty() || call.s("certNo").isEmpty()) {
            throw Call.fail("请填写姓名和身份证号！");
        }
        JSONObject cert = new JSONObject();
        cert.put("bizNo", "ZM" + System.currentTimeMillis() + call.data.id());
        cert.put("uuid", user.getString("uuid"));
        cert.put("certName", call.s("certName"));
        cert.put("certNo", call.s("certNo"));
        cert.put("passed", "N");
        call.data.faceCerts.add(cert);
        JSONObject details = new JSONObject();
        details.put("url", "https://openapi.alipay.com/gateway.do?method=zhima.customer.certification.certify&biz_no=" + cert.getString("bizNo"));
        details.put("bizNo", cert.getString("bizNo"));
        details.put("bizNO", cert.getString("bizNo"));
        call.details = details;
    }

    /** The result of the user's last face check; details.isIdCard: the ID card photos are in. */
    static void faceQuery(Call call) {
        JSONObject user = faceResult(call, null);
        call.details = object("isIdCard", !text(user.get("cardFrontUrl")).isEmpty());
    }

    static void idCard(Call call) {
        JSONObject user = call.me();
        if (call.s("cardFrontUrl").isEmpty() || call.s("cardBackUrl").isEmpty()) {
            throw Call.fail("请上传身份证照片！");
        }
        user.put("cardFrontUrl", call.s("cardFrontUrl"));
        user.put("cardBackUrl", call.s("cardBackUrl"));
    }

    // ---- notices

    /** The user's notices, latest first; start -1 first, then the seconds of the last one shown (result.createDate / 1000). */
    static void notices(Call call) {
        JSONObject user = call.me();
        double before = call.s("start").equals("-1") || call.s("start").isEmpty() ? Double.MAX_VALUE : call.f("start") * 1000;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject notice : call.data.notices) {
            String to = notice.getString("uuid");
            if ((to.isEmpty() || to.equals(user.getString("uuid"))) && notice.getLongValue("createDate") < before) {
                found.add(notice);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject notice) -> notice.getLongValue("createDate")).reversed());
        int size = Math.max(call.i("size"), 1);
        JSONArray details = new JSONArray();
        for (JSONObject notice : found.subList(0, Math.min(size, found.size()))) {
            JSONObject item = new JSONObject();
            for (String key : new String[] {"type", "title", "details", "url", "imageSrc", "width", "height", "extra"}) {
                item.put(key, text(notice.get(key)));
            }
            item.put("formatDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(notice.getLongValue("createDate"))));
            List<JSONObject> orders = notice.getString("type").equals("2") ? Rentals.orders(call.data, user, notice.getString("extra")) : null;
            item.put("state_id", orders == null || orders.isEmpty() ? "" : orders.get(0).getString("orderStateId"));
            details.add(item);
        }
        call.details = details;
        call.result.put("more", found.size() > size ? 1 : 0);
        call.result.put("createDate", details.isEmpty() ? "" : String.valueOf(found.get(details.size() - 1).getLongValue("createDate")));
    }

    // ---- themes, videos and their comments

    static JSONObject theme(Call call, String id) {
        JSONObject theme = call.data.find(call.data.themes, "id", id);
        if (theme == null) {
            throw Call.fail("该专题不存在！");
        }
        return theme;
    }

    static JSONObject themeItem(JSONObject theme) {
        JSONObject item = new JSONObject();
        for (String key : new String[] {"id", "title", "subtitle", "tag", "desc", "image", "url", "viewCount"}) {
            item.put(key, theme.getString(key));
        }
        return item;
    }

    static void themes(Call call) {
        JSONArray details = new JSONArray();
        for (JSONObject theme : call.data.themes) {
            details.add(themeItem(theme));
        }
        call.details = details;
    }

    /** The themes with their products. */
    static void hotList(Call call) {
        JSONArray details = new JSONArray();
        for (JSONObject theme : call.data.themes) {
            JSONArray products = new JSONArray();
            for (Object id : theme.getJSONArray("products")) {
                JSONObject product = Catalogue.findProduct(call, String.valueOf(id));
                JSONObject item = new JSONObject();
                item.put("productId", product.getString("product_id"));
                item.put("typeId", product.getString("type_id"));
                item.put("productName", product.getString("name"));
                item.put("productImage", product.getString("image_src"));
                item.put("productTag", product.getString("tag"));
                item.put("productRent", product.getString("rent"));
                item.put("appraiseCount", String.valueOf(Catalogue.scores(call.data, product.getString("product_id")).getIntValue("total")));
                products.add(item);
            }
            JSONObject item = new JSONObject();
            item.put("themeImage", theme.getString("image"));
            item.put("themeTitle", theme.getString("title"));
            item.put("themeDesc", theme.getString("desc"));
            item.put("products", products);
            details.add(item);
        }
        call.details = details;
    }

    /** A theme (one more view) with its comment count and its two top comments. */
    static void themeInfo(Call call) {
        JSONObject theme = theme(call, call.s("id"));
        theme.put("viewCount", theme.getIntValue("viewCount") + 1);
        JSONObject details = themeItem(theme);
        details.put("total", String.valueOf(topicComments(call.data, "theme", theme.getString("id")).size()));
        details.put("comments", commentItems(call, top(call.data, "theme", theme.getString("id"))));
        call.details = details;
    }

    static List<JSONObject> topicComments(Data data, String kind, String id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject comment : data.all(data.topicComments, "on", id)) {
            if (comment.getString("kind").equals(kind)) {
                out.add(comment);
            }
        }
        out.sort(Comparator.comparingLong((JSONObject comment) -> comment.getLongValue("datetime")).reversed());
        return out;
    }

    /** The two most praised comments (the latest first among equals), shown with the theme or video. */
    static List<JSONObject> top(Data data, String kind, String id) {
        List<JSONObject> comments = topicComments(data, kind, id);
        comments.sort(Comparator.comparingInt((JSONObject comment) -> -Social.praises(data, kind + "Comment", comment.getString("commentId")).size()));
        return comments.subList(0, Math.min(2, comments.size()));
    }

    static JSONArray commentItems(Call call, List<JSONObject> comments) {
        JSONObject viewer = call.user();
        JSONArray items = new JSONArray();
        for (JSONObject comment : comments) {
            JSONObject author = call.data.find(call.data.users, "uuid", comment.getString("uuid"));
            List<JSONObject> praises = Social.praises(call.data, comment.getString("kind") + "Comment", comment.getString("commentId"));
            JSONObject item = new JSONObject();
            item.put("commentId", comment.getString("commentId"));
            item.put("uid", author.getString("uuid"));
            item.put("nickname", author.getString("nick_name"));
            item.put("headThumb", author.getString("head_thumb"));
            item.put("content", comment.getString("content"));
            item.put("datetime", comment.getString("datetime"));
            item.put("isPraise", Call.yn(viewer != null && call.data.find(praises, "uuid", viewer.getString("uuid")) != null));
            item.put("hot", String.valueOf(praises.size()));
            item.put(comment.getString("kind") + "Id", comment.getString("on"));
            items.add(item);
        }
        return items;
    }

    /** All comments but the two shown with the theme/video (commentId1, commentId2), latest first: details[], paging. */
    static void comments(Call call, String kind, String idKey) {
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject comment : topicComments(call.data, kind, call.s(idKey))) {
            if (!comment.getString("commentId").equals(call.s("commentId1")) && !comment.getString("commentId").equals(call.s("commentId2"))) {
                rest.add(comment);
            }
        }
        call.details = commentItems(call, call.page(rest, call.i("size")));
    }

    /** A comment on a theme/video, or a reply to one (replyCommentId). */
    static void release(Call call, String kind, String idKey) {
        JSONObject user = call.me();
        String id = kind.equals("theme") ? theme(call, call.s(idKey)).getString("id") : video(call).getString("videoId");
        if (call.s("content").trim().isEmpty()) {
            throw Call.fail("评论不能为空！");
        }
        JSONObject comment = new JSONObject();
        comment.put("commentId", call.data.id());
        comment.put("kind", kind);
        comment.put("on", id);
        comment.put("uuid", user.getString("uuid"));
        comment.put("content", call.s("content"));
        comment.put("replyCommentId", call.s("replyCommentId"));
        comment.put("datetime", System.currentTimeMillis());
        call.data.topicComments.add(comment);
    }

    static void praise(Call call, String kind) {
        JSONObject user = call.me();
        JSONObject comment = call.data.find(call.data.topicComments, "commentId", call.s("commentId"));
        if (comment == null || !comment.getString("kind").equals(kind)) {
            throw Call.fail("该评论不存在！");
        }
        Social.praise(call, user, kind + "Comment", comment.getString("commentId"), comment.getString("uuid"), call.s("flag").equals("Y"));
    }

    static JSONObject video(Call call) {
        JSONObject video = call.data.find(call.data.videos, "videoId", call.s("videoId"));
        if (video == null) {
            throw Call.fail("该视频不存在！");
        }
        return video;
    }

    static String videoCollected(JSONObject viewer, JSONObject video) {
        return Call.yn(viewer != null && viewer.getJSONArray("videoCollects").contains(video.getString("videoId")));
    }

    /** A video (one more view): its comment count and top comments, other videos, and the products it shows. */
    static void videoDetails(Call call) {
        JSONObject video = video(call);
        JSONObject viewer = call.user();
        video.put("showCount", video.getIntValue("showCount") + 1);
        JSONObject item = new JSONObject();
        item.put("source", video.getString("videoLink"));
        item.put("background", video.getString("imageSrc"));
        for (String key : new String[] {"title", "desc", "datetime", "showCount"}) {
            item.put(key, video.getString(key));
        }
        item.put("is_collect", videoCollected(viewer, video));
        JSONArray random = new JSONArray();
        for (JSONObject other : call.data.videos) {
            if (other != video) {
                JSONObject product = call.data.find(call.data.products, "product_id", other.getString("productId"));
                JSONObject entry = new JSONObject();
                entry.put("videoId", other.getString("videoId"));
                entry.put("videoType", other.getString("type"));
                entry.put("productId", other.getString("productId"));
                entry.put("productName", product == null ? other.getString("title") : product.getString("name"));
                entry.put("imageSrc", other.getString("imageSrc"));
                entry.put("showCount", other.getString("showCount"));
                entry.put("is_collect", videoCollected(viewer, other));
                random.add(entry);
            }
        }
        JSONArray products = new JSONArray();
        for (Object id : video.getJSONArray("products")) {
            JSONObject product = Catalogue.findProduct(call, String.valueOf(id));
            JSONObject entry = new JSONObject();
            entry.put("productId", product.getString("product_id"));
            entry.put("type_id", product.getString("type_id"));
            entry.put("productName", product.getString("name"));
            entry.put("image_src", product.getString("image_src"));
            entry.put("weekRent", Rentals.money(Rentals.dayPrice(product, 7)));
            products.add(entry);
        }
        JSONObject details = new JSONObject();
        details.put("total", String.valueOf(topicComments(call.data, "video", video.getString("videoId")).size()));
        details.put("video", item);
        details.put("comments", commentItems(call, top(call.data, "video", video.getString("videoId"))));
        details.put("random", random);
        details.put("products", products);
        call.details = details;
    }

    /** flag Y/N collects the video or takes it back; result.flag is the state now. */
    static void videoCollect(Call call) {
        JSONObject user = call.me();
        String id = video(call).getString("videoId");
        JSONArray collects = user.getJSONArray("videoCollects");
        collects.remove(id);
        if (call.s("flag").equals("Y")) {
            collects.add(id);
        }
        call.result.put("flag", Call.yn(collects.contains(id)));
    }

    // ---- coupons, tags, search, rules

    /** Claims a coupon (once per user): it joins the user's coupons. */
    static void receiveCoupon(Call call) {
        JSONObject user = call.me();
        JSONObject template = call.data.find(call.data.couponTemplates, "couponId", call.s("coupon_id"));
        if (template == null) {
            throw Call.fail("该优惠券不存在！");
        }
        for (JSONObject coupon : call.data.all(call.data.coupons, "uuid", user.getString("uuid"))) {
            if (template.getString("couponId").equals(coupon.getString("couponId"))) {
                throw Call.fail("你已经领取过该优惠劵");
            }
        }
        JSONObject coupon = new JSONObject();
        coupon.putAll(template);
        coupon.put("userCouponId", call.data.id());
        coupon.put("uuid", user.getString("uuid"));
        coupon.put("used", "N");
        call.data.coupons.add(coupon);
    }

    /** Shares whose tag holds the label, latest first, as the feed shows them (without comments): details[], paging. */
    static void tagShares(Call call) {
        String label = Social.tagText(call.s("label"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject share : Social.latestFirst(call.data.shares)) {
            if (!label.isEmpty() && Social.tagText(share.getString("tag")).contains(label)) {
                found.add(share);
            }
        }
        JSONArray details = new JSONArray();
        for (JSONObject share : call.page(found, call.i("size"))) {
            JSONObject item = Social.shareItem(call, share, 0);
            item.remove("comments");
            details.add(item);
        }
        call.details = details;
    }

    /**
     * Product search of the 1.5.1 screen: sortName 0 as listed, 1 rent, 2 newest, 3 most rented; sortType 1 ascending,
     * 0 descending. result.size is the number found, result.productId the last one of the page.
     */
    static void search(Call call) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : call.data.products) {
            if (Catalogue.matches(call.s("search_str"), product.getString("name"), product.getString("tag"), product.getString("description"))) {
                found.add(product);
            }
        }
        Comparator<JSONObject> order = null;
        if (call.s("sortName").equals("1")) {
            order = Comparator.comparingDouble(product -> product.getDoubleValue("rent"));
        } else if (call.s("sortName").equals("2")) {
            order = Comparator.comparingLong(product -> product.getLongValue("product_id"));
        } else if (call.s("sortName").equals("3")) {
            order = Comparator.comparingInt(product -> call.data.all(call.data.orders, "productId", product.getString("product_id")).size());
        }
        if (order != null) {
            found.sort(call.s("sortType").equals("1") ? order : order.reversed());
        }
        List<JSONObject> page = call.page(found, call.i("size"));
        JSONObject details = new JSONObject();
        details.put("products", Catalogue.productItems(call, page));
        call.details = details;
        call.result.put("size", String.valueOf(found.size()));
        call.result.put("productId", page.isEmpty() ? "-1" : page.get(page.size() - 1).getString("product_id"));
    }

    /** The rules of a kind (ruleType) and/or of a product (productId; its own and the general ones). */
    static void rules(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject rule : call.data.rules) {
            String product = rule.getString("productId");
            if ((call.s("ruleType").isEmpty() || call.s("ruleType").equals(rule.getString("ruleType")))
                    && (call.s("productId").isEmpty() || product.isEmpty() || product.equals(call.s("productId")))) {
                JSONObject item = new JSONObject();
                for (String key : new String[] {"ruleTitle", "ruleDetails", "ruleDetailsUrl"}) {
                    item.put(key, rule.getString(key));
                }
                list.add(item);
            }
        }
        call.details = object("ruleList", list);
    }

    static void ruleTypes(Call call) {
        call.details = object("types", new JSONArray(new ArrayList<Object>(call.data.ruleTypes)));
    }

    // ---- rental calendar

    /** result.price[]: the rent per day for each number of days from the first tier to the last. */
    static void prices(Call call) {
        JSONObject product = Catalogue.findProduct(call, call.s("product_id"));
        JSONArray tiers = Rentals.tiers(product);
        JSONArray prices = new JSONArray();
        for (int days = tiers.getJSONObject(0).getIntValue("date"); days <= tiers.getJSONObject(tiers.size() - 1).getIntValue("date"); days++) {
            JSONObject price = new JSONObject();
            price.put("date", String.valueOf(days));
            price.put("price", Rentals.money(Rentals.dayPrice(product, days)));
            prices.add(price);
        }
        call.result.put("price", prices);
    }

    /** The last day a rental may reach: settings.bookDays from today. */
    static long lastDay(Data data) {
        return Data.today() + data.settings.getIntValue("bookDays") * Rentals.DAY - 1;
    }

    /** The dates a product can be rented: from tomorrow to the last bookable day (none while it has no stock). */
    static void optionalDates(Call call) {
        JSONObject product = Catalogue.findProduct(call, call.s("product_id"));
        JSONArray ranges = new JSONArray();
        if (product.getIntValue("productState") != 3) {
            JSONObject range = new JSONObject();
            range.put("begin", Data.today() + Rentals.DAY);
            range.put("end", lastDay(call.data));
            ranges.add(range);
        }
        call.details = object("optionalDate", ranges);
    }

    /** The end dates a rental from begin_date may take: from its fewest days (first tier) to settings.maxRentDays. */
    static void endDates(Call call) {
        JSONObject product = Catalogue.findProduct(call, call.s("product_id"));
        long begin = (long) call.f("begin_date");
        JSONObject details = new JSONObject();
        details.put("begin", begin + (Rentals.tiers(product).getJSONObject(0).getIntValue("date") - 1) * Rentals.DAY);
        details.put("end", Math.min(begin + (call.data.settings.getIntValue("maxRentDays") - 1) * Rentals.DAY, lastDay(call.data)));
        call.details = details;
    }

    /** Days in transit to a province ("2".."4"; settings.sendDays, "default" for the others). */
    static String sendDay(Data data, String province) {
        JSONObject days = data.settings.getJSONObject("sendDays");
        return days.containsKey(province) ? days.getString(province) : days.getString("default");
    }

    /** The arrival reminder of the 1.5.1 calendar: product_id, phone and the wanted dates (begin_date, end_date). */
    static void remind(Call call) {
        JSONObject user = call.me();
        String productId = Catalogue.findProduct(call, call.s("product_id")).getString("product_id");
        if (call.s("phone").length() != 11) {
            throw Call.fail("手机号码格式不正确！");
        }
        JSONObject reminder = Catalogue.reminder(call.data, user, productId);
        if (reminder == null) {
            reminder = new JSONObject();
            reminder.put("uuid", user.getString("uuid"));
            reminder.put("productId", productId);
            call.data.reminders.add(reminder);
        }
        reminder.put("phone", call.s("phone"));
        reminder.put("beginDate", (long) call.f("begin_date"));
        reminder.put("endDate", (long) call.f("end_date"));
        reminder.put("datetime", System.currentTimeMillis());
    }

    /** The long-rent products (rentType 长租) with the long-rent banner: details{products[], banners}, paging. */
    static void longProducts(Call call) {
        JSONObject details = new JSONObject();
        details.put("products", Catalogue.productItems(call, call.page(call.data.all(call.data.products, "rentType", "长租"), call.i("size"))));
        details.put("banners", call.data.settings.getJSONObject("longBanner"));
        call.details = details;
    }
}
