/*
 * Stand-in for the app's own backend: the catalogue (home tabs, banners, products, collects, arrival reminders,
 * product search) and the appraisals (口碑) with their praise.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Catalogue {
    private Catalogue() {}

    static void routes() {
        Backend.route("productTypes", call -> call.details = new JSONArray(new ArrayList<Object>(call.data.productTypes)));
        Backend.route("banners", Catalogue::banners);
        Backend.route("products", Catalogue::products);
        Backend.route("product/{1}", Catalogue::product);
        Backend.route("product/{id}/collect", Catalogue::collect);
        Backend.route("product/remind/check", Catalogue::remindCheck);
        Backend.route("product/remind", Catalogue::remind);
        Backend.route("search/products", Catalogue::search);
        Backend.route("user/collects", Catalogue::userCollects);
        Backend.route("product/{id}/appraises/data", Catalogue::appraisalScores);
        Backend.route("product/{1}/appraises", Catalogue::appraisals);
        Backend.route("product/appraise/save", call -> saveAppraisal(call, false));
        Backend.route("order/appraise/save", call -> saveAppraisal(call, true));
        Backend.route("appraise/{id}/praise", Catalogue::praiseAppraisal);
        Backend.route("user/appraises", Catalogue::userAppraisals);
    }


    /** The home carousel; with no banner the call fails (the app's carousel needs at least one). */
    static void banners(Call call) {
        if (call.data.banners.isEmpty()) {
            throw Call.fail("暂无轮播图！");
        }
        JSONArray details = new JSONArray();
        for (JSONObject banner : call.data.banners) {
            JSONObject item = new JSONObject();
            item.put("image_src", banner.getString("image_src"));
            item.put("link", banner.getString("link"));
            details.add(item);
        }
        call.details = details;
    }

    static JSONObject findProduct(Call call, String productId) {
        JSONObject product = call.data.find(call.data.products, "product_id", productId);
        if (product == null) {
            throw Call.fail("该商品不存在！");
        }
        return product;
    }

    /** A product in a list: ids, name, pictures, rent per day, scores, the viewer's collect flag. */
    static JSONObject productItem(Data data, JSONObject product, JSONObject viewer) {
        JSONObject item = new JSONObject();
        for (String key : new String[] {"product_id", "type_id", "name", "image_src", "tag", "description"}) {
            item.put(key, product.getString(key));
        }
        item.put("rent", product.get("rent"));
        item.putAll(scores(data, product.getString("product_id")));
        item.remove("total");
        item.put("is_collect", Call.yn(viewer != null && viewer.getJSONArray("collects").contains(product.getString("product_id"))));
        return item;
    }

    static JSONArray productItems(Call call, List<JSONObject> products) {
        JSONArray items = new JSONArray();
        for (JSONObject product : products) {
            items.add(productItem(call.data, product, call.user()));
        }
        return items;
    }

    /**
     * products of a type (type_id 0 = all): details.products[], cursor paging. A cursor past the end (products gone
     * since the last page) fails with the page as message: the home feed reads it as JSON, an empty result.start
     * telling it nothing is left.
     */
    static void products(Call call) {
        List<JSONObject> products = call.s("type_id").equals("0") ? call.data.products : call.data.all(call.data.products, "type_id", call.s("type_id"));
        if (call.i("start") > 0 && call.i("start") >= products.size()) {
            throw Call.fail("{\"details\":{\"products\":[]},\"result\":{\"start\":\"\",\"more\":0}}");
        }
        JSONObject details = new JSONObject();
        details.put("products", productItems(call, call.page(products, call.i("size"))));
        call.details = details;
    }

    /** product/{1}: the product, similar ones (same type), its video and its first appraisals. */
    static void product(Call call) {
        JSONObject product = findProduct(call, call.s("product_id"));
        JSONObject viewer = call.user();
        JSONObject products = productItem(call.data, product, viewer);
        for (String key : new String[] {"image_list_src", "details_url", "buyUrl"}) {
            products.put(key, product.getString(key));
        }
        products.put("productState", product.getIntValue("productState"));
        products.put("price", product.get("price"));
        List<JSONObject> similar = new ArrayList<>();
        for (JSONObject other : call.data.all(call.data.products, "type_id", product.getString("type_id"))) {
            if (other != product) {
                similar.add(other);
            }
        }
        List<JSONObject> appraisals = visibleAppraisals(call.data.all(call.data.appraisals, "product_id", product.getString("product_id")), null);
        JSONObject appraise = new JSONObject();
        appraise.put("zmFlag", viewer == null ? "N" : viewer.getString("zmFlag"));
        appraise.put("total", appraisals.size());
        appraise.put("list", appraisalItems(call, appraisals.subList(0, Math.min(3, appraisals.size()))));
        JSONObject details = new JSONObject();
        details.put("products", products);
        details.put("similar_products", productItems(call, similar));
        details.put("video", product.get("video") == null ? "" : product.get("video"));
        details.put("product_appraise", appraise);
        call.details = details;
    }

    /** collect Y/N; details.flag "1" collected now, "0" not. */
    static void collect(Call call) {
        JSONObject user = call.me();
        String productId = findProduct(call, call.s("product_id")).getString("product_id");
        JSONArray collects = user.getJSONArray("collects");
        collects.remove(productId);
        if (call.s("collect").equals("Y")) {
            collects.add(productId);
        }
        JSONObject details = new JSONObject();
        details.put("flag", collects.contains(productId) ? "1" : "0");
        call.details = details;
    }

    /** result.flag: "N" no arrival reminder of the user for the product yet, "Y" set. */
    static void remindCheck(Call call) {
        JSONObject user = call.me();
        call.result.put("flag", Call.yn(reminder(call.data, user, call.s("productId")) != null));
    }

    static JSONObject reminder(Data data, JSONObject user, String productId) {
        for (JSONObject reminder : data.all(data.reminders, "uuid", user.getString("uuid"))) {
            if (reminder.getString("productId").equals(productId)) {
                return reminder;
            }
        }
        return null;
    }

    /** Sets the arrival reminder (an SMS to the phone when the product is back). */
    static void remind(Call call) {
        JSONObject user = call.me();
        String productId = findProduct(call, call.s("productId")).getString("product_id");
        if (call.s("phone").length() != 11) {
            throw Call.fail("手机号码格式不正确！");
        }
        JSONObject reminder = reminder(call.data, user, productId);
        if (reminder == null) {
            reminder = new JSONObject();
            reminder.put("uuid", user.getString("uuid"));
            reminder.put("productId", productId);
            call.data.reminders.add(reminder);
        }
        reminder.put("phone", call.s("phone"));
        reminder.put("datetime", System.currentTimeMillis());
    }

    static boolean matches(String searched, String... texts) {
        String needle = searched.trim().toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /** Products whose name, tag or description holds search_str: details.products[], cursor paging. */
    static void search(Call call) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : call.data.products) {
            if (matches(call.s("search_str"), product.getString("name"), product.getString("tag"), product.getString("description"))) {
                found.add(product);
            }
        }
        JSONObject details = new JSONObject();
        details.put("products", productItems(call, call.page(found, call.i("size"))));
        call.details = details;
    }

    /** The products a user (uuid) collected, latest first: details.products[]. */
    static void userCollects(Call call) {
        JSONObject target = Social.target(call);
        List<JSONObject> products = new ArrayList<>();
        JSONArray collects = target.getJSONArray("collects");
        for (int i = collects.size() - 1; i >= 0; i--) {
            JSONObject product = call.data.find(call.data.products, "product_id", collects.get(i));
            if (product != null) {
                products.add(product);
            }
        }
        JSONObject details = new JSONObject();
        details.put("products", productItems(call, call.page(products, call.i("size"))));
        call.details = details;
    }

    /** Appraisals shown to a viewer, latest first: the reviewed ones (checked Y), and the viewer's own. */
    static List<JSONObject> visibleAppraisals(List<JSONObject> appraisals, JSONObject viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject appraisal : appraisals) {
            if (appraisal.getString("checked").equals("Y") || viewer != null && viewer.getString("uuid").equals(appraisal.getString("uuid"))) {
                out.add(0, appraisal);
            }
        }
        return out;
    }

    /** Average scores of a product's reviewed appraisals (one decimal) and their number. */
    static JSONObject scores(Data data, String productId) {
        List<JSONObject> appraisals = visibleAppraisals(data.all(data.appraisals, "product_id", productId), null);
        double[] sums = new double[3];
        String[] keys = {"first_score", "second_score", "third_score"};
        for (JSONObject appraisal : appraisals) {
            for (int i = 0; i < 3; i++) {
                sums[i] += appraisal.getDoubleValue(keys[i]);
            }
        }
        JSONObject scores = new JSONObject();
        int n = Math.max(appraisals.size(), 1);
        for (int i = 0; i < 3; i++) {
            scores.put(keys[i], round(sums[i] / n));
        }
        scores.put("avg_score", round((sums[0] + sums[1] + sums[2]) / 3 / n));
        scores.put("total", appraisals.size());
        return scores;
    }

    static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /** An appraisal in a list: author, date, scores, text, pictures, praise count and the viewer's praise flag. */
    static JSONArray appraisalItems(Call call, List<JSONObject> appraisals) {
        JSONObject viewer = call.user();
        JSONArray items = new JSONArray();
        for (JSONObject appraisal : appraisals) {
            JSONObject author = call.data.find(call.data.users, "uuid", appraisal.getString("uuid"));
            JSONObject item = new JSONObject();
            for (String key : new String[] {"appraise_id", "uuid", "product_id", "details", "image_list_src", "productAppraiseType"}) {
                item.put(key, appraisal.getString(key));
            }
            item.put("nickname", author.getString("nick_name"));
            item.put("head_thumb", author.getString("head_thumb"));
            item.put("datetime", appraisal.getLongValue("datetime"));
            double sum = 0;
            for (String key : new String[] {"first_score", "second_score", "third_score"}) {
                item.put(key, appraisal.getDoubleValue(key));
                sum += appraisal.getDoubleValue(key);
            }
            item.put("avg_score", round(sum / 3));
            List<JSONObject> praises = Social.praises(call.data, "appraise", appraisal.getString("appraise_id"));
            item.put("praise_count", praises.size());
            item.put("is_praise", Call.yn(viewer != null && call.data.find(praises, "uuid", viewer.getString("uuid")) != null));
            items.add(item);
        }
        return items;
    }

    static void appraisalScores(Call call) {
        JSONObject details = new JSONObject();
        details.put("score", scores(call.data, findProduct(call, call.s("product_id")).getString("product_id")));
        call.details = details;
    }

    /** A product's appraisals: details[] (array), cursor paging. */
    static void appraisals(Call call) {
        String productId = findProduct(call, call.s("product_id")).getString("product_id");
        List<JSONObject> appraisals = visibleAppraisals(call.data.all(call.data.appraisals, "product_id", productId), call.user());
        call.details = appraisalItems(call, call.page(appraisals, call.i("size")));
    }

    /** A user's (uuid) appraisals: details.appraises[], cursor paging. */
    static void userAppraisals(Call call) {
        JSONObject target = Social.target(call);
        List<JSONObject> appraisals = visibleAppraisals(call.data.all(call.data.appraisals, "uuid", target.getString("uuid")), call.user());
        JSONObject details = new JSONObject();
        details.put("appraises", appraisalItems(call, call.page(appraisals, call.i("size"))));
        call.details = details;
    }

    /**
     * A new appraisal, shown once reviewed (checked N until then). From an order (order/appraise/save) it is the
     * review of the user's order of that product that waits for one.
     */
    static void saveAppraisal(Call call, boolean ofOrder) {
        JSONObject user = call.me();
        String productId = findProduct(call, call.s("product_id")).getString("product_id");
        if (call.s("detail").trim().isEmpty()) {
            throw Call.fail("请输入您对产品的评价！");
        }
        JSONObject order = ofOrder ? Orders.awaitingAppraisal(call, user, productId) : null;
        JSONObject appraisal = new JSONObject();
        appraisal.put("appraise_id", call.data.id());
        appraisal.put("product_id", productId);
        appraisal.put("uuid", user.getString("uuid"));
        appraisal.put("order_number", order == null ? "" : order.getString("orderNumber"));
        appraisal.put("details", call.s("detail"));
        appraisal.put("image_list_src", call.s("image_list_src"));
        appraisal.put("first_score", Math.min(Math.max(call.f("first_Score"), 0), 5));
        appraisal.put("second_score", Math.min(Math.max(call.f("second_Score"), 0), 5));
        appraisal.put("third_score", Math.min(Math.max(call.f("third_Score"), 0), 5));
        appraisal.put("datetime", System.currentTimeMillis());
        appraisal.put("productAppraiseType", ofOrder ? "ORDER" : "OPEN");
        appraisal.put("checked", "N");
        call.data.appraisals.add(appraisal);
        if (order != null) {
            Orders.appraised(order, appraisal.getString("appraise_id"));
        }
    }

    static void praiseAppraisal(Call call) {
        JSONObject user = call.me();
        JSONObject appraisal = call.data.find(call.data.appraisals, "appraise_id", call.s("product_appraise_id"));
        if (appraisal == null) {
            throw Call.fail("该口碑不存在！");
        }
        Social.praise(call, user, "appraise", appraisal.getString("appraise_id"), appraisal.getString("uuid"), call.s("praise").equals("Y"));
    }
}
