/*
 * Stand-in for the app's own backend: the 1.5.1 rentals. The cart (entries of products rented for one period, priced
 * by the products' rent tiers), its checkout into orders (one order number orderNo per cart entry, one sub-order per
 * product, kept in the same Data.orders as the 1.0 orders with their fields, so the 1.0 order screens list them too;
 * all orders of one checkout share a paymentNo), their payment signature, details, returns and refunds. Amounts go out
 * as "0.00" strings.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class Rentals {
    private Rentals() {}

    static final long DAY = 24 * 3600 * 1000L;

    static void routes() {
        Backend.route("shopping/list", Rentals::cart);
        Backend.route("shopping/order/init", Rentals::checkout);
        Backend.route("shopping/order/save", Rentals::save);
        Backend.route("shopping/paySign", Rentals::paySign);
        Backend.route("orderInfo/details/info", Rentals::details);
        Backend.route("orderInfo/delete", Rentals::delete);
        Backend.route("orderInfo/reservation/list", Rentals::returnable);
        Backend.route("order/reservation/check", Other.V, Rentals::dropOffPoints);
        Backend.route("orderInfo/reservation/save", call -> giveBack(call, false));
        Backend.route("orderInfo/reservation/express", call -> giveBack(call, true));
        Backend.route("orderInfo/renewal/successInfo", Rentals::ofPayment);
        Backend.route("orderInfo/refund/info", Rentals::serviceInfo);
        Backend.route("orderInfo/refund/detail", Rentals::refund);
        Backend.route("orderInfo/refund/allDetail", Rentals::refunds);
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    // ---- rent tiers

    /** The product's rent tiers {date (days from), price (per day)}; without any, its rent from one day on. */
    static JSONArray tiers(JSONObject product) {
        JSONArray tiers = product.getJSONArray("prices");
        if (tiers == null || tiers.isEmpty()) {
            JSONObject tier = new JSONObject();
            tier.put("date", 1);
            tier.put("price", product.get("rent"));
            tiers = new JSONArray(Arrays.<Object>asList(tier));
        }
        return tiers;
    }

    /** The rent per day for a rental of so many days: the last tier reached, or the first. */
    static double dayPrice(JSONObject product, int days) {
        JSONArray tiers = tiers(product);
        double price = tiers.getJSONObject(0).getDoubleValue("price");
        for (int i = 0; i < tiers.size(); i++) {
            if (tiers.getJSONObject(i).getIntValue("date") <= days) {
                price = tiers.getJSONObject(i).getDoubleValue("price");
            }
        }
        return price;
    }

    /** Days of a rental, both ends counted (as the calendar counts them). */
    static int days(long begin, long end) {
        return (int) ((end - begin) / DAY) + 1;
    }

    // ---- cart

    static int days(JSONObject entry) {
        return days(entry.getLongValue("beginDate"), entry.getLongValue("endDate"));
    }

    static List<JSONObject> products(Call call, JSONObject entry) {
        List<JSONObject> products = new ArrayList<>();
        for (Object item : entry.getJSONArray("products")) {
            products.add(Catalogue.findProduct(call, ((JSONObject) item).getString("productId")));
        }
        return products;
    }

    static double rent(Call call, JSONObject entry) {
        double rent = 0;
        for (JSONObject product : products(call, entry)) {
            rent += dayPrice(product, days(entry)) * days(entry);
        }
        return rent;
    }

    /** The user's cart entry of a listId. */
    static JSONObject entry(Call call, JSONObject user, String listId) {
        JSONObject entry = call.data.find(call.data.carts, "listId", listId);
        if (entry == null || !entry.getString("uuid").equals(user.getString("uuid"))) {
            throw Call.fail("购物车中没有该商品！");
        }
        return entry;
    }

    /** A product of a cart entry as the cart and checkout list it (attributes: the chosen kind, rentDay: its days). */
    static JSONObject cartProduct(JSONObject entry, int index, JSONObject product) {
        JSONObject item = new JSONObject();
        item.put("productName", product.getString("name"));
        item.put("imageSrc", product.getString("image_src"));
        item.put("attributes", entry.getJSONArray("products").getJSONObject(index).getString("attributes"));
        item.put("rentDay", String.valueOf(days(entry)));
        return item;
    }

    /** The user's cart; faceFlag: face verification is still needed before checkout. */
    static void cart(Call call) {
        JSONObject user = call.me();
        JSONArray list = new JSONArray();
        for (JSONObject entry : call.data.all(call.data.carts, "uuid", user.getString("uuid"))) {
            JSONArray products = new JSONArray();
            List<JSONObject> found = products(call, entry);
            for (int i = 0; i < found.size(); i++) {
                JSONObject item = cartProduct(entry, i, found.get(i));
                item.put("productId", found.get(i).getString("product_id"));
                item.put("typeId", found.get(i).getString("type_id"));
                products.add(item);
            }
            JSONObject item = new JSONObject();
            item.put("listId", entry.getIntValue("listId"));
            item.put("beginDate", entry.getString("beginDate"));
            item.put("endDate", entry.getString("endDate"));
            item.put("rentAmount", money(rent(call, entry)));
            item.put("products", products);
            list.add(item);
        }
        JSONObject details = new JSONObject();
        details.put("list", list);
        details.put("faceFlag", !Other.yes(user, "face"));
        call.details = details;
    }

    static List<JSONObject> entries(Call call, JSONObject user, JSONArray listIds) {
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; listIds != null && i < listIds.size(); i++) {
            entries.add(entry(call, user, listIds.get(i) instanceof JSONObject ? listIds.getJSONObject(i).getString("listId") : listIds.getString(i)));
        }
        if (entries.isEmpty()) {
            throw Call.fail("请选择要下单的商品！");
        }
        return entries;
    }

    /** 1: Zhima credit not authorised, 2: face not verified, 0: the deposit may be waived. */
    static int checkFlag(JSONObject user) {
        return !Other.yes(user, "zmFlag") ? 1 : !Other.yes(user, "face") ? 2 : 0;
    }

    /** The deposit the user's credit waives on so much deposit (only once the checks are done). */
    static double relief(JSONObject user, double deposit) {
        return checkFlag(user) == 0 ? Math.min(Math.max(Orders.zmAmount(user), 0), deposit) : 0;
    }

    /** The insurance of a product: flag "0" none, "1" to choose, "2" chosen; amount; range (what it covers). */
    static JSONObject insurance(JSONObject product) {
        JSONObject insurance = product.getJSONObject("insurance");
        return insurance != null ? insurance : Other.object("flag", "0");
    }

    /** The order the picked cart entries would make: amounts, usable coupons, insurances, entries, points, address. */
    static void checkout(Call call) {
        JSONObject user = call.me();
        double rent = 0;
        double deposit = 0;
        JSONArray insurances = new JSONArray();
        JSONArray lists = new JSONArray();
        for (JSONObject entry : entries(call, user, call.body.getJSONArray("listIds"))) {
            rent += rent(call, entry);
            String flag = "0";
            double amount = 0;
            JSONArray products = new JSONArray();
            List<JSONObject> found = products(call, entry);
            for (int i = 0; i < found.size(); i++) {
                JSONObject insurance = insurance(found.get(i));
                deposit += found.get(i).getDoubleValue("price");
                flag = insurance.getString("flag").compareTo(flag) > 0 ? insurance.getString("flag") : flag;
                amount += insurance.getDoubleValue("amount");
                JSONObject item = cartProduct(entry, i, found.get(i));
                item.put("insuranceFlag", insurance.getString("flag"));
                item.put("insuranceRange", insurance.containsKey("range") ? insurance.getJSONArray("range") : new JSONArray());
                products.add(item);
            }
            JSONObject item = new JSONObject();
            item.put("listId", entry.getIntValue("listId"));
            item.put("insurance_flag", flag);
            item.put("insurance_amount", amount);
            insurances.add(item);
            lists.add(Other.object("products", products));
        }
        JSONArray coupons = new JSONArray();
        for (JSONObject coupon : call.data.all(call.data.coupons, "uuid", user.getString("uuid"))) {
            if (Orders.usable(coupon)) {
                JSONObject item = new JSONObject();
                item.put("userCouponId", coupon.getString("userCouponId"));
                item.put("couponId", Other.text(coupon.get("couponId")));
                item.put("couponName", coupon.getString("couponName"));
                item.put("couponValue", coupon.getString("value"));
                item.put("couponRequest", coupon.getString("couponRequest"));
                item.put("couponType", coupon.containsKey("couponType") ? coupon.getString("couponType") : "money");
                item.put("couponState", "0");
                item.put("couponImageSrc", coupon.getString("imageSrc"));
                item.put("couponExpireDatetime", coupon.getString("expireDatetime"));
                item.put("rentType", "短租");
                coupons.add(item);
            }
        }
        JSONArray selfs = new JSONArray();
        for (JSONObject self : call.data.selfs) {
            selfs.add(point(self));
        }
        double relief = relief(user, deposit);
        JSONObject details = new JSONObject();
        details.put("rentAmount", money(rent));
        details.put("depositAmount", money(deposit));
        details.put("minDepositAmount", money(deposit - relief));
        details.put("couponAmount", money(0));
        details.put("reliefAmount", money(relief));
        details.put("zmAmount", money(Math.max(Orders.zmAmount(user), 0)));
        details.put("checkFlag", checkFlag(user));
        details.put("agreementUrl", call.data.settings.getString("agreementUrl"));
        details.put("coupon", coupons);
        details.put("insurances", insurances);
        details.put("lists", lists);
        details.put("selfs", selfs);
        JSONObject delivery = Orders.defaultAddress(call.data, user);
        if (delivery != null) {
            JSONObject item = Orders.addressItem(delivery);
            item.remove("zipcode");
            item.remove("delivery_default");
            details.put("delivery", item);
        }
        call.details = details;
    }

    static JSONObject point(JSONObject self) {
        JSONObject item = new JSONObject();
        for (String key : new String[] {"selfId", "selfName", "selfAddress"}) {
            item.put(key, self.getString(key));
        }
        return item;
    }

    /**
     * Checks the picked cart entries out (lists[] {listId, insuranceFlag Y/N}): one unpaid order number per entry,
     * a sub-order per product, delivered to deliveryId (selfId "0") or picked up at the point selfId; the coupon
     * (couponId: a userCouponId) comes off the first one, the credit waiver off the deposits. result{paymentNo, createDate}.
     */
    static void save(Call call) {
        JSONObject user = call.me();
        JSONArray lists = call.body.getJSONArray("lists");
        List<JSONObject> entries = entries(call, user, lists);
        String selfId = call.s("selfId").isEmpty() ? "0" : call.s("selfId");
        JSONObject place = new JSONObject();
        String name;
        String phone;
        String deliveryId = "";
        if (selfId.equals("0")) {
            JSONObject address = call.data.find(call.data.addresses, "delivery_id", call.s("deliveryId"));
            if (address == null || !address.getString("uuid").equals(user.getString("uuid"))) {
                throw Call.fail("请选择收货地址！");
            }
            for (String key : new String[] {"province", "city", "area", "address"}) {
                place.put(key, address.getString(key));
            }
            name = address.getString("name");
            phone = address.getString("phone");
            deliveryId = address.getString("delivery_id");
        } else {
            JSONObject self = call.data.find(call.data.selfs, "selfId", selfId);
            if (self == null) {
                throw Call.fail("请选择自提网点！");
            }
            for (String key : new String[] {"province", "city", "area"}) {
                place.put(key, "");
            }
            place.put("address", self.getString("selfAddress"));
            name = self.getString("selfName");
            phone = self.getString("selfPhone");
        }
        double rent = 0;
        double deposit = 0;
        for (JSONObject entry : entries) {
            rent += rent(call, entry);
            for (JSONObject product : products(call, entry)) {
                if (product.getIntValue("productState") != 1) {
                    throw Call.fail("该商品暂无库存！");
                }
                deposit += product.getDoubleValue("price");
            }
        }
        JSONObject coupon = null;
        if (!call.s("couponId").isEmpty()) {
            coupon = call.data.find(call.data.coupons, "userCouponId", call.s("couponId"));
            if (coupon == null || !coupon.getString("uuid").equals(user.getString("uuid")) || !Orders.usable(coupon)
                    || coupon.getDoubleValue("couponRequest") > rent) {
                throw Call.fail("该优惠券不可用！");
            }
            coupon.put("used", "Y");
        }
        double couponLeft = coupon == null ? 0 : coupon.getDoubleValue("value");
        double reliefLeft = relief(user, deposit);
        long now = System.currentTimeMillis();
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now));
        String paymentNo = "P" + stamp + call.data.id();
        for (int e = 0; e < entries.size(); e++) {
            JSONObject entry = entries.get(e);
            boolean insured = "Y".equals(lists.get(e) instanceof JSONObject ? lists.getJSONObject(e).getString("insuranceFlag") : "N");
            String orderNo = stamp + call.data.id();
            List<JSONObject> products = products(call, entry);
            for (int i = 0; i < products.size(); i++) {
                JSONObject product = products.get(i);
                int days = days(entry);
                double productRent = dayPrice(product, days) * days;
                double off = Math.min(couponLeft, productRent);
                double waived = Math.min(reliefLeft, product.getDoubleValue("price"));
                couponLeft -= off;
                reliefLeft -= waived;
                JSONObject order = new JSONObject();
                order.put("orderNumber", stamp + call.data.id());
                order.put("orderNo", orderNo);
                order.put("paymentNo", paymentNo);
                order.put("uuid", user.getString("uuid"));
                order.put("productId", product.getString("product_id"));
                order.put("typeId", product.getString("type_id"));
                order.put("productName", product.getString("name"));
                order.put("skuName", entry.getJSONArray("products").getJSONObject(i).getString("attributes"));
                order.put("imageSrc", product.getString("image_src"));
                order.put("productList", product.getString("list"));
                order.put("price", product.getDoubleValue("price"));
                order.put("stockSource", product.getString("stockSource"));
                order.put("rentType", product.containsKey("rentType") ? product.getString("rentType") : "短租");
                order.put("beginDate", entry.getLongValue("beginDate"));
                order.put("endDate", entry.getLongValue("endDate"));
                order.put("expectedSendDatetime", entry.getLongValue("beginDate") - (1 + Integer.parseInt(Other.sendDay(call.data, place.getString("province")))) * DAY);
                order.put("time", days);
                order.put("productRent", dayPrice(product, days));
                order.put("orderFreight", 0);
                order.put("couponId", off > 0 ? coupon.getString("userCouponId") : "");
                order.put("couponAmount", off);
                order.put("zmAmount", Other.yes(user, "zmFlag") ? waived : -1);
                order.put("depositAmount", product.getDoubleValue("price") - waived);
                order.put("rentAmount", productRent - off);
                order.put("insuranceAmount", insured ? insurance(product).getDoubleValue("amount") : 0);
                order.put("selfId", selfId);
                order.put("transportType", selfId.equals("0") ? "快递配送" : "门店自提");
                order.put("deliveryId", deliveryId);
                order.put("deliveryName", name);
                order.put("deliveryPhone", phone);
                order.put("delivery", place.clone());
                order.put("appRemark", call.s("appRemark"));
                order.put("paymentType", "");
                order.put("orderStateId", Orders.UNPAID);
                order.put("createDatetime", now);
                order.put("acceptTime", "");
                order.put("express", new JSONArray());
                order.put("reservation", "");
                order.put("appraiseId", "");
                order.put("deleted", "N");
                call.data.orders.add(order);
            }
            call.data.carts.remove(entry);
        }
        call.result.put("paymentNo", paymentNo);
        call.result.put("createDate", String.valueOf(now));
    }

    // ---- orders

    /** The user's orders under an order number (a 1.0 order is its own group), or none. */
    static List<JSONObject> orders(Data data, JSONObject user, String orderNo) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : data.all(data.orders, "uuid", user.getString("uuid"))) {
            String group = order.containsKey("orderNo") ? order.getString("orderNo") : order.getString("orderNumber");
            if (group.equals(orderNo) && order.getString("deleted").equals("N")) {
                Orders.expire(data, order);
                out.add(order);
            }
        }
        return out;
    }

    static List<JSONObject> group(Call call, String orderNo) {
        List<JSONObject> orders = orders(call.data, call.me(), orderNo);
        if (orders.isEmpty()) {
            throw Call.fail("该订单不存在！");
        }
        return orders;
    }

    /** The user's sub-order of an order number. */
    static JSONObject sub(Call call, JSONObject user, String orderNumber) {
        JSONObject order = call.data.order(orderNumber);
        if (order == null || !order.getString("uuid").equals(user.getString("uuid")) || order.getString("deleted").equals("Y")) {
            throw Call.fail("该订单不存在！");
        }
        Orders.expire(call.data, order);
        return order;
    }

    static String text(JSONObject order, String key, Object otherwise) {
        return order.containsKey(key) ? order.getString(key) : String.valueOf(otherwise);
    }

    static String beginDate(JSONObject order) {
        return text(order, "beginDate", "".equals(order.get("acceptTime")) ? order.get("createDatetime") : order.get("acceptTime"));
    }

    static String endDate(JSONObject order) {
        return text(order, "endDate", Long.parseLong(beginDate(order)) + (order.getIntValue("time") - 1) * DAY);
    }

    /** A sub-order as the 1.5.1 order screens read it. */
    static JSONObject subOrder(Data data, JSONObject order) {
        boolean longRent = "长租".equals(order.getString("rentType"));
        JSONObject place = order.getJSONObject("delivery");
        JSONObject item = new JSONObject();
        for (String key : new String[] {"orderNumber", "productId", "productName", "imageSrc", "productList", "deliveryName", "deliveryPhone", "appraiseId"}) {
            item.put(key, order.getString(key));
        }
        item.put("orderState", Orders.LABELS[order.getIntValue("orderStateId")]);
        item.put("skuName", text(order, "skuName", ""));
        item.put("rentType", longRent ? "长租" : "短租");
        item.put("rentAgreement", longRent ? data.settings.getString("agreementUrl") : "");
        item.put("beginDate", beginDate(order));
        item.put("endDate", endDate(order));
        item.put("allPayCycle", longRent ? String.valueOf(order.getIntValue("time") / 30) : "");
        item.put("rentAmount", money(order.getDoubleValue("rentAmount")));
        item.put("depositAmount", money(order.getDoubleValue("depositAmount")));
        item.put("buyAmount", money(order.getDoubleValue("price")));
        JSONObject coupon = order.getString("couponId").isEmpty() ? null : data.find(data.coupons, "userCouponId", order.getString("couponId"));
        item.put("couponName", coupon == null ? "" : coupon.getString("couponName"));
        item.put("selfId", text(order, "selfId", "0"));
        item.put("deliveryAddress", place.getString("province") + place.getString("city") + place.getString("area") + place.getString("address"));
        item.put("transportType", text(order, "transportType", "快递配送"));
        item.put("expectedSendDatetime", text(order, "expectedSendDatetime", order.getLongValue("createDatetime") + ("stock".equals(order.getString("stockSource")) ? 3 : 10) * DAY));
        item.put("returnFlag", "".equals(order.get("reservation")) ? "0" : "1");
        item.put("parts", new JSONArray());
        return item;
    }

    static JSONArray subOrders(Data data, List<JSONObject> orders) {
        JSONArray items = new JSONArray();
        for (JSONObject order : orders) {
            items.add(subOrder(data, order));
        }
        return items;
    }

    /** The amounts of an order number: rent (before the coupon), full deposit, credit waiver, coupon, insurance, to pay. */
    static JSONObject amounts(List<JSONObject> orders) {
        double rent = 0, deposit = 0, zm = 0, coupon = 0, insurance = 0, total = 0;
        for (JSONObject order : orders) {
            rent += order.getDoubleValue("rentAmount") + order.getDoubleValue("couponAmount");
            deposit += order.getDoubleValue("depositAmount") + Math.max(order.getDoubleValue("zmAmount"), 0);
            zm += Math.max(order.getDoubleValue("zmAmount"), 0);
            coupon += order.getDoubleValue("couponAmount");
            insurance += order.getDoubleValue("insuranceAmount");
            total += order.getDoubleValue("rentAmount") + order.getDoubleValue("depositAmount") + order.getDoubleValue("insuranceAmount");
        }
        JSONObject amounts = new JSONObject();
        amounts.put("rentAmount", money(rent));
        amounts.put("depositAmount", money(deposit));
        amounts.put("zmAmount", money(zm));
        amounts.put("couponAmount", money(coupon));
        amounts.put("insuranceAmount", money(insurance));
        amounts.put("reletAmount", money(0));
        amounts.put("totalAmount", money(total));
        return amounts;
    }

    /** An order number's details: state of its first sub-order, amounts, pickup point, latest tracking, sub-orders. */
    static void details(Call call) {
        List<JSONObject> orders = group(call, call.s("orderNo"));
        JSONObject first = orders.get(0);
        JSONObject details = amounts(orders);
        String label = Orders.LABELS[first.getIntValue("orderStateId")];
        details.put("state", label);
        details.put("stateId", first.getString("orderStateId"));
        details.put("stateValue", label);
        details.put("createDate", first.getString("createDatetime"));
        details.put("remark", text(first, "appRemark", ""));
        details.put("outAddress", text(first, "selfId", "0").equals("0") ? ""
                : first.getString("deliveryName") + "," + first.getString("deliveryPhone") + "," + first.getJSONObject("delivery").getString("address"));
        String returnFlag = "1";
        JSONObject express = null;
        for (JSONObject order : orders) {
            returnFlag = order.getIntValue("orderStateId") == Orders.IN_USE && "".equals(order.get("reservation")) ? "0" : returnFlag;
            for (Object event : order.getJSONArray("express")) {
                express = express == null || ((JSONObject) event).getLongValue("expressAcceptTime") >= express.getLongValue("expressAcceptTime") ? (JSONObject) event : express;
            }
        }
        if (express == null) {
            express = new JSONObject();
            express.put("expressAcceptTime", first.getString("createDatetime"));
            express.put("orderStateDetails", "订单已提交");
        }
        details.put("parentReturnFlag", returnFlag);
        details.put("express", express);
        details.put("orders", subOrders(call.data, orders));
        call.details = details;
    }

    /** Takes a closed or finished order number off the lists (all its sub-orders must be). */
    static void delete(Call call) {
        List<JSONObject> orders = group(call, call.s("orderNo"));
        for (JSONObject order : orders) {
            if (!Arrays.asList(Orders.TO_APPRAISE, Orders.COMPLETED, Orders.CANCELLED, Orders.TIMED_OUT).contains(order.getIntValue("orderStateId"))) {
                throw Call.fail("该订单不能删除！");
            }
        }
        for (JSONObject order : orders) {
            order.put("deleted", "Y");
        }
    }

    /** The sub-orders that can be sent back (type 1: in use, not booked yet) or renewed (type 2: shipped or in use). */
    static void returnable(Call call) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : group(call, call.s("orderNo"))) {
            int state = order.getIntValue("orderStateId");
            if (call.s("type").equals("1") ? state == Orders.IN_USE && "".equals(order.get("reservation")) : state >= Orders.SHIPPED && state <= Orders.IN_USE) {
                found.add(order);
            }
        }
        call.details = Other.object("orders", subOrders(call.data, found));
    }

    /** order/reservation/check of the 1.5.1 drop-off screen: the points the order can be brought back to. */
    static void dropOffPoints(Call call) {
        Orders.order(call, "order_number");
        JSONArray points = new JSONArray();
        for (JSONObject self : call.data.selfs) {
            points.add(point(self));
        }
        call.details = Other.object("selfInfo", points);
    }

    /**
     * Sub-orders in use (orderNumbers, comma-joined) given back: brought to a drop-off point (self_id, name, address:
     * booked, confirmed at once), or sent back by the user with a waybill number (expressNumber: sent back now).
     */
    static void giveBack(Call call, boolean shipped) {
        JSONObject user = call.me();
        List<JSONObject> orders = new ArrayList<>();
        for (String number : call.s("orderNumbers").split(",")) {
            JSONObject order = sub(call, user, number.trim());
            if (order.getIntValue("orderStateId") != Orders.IN_USE || !shipped && !"".equals(order.get("reservation"))) {
                throw Call.fail("该订单不能归还！");
            }
            orders.add(order);
        }
        if (shipped ? call.s("expressNumber").trim().isEmpty() : call.data.find(call.data.selfs, "selfId", call.s("self_id")) == null) {
            throw Call.fail(shipped ? "请填写运单号" : "您还没有选择自还网点");
        }
        for (JSONObject order : orders) {
            JSONObject reservation = Orders.reservation(call.data, order, call.s("name"), call.s("phone"), call.s("address"), call.s("date_time"));
            reservation.put("reservationSuccess", "Y");
            if (shipped) {
                reservation.put("backAddress", call.data.settings.getString("receiptAddress"));
                reservation.put("expressCompany", "顺丰速运");
                reservation.put("expressNumber", call.s("expressNumber"));
                order.put("orderStateId", Orders.SENT_BACK);
                Orders.event(order, "产品已寄回，运单号 " + call.s("expressNumber"));
            } else {
                reservation.put("selfId", call.s("self_id"));
            }
        }
    }

    /** The user's sub-orders of a checkout (paymentNo). */
    static List<JSONObject> payment(Call call, String paymentNo) {
        String uuid = call.me().getString("uuid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : call.data.all(call.data.orders, "paymentNo", paymentNo)) {
            if (order.getString("uuid").equals(uuid) && order.getString("deleted").equals("N")) {
                Orders.expire(call.data, order);
                found.add(order);
            }
        }
        if (found.isEmpty()) {
            throw Call.fail("该订单不存在！");
        }
        return found;
    }

    /** The sub-orders paid under a paymentNo. */
    static void ofPayment(Call call) {
        call.details = Other.object("orders", subOrders(call.data, payment(call, call.s("paymentNo"))));
    }

    // ---- payment

    /** Signs the payment of a checkout (paymentNo) or of an order number (orderNo): Alipay orderStr or WeChat prepay. */
    static void paySign(Call call) {
        List<JSONObject> orders = call.s("paymentNo").isEmpty() ? group(call, call.s("orderNo")) : payment(call, call.s("paymentNo"));
        String method = call.s("paymentType").equals("ALIPAY_APP") ? "支付宝" : call.s("paymentType").equals("WECHAT_APP") ? "微信支付" : null;
        if (method == null) {
            throw Call.fail("请选择支付方式");
        }
        double amount = 0;
        for (JSONObject order : orders) {
            if (order.getIntValue("orderStateId") != Orders.UNPAID) {
                throw Call.fail("该订单已不是待支付订单！");
            }
            amount += order.getDoubleValue("rentAmount") + order.getDoubleValue("depositAmount") + order.getDoubleValue("insuranceAmount");
        }
        for (JSONObject order : orders) {
            order.put("paymentRequest", method);
        }
        String tradeNo = call.s("paymentNo").isEmpty() ? call.s("orderNo") : call.s("paymentNo");
        JSONObject details = new JSONObject();
        if (method.equals("支付宝")) {
            JSONObject content = new JSONObject(true);
            content.put("out_trade_no", tradeNo);
            content.put("total_amount", money(amount));
            content.put("subject", orders.get(0).getString("productName"));
            content.put("product_code", "QUICK_MSECURITY_PAY");
            content.put("timeout_express", "30m");
            String orderStr = "app_id=2021000000000000&biz_content=" + content.toJSONString() + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&notify_url=https://api.rental.example/iOS/1.5.1/pay/notify&sign_type=RSA2&timestamp="
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "&version=1.0";
            details.put("orderStr", orderStr + "&sign=" + Orders.sign(orderStr));
        } else {
            details.put("appid", "YOUR_WECHAT_APP_ID");
            details.put("partnerid", "1900000109");
            details.put("prepayid", "wx" + tradeNo);
            details.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            details.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            details.put("package", "Sign=WXPay");
            details.put("sign", Orders.sign(details.toJSONString()));
            details.put("paymentNo", text(orders.get(0), "paymentNo", tradeNo));
        }
        details.put("payAmount", money(amount));
        call.details = details;
    }

    // ---- after-sale and refunds

    /** The latest after-sale request (aftersale/service) of a sub-order. */
    static void serviceInfo(Call call) {
        JSONObject order = sub(call, call.me(), call.s("orderNumber"));
        List<JSONObject> requests = call.data.all(call.data.afterSales, "orderNumber", order.getString("orderNumber"));
        if (requests.isEmpty()) {
            throw Call.fail("该订单没有售后申请！");
        }
        JSONObject request = requests.get(requests.size() - 1);
        JSONObject item = subOrder(call.data, order);
        JSONObject details = new JSONObject();
        for (String key : new String[] {"orderNumber", "productName", "imageSrc", "beginDate", "endDate", "allPayCycle", "rentType"}) {
            details.put(key, item.getString(key));
        }
        details.put("time", order.getString("time"));
        details.put("rentTotal", "1");
        details.put("refundType", request.getString("type"));
        details.put("refundState", request.getString("state").equals("审核中") ? "1" : "2");
        details.put("refundDesc", request.getString("explain"));
        details.put("refundRent", money(request.getDoubleValue("refundRent")));
        details.put("refundDatetime", request.getString("datetime"));
        details.put("completeDatetime", Other.text(request.get("completeDatetime")));
        details.put("serviceReason", request.getString("reason"));
        details.put("serviceImage", request.getString("image"));
        call.details = details;
    }

    /** The deposit refund of a sub-order: paid deposit, deduction (deductAmount, set by the warehouse) and refund. */
    static void refund(Call call) {
        JSONObject order = sub(call, call.me(), call.s("orderNumber"));
        JSONObject item = subOrder(call.data, order);
        JSONObject details = new JSONObject();
        for (String key : new String[] {"productName", "imageSrc", "skuName", "beginDate", "endDate", "rentType", "depositAmount"}) {
            details.put(key, item.getString(key));
        }
        details.put("rentTotal", "1");
        details.put("deductAmount", money(order.getDoubleValue("deductAmount")));
        details.put("refundAmount", money(order.getDoubleValue("depositAmount") - order.getDoubleValue("deductAmount")));
        details.put("refundState", refunded(order) ? "已完成" : "待核算");
        call.details = details;
    }

    static boolean refunded(JSONObject order) {
        int state = order.getIntValue("orderStateId");
        return state == Orders.DEPOSIT_RETURNED || state == Orders.COMPLETED;
    }

    /** The deposit refund of an order number: its amounts, the sum refunded, done once every sub-order is. */
    static void refunds(Call call) {
        List<JSONObject> orders = group(call, call.s("orderNo"));
        JSONObject details = amounts(orders);
        double deposit = 0, deduct = 0;
        boolean done = true;
        for (JSONObject order : orders) {
            deposit += order.getDoubleValue("depositAmount");
            deduct += order.getDoubleValue("deductAmount");
            done &= refunded(order);
        }
        details.put("orderNo", call.s("orderNo"));
        details.put("depositAmount", money(deposit));
        details.put("deductAmount", money(deduct));
        details.put("refundAmount", money(deposit - deduct));
        details.put("refundState", done ? "已完成" : "未完成");
        details.put("rentTotal", orders.size());
        details.put("orderList", subOrders(call.data, orders));
        call.details = details;
    }
}
