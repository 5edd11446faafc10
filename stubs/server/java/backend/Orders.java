/*
 * Stand-in for the app's own backend: addresses, coupons, orders (v1.0: one product rented for 5/10/15 days) with
 * their states, tracking, return pickup reservations and after-sale requests, the payment signatures (Alipay,
 * WeChat; the payment itself is the providers') and Zhima credit.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Orders {
    private Orders() {}

    /** Order states (orderStateId) as the app routes them; the label is orderState. */
    static final int UNPAID = 1, PAID = 2, SHIPPED = 3, IN_USE = 5, TO_APPRAISE = 6, SENT_BACK = 7, INSPECTED = 8,
            DEPOSIT_RETURNED = 9, COMPLETED = 10, CANCELLED = 11, TIMED_OUT = 14;
    static final String[] LABELS = {"", "待支付", "待发货", "已发货", "已发货", "体验中", "待评价", "已寄回", "检测中", "押金已退还",
            "已完成", "已取消", "已冻结", "已关闭", "已超时"};
    /** The order list tabs (order/type/list order_state) and the states each one shows. */
    static final int[][] TABS = {{1, UNPAID}, {2, PAID, SHIPPED, 4}, {4, IN_USE, TO_APPRAISE}, {5, SENT_BACK, INSPECTED},
            {6, DEPOSIT_RETURNED, COMPLETED}};
    /** An unpaid order is kept 30 minutes. */
    static final long PAY_WITHIN = 30 * 60 * 1000L;
    static final List<Integer> RENT_DAYS = Arrays.asList(5, 10, 15);

    static void routes() {
        Backend.route("user/addresses", Orders::addresses);
        Backend.route("user/address/save", call -> saveAddress(call, null));
        Backend.route("user/address/info", call -> call.details = addressItem(address(call)));
        Backend.route("user/address/update", call -> saveAddress(call, address(call)));
        Backend.route("user/address/delete", Orders::deleteAddress);
        Backend.route("user/address/default", call -> makeDefault(call.data, address(call)));
        Backend.route("user/coupon/list", call -> coupons(call, -1));
        Backend.route("user/usable/coupons", call -> coupons(call, call.f("rentAmount")));
        Backend.route("order/info", Orders::info);
        Backend.route("order/save", Orders::save);
        Backend.route("order/pending", Orders::pending);
        Backend.route("order/list", call -> list(call, null));
        Backend.route("order/type/list", call -> list(call, tab(call.i("order_state"))));
        Backend.route("order/details/info", Orders::details);
        Backend.route("order/cancel", Orders::cancel);
        Backend.route("order/delete", Orders::delete);
        Backend.route("express/list/others", Orders::tracking);
        Backend.route("order/reservation/check", Rentals.each("order_number", Orders::reservationCheck));
        Backend.route("order/reservation/save", Orders::reservationSave);
        Backend.route("order/reservation/cancel", Orders::reservationCancel);
        Backend.route("aftersale/service", Rentals.each("orderNumber", Orders::afterSale));
        Backend.route("pay/sign", Orders::alipaySign);
        Backend.route("pay/wechat/order", Orders::wechatOrder);
        Backend.route("pay/notify", Orders::notice);
        Backend.route("pay/zmxy/sign", Orders::zhimaSign);
        Backend.route("pay/zmxy/score", Orders::zhimaScore);
    }

    // ---- addresses

    static JSONObject address(Call call) {
        JSONObject user = call.me();
        JSONObject address = call.data.find(call.data.addresses, "delivery_id", call.s("address_id"));
        if (address == null || !address.getString("uuid").equals(user.getString("uuid"))) {
            throw Call.fail("该地址不存在！");
        }
        return address;
    }

    static JSONObject addressItem(JSONObject address) {
        JSONObject item = new JSONObject();
        for (String key : new String[] {"delivery_id", "name", "phone", "province", "city", "area", "address", "zipcode", "delivery_default"}) {
            item.put(key, address.getString(key));
        }
        return item;
    }

    static void addresses(Call call) {
        JSONArray details = new JSONArray();
        for (JSONObject address : call.data.all(call.data.addresses, "uuid", call.me().getString("uuid"))) {
            details.add(addressItem(address));
        }
        call.details = details;
    }

    static JSONObject defaultAddress(Data data, JSONObject user) {
        for (JSONObject address : data.all(data.addresses, "uuid", user.getString("uuid"))) {
            if (address.getString("delivery_default").equals("Y")) {
                return address;
            }
        }
        return null;
    }

    static void makeDefault(Data data, JSONObject address) {
        for (JSONObject other : data.all(data.addresses, "uuid", address.getString("uuid"))) {
            other.put("delivery_default", "N");
        }
        address.put("delivery_default", "Y");
    }

    /** A new address (update: the given one); a user's first address is the default. */
    static void saveAddress(Call call, JSONObject address) {
        JSONObject user = call.me();
        for (String key : new String[] {"name", "phone", "province", "city", "address"}) {
            if (call.s(key).trim().isEmpty()) {
                throw Call.fail("请填写完整的收货信息！");
            }
        }
        if (address == null) {
            address = new JSONObject();
            address.put("delivery_id", call.data.id());
            address.put("uuid", user.getString("uuid"));
            address.put("delivery_default", "N");
            call.data.addresses.add(address);
        }
        for (String key : new String[] {"name", "phone", "province", "city", "area", "address", "zipcode"}) {
            address.put(key, call.s(key));
        }
        if (call.s("default").equals("Y") || defaultAddress(call.data, user) == null) {
            makeDefault(call.data, address);
        }
    }

    static void deleteAddress(Call call) {
        JSONObject address = address(call);
        call.data.addresses.remove(address);
        List<JSONObject> rest = call.data.all(call.data.addresses, "uuid", address.getString("uuid"));
        if (address.getString("delivery_default").equals("Y") && !rest.isEmpty()) {
            makeDefault(call.data, rest.get(0));
        }
    }

    // ---- coupons

    static boolean expired(JSONObject coupon) {
        return coupon.getLongValue("expireDatetime") < System.currentTimeMillis();
    }

    static boolean usable(JSONObject coupon) {
        return !coupon.getString("used").equals("Y") && !expired(coupon);
    }

    static JSONObject couponItem(JSONObject coupon) {
        JSONObject item = new JSONObject();
        for (String key : new String[] {"userCouponId", "couponName", "imageSrc"}) {
            item.put(key, coupon.getString(key));
        }
        item.put("value", coupon.get("value"));
        item.put("couponRequest", coupon.get("couponRequest"));
        item.put("expireDatetime", coupon.getLongValue("expireDatetime"));
        // CouponAdapter greys a coupon whose expiredFlag is "N": no longer valid
        item.put("expiredFlag", Call.yn(!expired(coupon)));
        // the 1.5.1 checkout reads the coupon it picked here under its own names
        item.put("couponValue", coupon.getString("value"));
        item.put("couponType", coupon.containsKey("couponType") ? coupon.getString("couponType") : "money");
        return item;
    }

    /**
     * The user's unused coupons (rentAmount below 0: all of them, expired ones flagged; else the usable ones whose
     * threshold the rent reaches); page paging: pageNum from 0, result.pageNum the next page, result.more Y/N.
     */
    static void coupons(Call call, double rentAmount) {
        JSONObject user = call.me();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject coupon : call.data.all(call.data.coupons, "uuid", user.getString("uuid"))) {
            if (rentAmount < 0 ? !coupon.getString("used").equals("Y") : usable(coupon) && coupon.getDoubleValue("couponRequest") <= rentAmount) {
                found.add(coupon);
            }
        }
        int size = call.i("pageSize") > 0 ? call.i("pageSize") : 10;
        int page = Math.max(call.i("pageNum"), 0);
        JSONArray details = new JSONArray();
        for (JSONObject coupon : found.subList(Math.min(page * size, found.size()), Math.min(page * size + size, found.size()))) {
            details.add(couponItem(coupon));
        }
        call.details = details;
        call.result.put("pageNum", String.valueOf(page + 1));
        call.result.put("more", Call.yn((page + 1) * size < found.size()));
    }

    // ---- orders

    /** Freight of a delivery: within 广东 15, else the settings' freight. */
    static double freight(Data data, JSONObject address) {
        return address != null && address.getString("province").startsWith("广东") ? 15 : data.settings.getDoubleValue("freight");
    }

    /** The deposit Zhima credit waives for a user (-1: not bound), by score. */
    static double zmAmount(JSONObject user) {
        if (!user.getString("zmFlag").equals("Y")) {
            return -1;
        }
        int score = user.getIntValue("score");
        return score >= 750 ? 1500 : score >= 700 ? 1000 : score >= 650 ? 500 : score >= 600 ? 300 : 0;
    }

    /** order/info: what an order of the product would be for the user (confirmation page). */
    static void info(Call call) {
        JSONObject user = call.me();
        JSONObject product = Catalogue.findProduct(call, call.s("product_id"));
        JSONObject productItem = new JSONObject();
        productItem.put("productName", product.getString("name"));
        productItem.put("image_src", product.getString("image_src"));
        productItem.put("rent", product.get("rent"));
        productItem.put("price", product.get("price"));
        productItem.put("list", product.getString("list"));
        JSONArray coupons = new JSONArray();
        for (JSONObject coupon : call.data.all(call.data.coupons, "uuid", user.getString("uuid"))) {
            if (usable(coupon)) {
                coupons.add(couponItem(coupon));
            }
        }
        JSONObject delivery = defaultAddress(call.data, user);
        JSONObject details = new JSONObject();
        details.put("product", productItem);
        details.put("coupon", coupons);
        details.put("freight", freight(call.data, delivery));
        double zmAmount = zmAmount(user);
        details.put("zmAmount", zmAmount < 0 ? -1 : Math.min(zmAmount, product.getDoubleValue("price")));
        details.put("delivery", delivery == null ? "" : addressItem(delivery));
        call.details = details;
    }

    /** A new unpaid order; result.order_number. */
    static void save(Call call) {
        JSONObject user = call.me();
        JSONObject product = Catalogue.findProduct(call, call.s("product_id"));
        if (product.getIntValue("productState") != 1) {
            throw Call.fail("该商品暂无库存！");
        }
        JSONObject delivery = call.data.find(call.data.addresses, "delivery_id", call.s("delivery_id"));
        if (delivery == null || !delivery.getString("uuid").equals(user.getString("uuid"))) {
            throw Call.fail("请选择收货地址！");
        }
        int time = call.i("time");
        if (!RENT_DAYS.contains(time)) {
            throw Call.fail("请选择体验天数！");
        }
        double rent = time * product.getDoubleValue("rent");
        JSONObject coupon = null;
        if (!call.s("userCouponId").isEmpty()) {
            coupon = call.data.find(call.data.coupons, "userCouponId", call.s("userCouponId"));
            if (coupon == null || !coupon.getString("uuid").equals(user.getString("uuid")) || !usable(coupon)
                    || coupon.getDoubleValue("couponRequest") > rent) {
                throw Call.fail("该优惠券不可用！");
            }
            coupon.put("used", "Y");
        }
        double zmAmount = zmAmount(user);
        double freight = freight(call.data, delivery);
        double couponAmount = coupon == null ? 0 : coupon.getDoubleValue("value");
        long now = System.currentTimeMillis();
        JSONObject order = new JSONObject();
        order.put("orderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + call.data.id());
        order.put("uuid", user.getString("uuid"));
        order.put("productId", product.getString("product_id"));
        order.put("productName", product.getString("name"));
        order.put("imageSrc", product.getString("image_src"));
        order.put("productList", product.getString("list"));
        order.put("price", product.getDoubleValue("price"));
        order.put("stockSource", product.getString("stockSource"));
        order.put("time", time);
        order.put("productRent", product.getDoubleValue("rent"));
        order.put("orderFreight", freight);
        order.put("couponId", coupon == null ? "" : coupon.getString("userCouponId"));
        order.put("couponAmount", couponAmount);
        order.put("zmAmount", zmAmount < 0 ? -1 : Math.min(zmAmount, product.getDoubleValue("price")));
        order.put("depositAmount", product.getDoubleValue("price") - Math.max(order.getDoubleValue("zmAmount"), 0));
        order.put("rentAmount", rent + freight - couponAmount);
        order.put("deliveryId", delivery.getString("delivery_id"));
        order.put("deliveryName", delivery.getString("name"));
        order.put("deliveryPhone", delivery.getString("phone"));
        JSONObject place = new JSONObject();
        for (String key : new String[] {"province", "city", "area", "address"}) {
            place.put(key, delivery.getString(key));
        }
        order.put("delivery", place);
        order.put("paymentType", "");
        order.put("orderStateId", UNPAID);
        order.put("createDatetime", now);
        order.put("acceptTime", "");
        order.put("express", new JSONArray());
        order.put("reservation", "");
        order.put("appraiseId", "");
        order.put("deleted", "N");
        call.data.orders.add(order);
        call.result.put("order_number", order.getString("orderNumber"));
    }

    /** Unpaid orders end after 30 minutes (state 14, the coupon back to the user). */
    static void expire(Data data, JSONObject order) {
        if (order.getIntValue("orderStateId") == UNPAID && System.currentTimeMillis() - order.getLongValue("createDatetime") > PAY_WITHIN) {
            close(data, order, TIMED_OUT);
        }
    }

    static void close(Data data, JSONObject order, int state) {
        order.put("orderStateId", state);
        JSONObject coupon = data.find(data.coupons, "userCouponId", order.getString("couponId"));
        if (coupon != null) {
            coupon.put("used", "N");
        }
    }

    /** The user's order of the body's order_number (key: the app sends orderNumber on some calls). */
    static JSONObject order(Call call, String key) {
        JSONObject user = call.me();
        JSONObject order = call.data.find(call.data.orders, "orderNumber", call.s(key));
        if (order == null || !order.getString("uuid").equals(user.getString("uuid")) || order.getString("deleted").equals("Y")) {
            throw Call.fail("该订单不存在！");
        }
        expire(call.data, order);
        return order;
    }

    /** An order as the lists and detail screens read it (state label included). */
    static JSONObject orderItem(JSONObject order) {
        JSONObject item = new JSONObject();
        for (String key : new String[] {"orderNumber", "productId", "productName", "imageSrc", "productList", "stockSource", "couponId",
                "deliveryId", "deliveryName", "deliveryPhone", "paymentType"}) {
            item.put(key, order.getString(key));
        }
        for (String key : new String[] {"productRent", "orderFreight", "couponAmount", "depositAmount", "rentAmount", "zmAmount"}) {
            item.put(key, order.getDoubleValue(key));
        }
        item.put("time", order.getIntValue("time"));
        item.put("orderStateId", order.getIntValue("orderStateId"));
        item.put("orderState", LABELS[order.getIntValue("orderStateId")]);
        item.put("createDatetime", order.getLongValue("createDatetime"));
        item.put("acceptTime", order.get("acceptTime"));
        JSONObject place = order.getJSONObject("delivery");
        item.put("deliveryAddress", place.getString("province") + place.getString("city") + place.getString("area") + place.getString("address"));
        return item;
    }

    static int[] tab(int code) {
        for (int[] tab : TABS) {
            if (tab[0] == code) {
                return Arrays.copyOfRange(tab, 1, tab.length);
            }
        }
        throw Call.fail("订单类型不正确！");
    }

    /** The user's orders (of the tab's states, or all), latest first: details[], cursor paging. */
    static void list(Call call, int[] states) {
        JSONObject user = call.me();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : call.data.all(call.data.orders, "uuid", user.getString("uuid"))) {
            expire(call.data, order);
            int state = order.getIntValue("orderStateId");
            if (order.getString("deleted").equals("N") && (states == null || Arrays.stream(states).anyMatch(s -> s == state))) {
                found.add(0, order);
            }
        }
        JSONArray details = new JSONArray();
        for (JSONObject order : call.page(found, call.i("size"))) {
            JSONObject item = orderItem(order);
            if (underReview(call.data, order)) {
                item.put("orderState", "售后审核中");
            }
            details.add(item);
        }
        call.details = details;
    }

    static JSONObject productPart(JSONObject order) {
        JSONObject product = new JSONObject();
        product.put("productName", order.getString("productName"));
        product.put("image_src", order.getString("imageSrc"));
        product.put("list", order.getString("productList"));
        product.put("price", order.getDoubleValue("price"));
        return product;
    }

    /** order/pending: an unpaid order to pay again (order.orderJson is the product id the app reads). */
    static void pending(Call call) {
        JSONObject order = order(call, "order_number");
        if (order.getIntValue("orderStateId") != UNPAID) {
            throw Call.fail("该订单已不是待支付订单！");
        }
        JSONObject item = orderItem(order);
        item.put("orderJson", order.getString("productId"));
        JSONObject details = new JSONObject();
        details.put("delivery", order.getJSONObject("delivery"));
        details.put("product", productPart(order));
        details.put("order", item);
        call.details = details;
    }

    /** order/details/info: product, order and the latest tracking event ("" before any). */
    static void details(Call call) {
        JSONObject order = order(call, "order_number");
        JSONArray express = order.getJSONArray("express");
        JSONObject details = new JSONObject();
        details.put("product", productPart(order));
        details.put("order", orderItem(order));
        details.put("express", express.isEmpty() ? "" : express.get(express.size() - 1));
        call.details = details;
    }

    /** The tracking events, latest first; of a 1.5.1 order number (orderNo), those of its sub-orders, each once. */
    static void tracking(Call call) {
        JSONArray events = new JSONArray();
        List<JSONObject> orders = call.data.order(call.s("orderNumber")) != null ? Arrays.asList(order(call, "orderNumber")) : Rentals.group(call, call.s("orderNumber"));
        for (JSONObject order : orders) {
            for (Object event : order.getJSONArray("express")) {
                if (!events.contains(event)) {
                    events.add(0, event);
                }
            }
        }
        events.sort(Comparator.comparingLong(event -> -((JSONObject) event).getLongValue("expressAcceptTime")));
        call.details = events;
    }

    static void event(JSONObject order, String text) {
        JSONObject event = new JSONObject();
        event.put("expressAcceptTime", System.currentTimeMillis());
        event.put("orderStateDetails", text);
        order.getJSONArray("express").add(event);
    }

    /**
     * Cancels an unpaid order (state 11, the coupon back). StayCommentActivity also "deletes" a finished order with
     * this call (its dialog says 订单已删除): an order waiting for or done with its appraisal is taken off the lists.
     */
    static void cancel(Call call) {
        JSONObject order = order(call, "order_number");
        int state = order.getIntValue("orderStateId");
        if (state == UNPAID || state == 12 || state == 13) {
            close(call.data, order, CANCELLED);
        } else if (state == TO_APPRAISE || state == COMPLETED) {
            order.put("deleted", "Y");
        } else {
            throw Call.fail("该订单不能取消！");
        }
    }

    /** Takes a closed or finished order off the user's lists. */
    static void delete(Call call) {
        JSONObject order = order(call, "order_number");
        int state = order.getIntValue("orderStateId");
        if (state != TO_APPRAISE && state != COMPLETED && state != CANCELLED && state != TIMED_OUT) {
            throw Call.fail("该订单不能删除！");
        }
        order.put("deleted", "Y");
    }

    /** The user's order of the product that waits for its appraisal (order/appraise/save sends only the product). */
    static JSONObject awaitingAppraisal(Call call, JSONObject user, String productId) {
        for (JSONObject order : call.data.all(call.data.orders, "uuid", user.getString("uuid"))) {
            int state = order.getIntValue("orderStateId");
            if (order.getString("productId").equals(productId) && order.getString("appraiseId").isEmpty()
                    && state >= TO_APPRAISE && state <= COMPLETED) {
                return order;
            }
        }
        throw Call.fail("没有待评价的订单！");
    }

    static void appraised(JSONObject order, String appraiseId) {
        order.put("appraiseId", appraiseId);
        if (order.getIntValue("orderStateId") == TO_APPRAISE) {
            order.put("orderStateId", COMPLETED);
        }
    }

    /**
     * pay/notify, the payment providers' notice that a trade is paid: Alipay's names it (out_trade_no), WeChat's the
     * prepay id this server made for it ("wx" + the trade). A trade is a 1.0 order number, a checkout's paymentNo or a
     * 1.5.1 orderNo; its orders are paid by the method they were last signed for.
     */
    static void notice(Call call) {
        // Only out_trade_no or prepay_id is read. An Alipay notice also carries sign and
        // trade_status, and this code reads neither of them. Any notice naming a known trade
        // therefore marks that trade's unpaid orders paid.
        String trade = call.s("out_trade_no").isEmpty() ? call.s("prepay_id").replaceFirst("^wx", "") : call.s("out_trade_no");
        boolean found = false;
        for (JSONObject order : call.data.orders) {
            if (trade.equals(order.getString("orderNumber")) || trade.equals(order.getString("orderNo")) || trade.equals(order.getString("paymentNo"))) {
                paid(order, order.getString("paymentRequest"));
                found = true;
            }
        }
        if (!found) {
            throw Call.fail("该订单不存在！");
        }
    }

    /** The order is paid (on the providers' notice). */
    static void paid(JSONObject order, String paymentType) {
        if (order.getIntValue("orderStateId") == UNPAID) {
            order.put("orderStateId", PAID);
            order.put("paymentType", paymentType);
            event(order, "订单已支付，等待发货");
        }
    }

    // ---- return pickup and after-sale

    static void reservationCheck(Call call) {
        JSONObject order = order(call, "order_number");
        JSONObject details = new JSONObject();
        details.put("receiptAddress", call.data.settings.getString("receiptAddress"));
        details.put("acceptTime", order.get("acceptTime"));
        details.put("reservation", order.get("reservation"));
        call.details = details;
    }

    /** Books the courier pickup of an order in use; reservationSuccess Y once the operators confirm a courier. */
    static void reservationSave(Call call) {
        JSONObject order = order(call, "order_number");
        if (order.getIntValue("orderStateId") != IN_USE) {
            throw Call.fail("该订单不能预约取件！");
        }
        if (!"".equals(order.get("reservation"))) {
            throw Call.fail("该订单已预约取件！");
        }
        for (String key : new String[] {"name", "phone", "address", "date_time"}) {
            if (call.s(key).trim().isEmpty()) {
                throw Call.fail("请填写完整的取件信息！");
            }
        }
        JSONObject reservation = reservation(call.data, order, call.s("name"), call.s("phone"), call.s("address"), call.s("date_time"));
        JSONObject details = new JSONObject();
        details.put("reservationId", reservation.getString("reservationId"));
        call.details = details;
    }

    /** The order's new return booking (reservationSuccess N until a courier is confirmed). */
    static JSONObject reservation(Data data, JSONObject order, String name, String phone, String address, String dateTime) {
        JSONObject created = new JSONObject();
        created.put("time", System.currentTimeMillis());
        JSONObject reservation = new JSONObject();
        reservation.put("reservationId", data.id());
        reservation.put("reservationSuccess", "N");
        reservation.put("orderNumber", order.getString("orderNumber"));
        reservation.put("reservationName", name);
        reservation.put("reservationPhone", phone);
        reservation.put("backAddress", address);
        reservation.put("dateTime", dateTime);
        reservation.put("expressCompany", "");
        reservation.put("expressName", "");
        reservation.put("expressPhone", "");
        reservation.put("reservationCreateDatetime", created);
        order.put("reservation", reservation);
        return reservation;
    }

    /** Cancels a pickup booking the operators have not confirmed yet. */
    static void reservationCancel(Call call) {
        JSONObject user = call.me();
        for (JSONObject order : call.data.all(call.data.orders, "uuid", user.getString("uuid"))) {
            Object reservation = order.get("reservation");
            if (reservation instanceof JSONObject && ((JSONObject) reservation).getString("reservationId").equals(call.s("reservationId"))) {
                if (((JSONObject) reservation).getString("reservationSuccess").equals("Y")) {
                    throw Call.fail("快递员已接单，不能取消预约！");
                }
                order.put("reservation", "");
                return;
            }
        }
        throw Call.fail("该预约不存在！");
    }

    /** Whether an after-sale request of the order waits for the operators (the lists then show it 售后审核中). */
    static boolean underReview(Data data, JSONObject order) {
        for (JSONObject request : data.all(data.afterSales, "orderNumber", order.getString("orderNumber"))) {
            if (request.getString("state").equals("审核中")) {
                return true;
            }
        }
        return false;
    }

    /** A refund/exchange/delay request on a paid order, reviewed by the operators; one open request per order. */
    static void afterSale(Call call) {
        JSONObject order = order(call, "orderNumber");
        int state = order.getIntValue("orderStateId");
        if (state < PAID || state > IN_USE) {
            throw Call.fail("该订单不能申请售后！");
        }
        if (underReview(call.data, order)) {
            throw Call.fail("该订单的售后申请正在审核中！");
        }
        if (call.s("reason").trim().isEmpty()) {
            throw Call.fail("请选择申请原因！");
        }
        JSONObject request = new JSONObject();
        request.put("serviceId", call.data.id());
        request.put("orderNumber", order.getString("orderNumber"));
        request.put("uuid", order.getString("uuid"));
        for (String key : new String[] {"type", "reason", "supplement", "explain", "image"}) {
            request.put(key, call.s(key));
        }
        request.put("state", "审核中");
        request.put("datetime", System.currentTimeMillis());
        call.data.afterSales.add(request);
    }

    // ---- payment and credit

    /** The stand-in's signing key: HMAC-SHA256, Base64 (the providers check it, not the app). */
    static String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("backend-stand-in-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject unpaid(Call call) {
        JSONObject order = order(call, "order_number");
        if (order.getIntValue("orderStateId") != UNPAID) {
            throw Call.fail("该订单已不是待支付订单！");
        }
        return order;
    }

    static String amount(JSONObject order) {
        return String.format("%.2f", order.getDoubleValue("rentAmount") + order.getDoubleValue("depositAmount"));
    }

    /** pay/sign: details = the signed Alipay order string for PayTask.pay(). */
    static void alipaySign(Call call) {
        JSONObject order = unpaid(call);
        String content = "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + order.getString("orderNumber")
                + "\"&subject=\"" + order.getString("productName") + "\"&body=\"" + order.getString("productName") + "\"&total_fee=\""
                + amount(order) + "\"&notify_url=\"https://api.shop.example/iOS/1.0/pay/notify\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        order.put("paymentRequest", "支付宝");
        // The order string declares sign_type RSA, but the value under sign is the HMAC-SHA256
        // digest from sign(). Alipay checks a string of that sign type as an RSA signature made
        // with the merchant's private key, so it would not accept this one.
        call.details = content + "&sign=\"" + sign(content) + "\"&sign_type=\"RSA\"";
    }

    /** pay/wechat/order: the prepay fields the app hands to WeChat's PayReq. */
    static void wechatOrder(Call call) {
        JSONObject order = unpaid(call);
        JSONObject details = new JSONObject();
        details.put("appid", "YOUR_WECHAT_APP_ID");
        details.put("partnerid", "1900000109");
        details.put("prepayid", "wx" + order.getString("orderNumber"));
        details.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        details.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        details.put("package", "Sign=WXPay");
        details.put("sign", sign(details.toJSONString()));
        order.put("paymentRequest", "微信支付");
        call.details = details;
    }

    /** pay/zmxy/sign: the param/sign the Zhima SDK authorises with (the ID card kept until the score comes). */
    static void zhimaSign(Call call) {
        JSONObject user = call.me();
        if (call.s("certNo").isEmpty() || call.s("name").isEmpty()) {
            throw Call.fail("请填写姓名和身份证号！");
        }
        user.put("certNo", call.s("certNo"));
        user.put("certName", call.s("name"));
        String param = "identity_type=" + call.s("identityType") + "&identity_param={\"certNo\":\"" + call.s("certNo") + "\",\"name\":\""
                + call.s("name") + "\",\"certType\":\"" + call.s("certType") + "\"}&biz_params={\"auth_code\":\"M_APPSDK\"}";
        JSONObject details = new JSONObject();
        details.put("param", param);
        details.put("sign", sign(param));
        call.details = details;
    }

    /**
     * pay/zmxy/score: with the SDK's params the authorisation is done and the score read from Zhima (binding the
     * credit: zmFlag, score, lastDate); without, the score last read.
     */
    static void zhimaScore(Call call) {
        JSONObject user = call.me();
        if (!call.s("params").isEmpty()) {
            String certNo = call.s("certNo").isEmpty() ? user.getString("certNo") : call.s("certNo");
            // Zhima is not asked for anything here. The params value is only tested for being
            // non-empty. The score comes from the local zhimaScores table, looked up by ID number,
            // so a certNo missing from that table is the only case that fails the authorisation.
            if (!call.data.zhimaScores.containsKey(certNo)) {
                throw Call.fail("芝麻信用授权失败！");
            }
            user.put("certNo", certNo);
            if (!call.s("certName").isEmpty()) {
                user.put("certName", call.s("certName"));
            }
            user.put("zmFlag", "Y");
            user.put("score", call.data.zhimaScores.getIntValue(certNo));
            user.put("lastDate", System.currentTimeMillis());
        } else if (!user.getString("zmFlag").equals("Y")) {
            throw Call.fail("您还没有授权芝麻信用！");
        }
        JSONObject details = new JSONObject();
        details.put("score", user.getIntValue("score"));
        details.put("lastDate", user.getLongValue("lastDate"));
        call.details = details;
    }
}
