// Stand-in for the app's HTTP server: goods, coupons and group-buying of the Shop/ line (jobs
// J18-J24): the districts of a city, coupons on sale, the open groups of goods, orders for goods
// bought alone, coupons, started and joined groups and their payment, the "guess you like" lists
// after payment and the 新手福利 ads with their PT group-buys. Tables (data files
// standin/<table>.json):
//   homeAdv  - the 新手福利 ads: ID, Img, IsOpen ("1" open), RedirectType ("0" a web page made from
//              Title and Paragraphs, "5" PT goods GoodsID of table advGoods)
//   advGoods - the PT goods of those ads: ID, TypeID, MainTitle, smallimg, GoodPrice, GroupPrice,
//              GroupPersons, addr, CouponStartDate, CouponEndDate, tag1-tag3, tag and Paragraphs
// It reads shopGoods, hbGoods, productGoods, pinGroups and pinGroupMembers (ContentHandlers), the
// city tree "areas" (WalletHandlers) and the e-vouchers "myCoupons" (MemberAreaHandlers): a coupon
// with Status "3" is on sale by its owner at SellPrice; its goods (shopGoods or advGoods, by
// GoodsID) give its type, original price and place.
// It writes unpaid orders: goods bought alone (BuyType "1") and coupons bought (BuyType "2", with
// ConponID) into "orders" (WalletHandlers) with Status "0", StatusStr "待付款" and no payDate;
// started groups (OrderType "3"), joined goods groups ("1") and joined PT groups ("4") into
// "myPins" (MemberAreaHandlers) with PayStatus "0". Payment by Alipay or WeChat is only prepared
// here (MemberAreaHandlers.pay): the orders stay unpaid.
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GoodsHandlers {

    static final String HOME_ADV = "homeAdv";
    static final String ADV_GOODS = "advGoods";

    static final String UNPAID = "待付款";

    private GoodsHandlers() {
    }

    public static void register(Router router) {
        // J18, J19 lists
        router.ashx("GetQuList.ashx", GoodsHandlers::districts);                              // requestGetQuListUrl
        router.ashx("FaXian/GetSellCouponList.ashx", (f, s) -> couponsOnSale(f, s, ""));     // getFoundCouponListUrl
        router.page("goodDetail.html", GoodsHandlers::goodsPage);                             // getHomeGoodDetailUrl
        router.page("couponDetail.html", GoodsHandlers::couponPage);                          // getCouponDetailUrl
        // J20, J21 groups of goods
        router.ashx("Shop/GetActiveGroups.ashx", (f, s) -> activeGroups(f, s, "1"));         // getGoodActiveGroupsListUrl
        // J22 orders and their payment
        router.ashx("Shop/AddNewShopOrder.ashx", GoodsHandlers::addAloneOrder);               // requestAddGoodsCouponOrderUrl
        router.ashx("Shop/AddStartGroup.ashx", GoodsHandlers::startGroup);                    // requestAddStartGroupUrl
        router.ashx("Shop/AddJoinGroup.ashx", (f, s) -> joinGroup(f, s, "1", "JoinCode"));  // requestAddJoinGroupUrl
        router.ashx("FaXian/AddCouponBuy.ashx", GoodsHandlers::addCouponOrder);               // requestAddCouponBuyUrl
        router.ashx("PTGroup/AddPTGroupJoin.ashx", (f, s) -> joinGroup(f, s, "4", "JoinCode")); // requestAddPTGroupJoinUrl
        router.ashx("Shop/CallBackAlipay_ShopOrder.ashx", (f, s) -> payOrder(f, s, "1", true));   // requestAloneAlipayUrl
        router.ashx("Shop/CallBackWxchat_ShopOrder.ashx", (f, s) -> payOrder(f, s, "1", false));  // requestAloneWxchatUrl
        router.ashx("FaXian/CallBackAlipay.ashx", (f, s) -> payOrder(f, s, "2", true));           // requestCouponAlipayUrl
        router.ashx("FaXian/CallBackWxchat.ashx", (f, s) -> payOrder(f, s, "2", false));          // requestCouponWxchatUrl
        router.ashx("Shop/CallBackAlipay_Start.ashx", (f, s) -> payPin(f, s, "3", true));         // requestStartAlipayUrl
        router.ashx("Shop/CallBackWxchat_Start.ashx", (f, s) -> payPin(f, s, "3", false));        // requestStartWxchatUrl
        router.ashx("Shop/CallBackAlipay_Join.ashx", (f, s) -> payPin(f, s, "1", true));          // requestJoinAlipayUrl
        router.ashx("Shop/CallBackWxchat_Join.ashx", (f, s) -> payPin(f, s, "1", false));         // requestJoinWxchatUrl
        router.ashx("PTGroup/CallBackAlipay_PT.ashx", (f, s) -> payPin(f, s, "4", true));         // requestPTGroupJoinAlipayUrl
        router.ashx("PTGroup/CallBackWxchat_PT.ashx", (f, s) -> payPin(f, s, "4", false));        // requestPTGroupJoinWxchatUrl
        // J23 guess you like
        router.ashx("Shop/GetGuessLikeGoods.ashx", HtpHandlers::shopGoodsList);               // requestGuessLikeGoodsUrl
        router.ashx("My/GetGuessLikeGroups.ashx", (f, s) -> groupsOfType(f, s, "1"));        // requestGuessLikeGroupsUrl
        router.ashx("FaXian/GetGuessLikeCoupon.ashx",
                (f, s) -> couponsOnSale(f, s, Replies.field(f, "F_UserId")));                // requestGuessLikeCouponUrl
        router.ashx("HBShop/GetGuessLikeHBGoods.ashx", GoodsHandlers::hbGoodsOfType);         // requestGuessLikeHBaoUrl
        router.ashx("NewShop/GetSWGoodsList.ashx", GoodsHandlers::productGoodsOfType);        // requestProductGoodsLikesUrl
        router.ashx("NewShop/GetSWLickGroups.ashx", (f, s) -> groupsOfType(f, s, "5"));      // requestProductGroupsLikesUrl
        // J24 新手福利 and PT groups (also J23)
        router.ashx("Article/GetFireGroups.ashx", GoodsHandlers::homeAdvList);                // getHomeAdvListUrl
        router.page("homeAdvDetail.html", GoodsHandlers::homeAdvPage);                        // the ads' webaddr
        router.page("ptgoodDetail.html", GoodsHandlers::ptGoodsPage);                         // requestHomeAdvDetailsUrl
        router.ashx("PTGroup/GetPTGroups.ashx", GoodsHandlers::ptGroups);                     // requestGetPTGroupsUrl
    }

    // ---------------------------------------------------------------- districts, coupons on sale

    /** shi. The districts of the city in table "areas" (ListAreaModel). */
    static JsonObject districts(JsonObject fields, Store store) {
        String city = Replies.field(fields, "shi");
        for (JsonElement province : store.table(WalletHandlers.AREAS)) {
            for (JsonElement shi : province.getAsJsonObject().getAsJsonArray("shiList")) {
                JsonObject cityRecord = shi.getAsJsonObject();
                if (!city.isEmpty() && city.equals(Replies.field(cityRecord, "shiName"))) {
                    JsonArray data = new JsonArray();
                    for (JsonElement qu : cityRecord.getAsJsonArray("quList")) {
                        data.add(ContentHandlers.pick(qu.getAsJsonObject(), "quName"));
                    }
                    return Replies.ok("获取成功", data);
                }
            }
        }
        return Replies.status(0, "暂无该城市的区县");
    }

    /**
     * searchValue, TypeID (empty: any), PageIndex, shi, qu, priceType ("1" cheapest first, "2"
     * dearest first). The coupons on sale whose goods are of the type, whose title holds the
     * keyword and whose place (when it has one) lies in the city and district; without the coupons
     * of notOwner (FoundVoucherListModel, F_RealName the seller).
     */
    static JsonObject couponsOnSale(JsonObject fields, Store store, String notOwner) {
        String typeId = Replies.field(fields, "TypeID");
        String keyword = Replies.field(fields, "searchValue").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject coupon : store.findAll(MemberAreaHandlers.MY_COUPONS, "Status", "3")) {
            JsonObject goods = couponGoods(store, coupon);
            String addr = Replies.field(coupon, "addr");
            boolean inArea = addr.isEmpty() || (addr.contains(Replies.field(fields, "shi")) && addr.contains(Replies.field(fields, "qu")));
            if ((typeId.isEmpty() || typeId.equals(Replies.field(goods, "TypeID")))
                    && Replies.field(coupon, "MainTitle").contains(keyword) && inArea
                    && !Replies.field(coupon, "F_UserId").equals(notOwner)) {
                found.add(coupon);
            }
        }
        String priceType = Replies.field(fields, "priceType");
        if ("1".equals(priceType) || "2".equals(priceType)) {
            found.sort((a, b) -> Replies.amount(a, "SellPrice").compareTo(Replies.amount(b, "SellPrice")));
            if ("2".equals(priceType)) {
                Collections.reverse(found);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject coupon : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            JsonObject goods = couponGoods(store, coupon);
            JsonObject item = Replies.fieldsOf(coupon, "ID", "addr", "CouponEndDate", "CouponStartDate", "MainTitle", "SellPrice",
                    "smallimg", "tag1", "tag2", "tag3");
            item.add("tag", tags(coupon));
            item.addProperty("F_RealName", MemberHandlers.userField(store, Replies.field(coupon, "F_UserId"), coupon, "F_RealName"));
            item.addProperty("GoodPrice", goods.has("GoodPrice") ? Replies.field(goods, "GoodPrice") : Replies.field(coupon, "BuyPrice"));
            item.addProperty("TypeID", Replies.field(goods, "TypeID"));
            item.addProperty("shopLatitude", Replies.field(goods, "shopLatitude"));
            item.addProperty("shopLongitude", Replies.field(goods, "shopLongitude"));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** The goods of a coupon: its GoodsID in shopGoods or advGoods, or an empty record. */
    private static JsonObject couponGoods(Store store, JsonObject coupon) {
        String goodsId = Replies.field(coupon, "GoodsID");
        JsonObject goods = store.findOne(ContentHandlers.SHOP_GOODS, "ID", goodsId);
        if (goods == null) {
            goods = store.findOne(ADV_GOODS, "ID", goodsId);
        }
        return goods == null ? new JsonObject() : goods;
    }

    // ---------------------------------------------------------------- groups

    /**
     * ID (goods). The open groups of the goods of the group type ("1" goods, "5" physical goods)
     * with places left (GroupListModel).
     */
    static JsonObject activeGroups(JsonObject fields, Store store, String groupType) {
        JsonArray data = new JsonArray();
        for (JsonObject group : store.findAll(ContentHandlers.PIN_GROUPS, "GoodsID", Replies.field(fields, "ID"))) {
            if (groupType.equals(Replies.field(group, "GroupType")) && isOpen(group, store)) {
                JsonObject item = Replies.fieldsOf(group, "GroupStartID", "GroupPersons", "GroupEndTime");
                item.addProperty("leaveNums", String.valueOf(ContentHandlers.leaveNums(group, store)));
                String publisher = Replies.field(group, "PublishUserID");
                item.addProperty("F_HeadIcon", MemberHandlers.userField(store, publisher, group, "F_HeadIcon"));
                item.addProperty("F_RealName", MemberHandlers.userField(store, publisher, group, "F_RealName"));
                item.addProperty("F_Account", MemberHandlers.userField(store, publisher, group, "F_Account"));
                item.addProperty("F_CreateDate", Replies.field(group, "GroupStartTime"));
                data.add(item);
            }
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * TypeID, PageIndex, shi, qu. The open groups of the group type ("1" goods, "5" physical goods)
     * whose goods are of the type and lie in the city and district when given (PinListModel).
     */
    static JsonObject groupsOfType(JsonObject fields, Store store, String groupType) {
        String typeId = Replies.field(fields, "TypeID");
        String goodsTable = "5".equals(groupType) ? ContentHandlers.PRODUCT_GOODS : ContentHandlers.SHOP_GOODS;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject group : store.findAll(ContentHandlers.PIN_GROUPS, "GroupType", groupType)) {
            String addr = Replies.field(group, "detailAddr");
            boolean inArea = addr.isEmpty() || (addr.contains(Replies.field(fields, "shi")) && addr.contains(Replies.field(fields, "qu")));
            if ((typeId.isEmpty() || typeId.equals(Replies.field(group, "TypeID"))) && inArea && isOpen(group, store)) {
                found.add(group);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject group : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            JsonObject goods = store.findOne(goodsTable, "ID", Replies.field(group, "GoodsID"));
            JsonObject item = Replies.fieldsOf(group, "CouponEndDate", "CouponStartDate", "GoodsID", "GroupEndTime", "GroupPersons",
                    "GroupPrice", "GroupStartID", "MainTitle", "smallimg", "tag1", "tag2", "tag3", "TypeID");
            item.add("tag", tags(group));
            item.addProperty("addr", Replies.field(group, "detailAddr"));
            item.addProperty("GoodPrice", goods == null ? "" : Replies.field(goods, "GoodPrice"));
            item.addProperty("JointNums", String.valueOf(joined(group, store)));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * showType ("1" the groups of PTGoodsID, else every one), PageIndex (empty: page 1), PTGoodsID.
     * The open PT groups (GroupType "4") with their goods' price (AdvPhoneListModel).
     */
    static JsonObject ptGroups(JsonObject fields, Store store) {
        String goodsId = Replies.field(fields, "PTGoodsID");
        boolean ofGoods = "1".equals(Replies.field(fields, "showType"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject group : store.findAll(ContentHandlers.PIN_GROUPS, "GroupType", "4")) {
            if ((!ofGoods || goodsId.equals(Replies.field(group, "GoodsID"))) && isOpen(group, store)) {
                found.add(group);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject group : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            JsonObject goods = store.findOne(ADV_GOODS, "ID", Replies.field(group, "GoodsID"));
            JsonObject item = Replies.fieldsOf(group, "GoodsID", "GroupEndTime", "GroupPersons", "GroupPrice", "GroupStartID",
                    "GroupStartTime", "MainTitle", "smallimg", "tag1", "tag2", "tag3");
            item.addProperty("GoodPrice", goods == null ? "" : Replies.field(goods, "GoodPrice"));
            item.addProperty("JointNums", String.valueOf(joined(group, store)));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** A group that takes members: status "1", places left and not yet ended. */
    static boolean isOpen(JsonObject group, Store store) {
        return "1".equals(Replies.field(group, "status")) && ContentHandlers.leaveNums(group, store) > 0
                && Replies.field(group, "GroupEndTime").compareTo(Replies.now()) > 0;
    }

    private static int joined(JsonObject group, Store store) {
        return store.findAll(ContentHandlers.PIN_GROUP_MEMBERS, "GroupStartID", Replies.field(group, "GroupStartID")).size();
    }

    // ---------------------------------------------------------------- guess you like: other goods

    /** TypeID, PageIndex. The HB goods of the type, each with its open HB group if any (ShopListGoodsModel). */
    static JsonObject hbGoodsOfType(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject goods : ContentHandlers.page(ofType(store, ContentHandlers.HB_GOODS, fields), Replies.field(fields, "PageIndex"))) {
            JsonObject item = Replies.fieldsOf(goods, "ID", "GoodPrice", "GroupPrice", "MainTitle", "smallimg", "SubTitle",
                    "tag1", "tag2", "tag3", "TypeID");
            item.add("tag", tags(goods));
            JsonObject open = new JsonObject();
            for (JsonObject group : store.findAll(ContentHandlers.PIN_GROUPS, "GoodsID", Replies.field(goods, "ID"))) {
                if ("2".equals(Replies.field(group, "GroupType")) && isOpen(group, store)) {
                    open = group;
                    break;
                }
            }
            item.addProperty("GroupCreateID", Replies.field(open, "GroupStartID"));
            item.addProperty("GroupEndTime", Replies.field(open, "GroupEndTime"));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** TypeID, PageIndex. The physical goods of the type (HotGoodsListModel). */
    static JsonObject productGoodsOfType(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject goods : ContentHandlers.page(ofType(store, ContentHandlers.PRODUCT_GOODS, fields), Replies.field(fields, "PageIndex"))) {
            JsonObject item = Replies.fieldsOf(goods, "ID", "addr", "CouponEndDate", "CouponStartDate", "GoodPrice", "GroupEndTime",
                    "GroupPersons", "GroupPrice", "MainTitle", "shopLatitude", "shopLongitude", "smallimg", "tag1", "tag2",
                    "tag3", "TypeID");
            item.add("tag", tags(goods));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    private static List<JsonObject> ofType(Store store, String table, JsonObject fields) {
        String typeId = Replies.field(fields, "TypeID");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.table(table)) {
            JsonObject goods = element.getAsJsonObject();
            if (typeId.isEmpty() || typeId.equals(Replies.field(goods, "TypeID"))) {
                found.add(goods);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- orders

    /**
     * F_UserId, OrderCode, GoodsID, usableHB, usableBalance (both empty: all in cash). An unpaid
     * order of the goods bought alone in "orders"; the HB part must be what the user may use for
     * it (MemberAreaHandlers.goodsHb) and both parts make the price. The new order id in the message.
     */
    static JsonObject addAloneOrder(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String orderCode = Replies.field(fields, "OrderCode");
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, WalletHandlers.ORDERS, orderCode);
        if (checked != null) {
            return checked;
        }
        JsonObject goods = store.findOne(ContentHandlers.SHOP_GOODS, "ID", Replies.field(fields, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        BigDecimal price = Replies.amount(goods, "GoodPrice");
        BigDecimal hb = Replies.amount(fields, "usableHB");
        BigDecimal cash = Replies.field(fields, "usableBalance").trim().isEmpty()
                ? price.subtract(hb) : Replies.amount(fields, "usableBalance");
        JsonObject figures = new JsonObject();
        figures.addProperty("F_UserId", userId);
        figures.addProperty("GoodsID", Replies.field(goods, "ID"));
        figures.addProperty("type", "2");
        BigDecimal usable = Replies.amount(MemberAreaHandlers.goodsHb(figures, store).getAsJsonArray("data")
                .get(0).getAsJsonObject(), "UsableHB");
        if (hb.signum() < 0 || hb.compareTo(usable) > 0 || hb.add(cash).compareTo(price) != 0) {
            return Replies.status(0, "鸿包抵扣金额有误，请重新下单");
        }
        JsonObject order = newOrder(store, userId, orderCode, "1", goods, cash);
        order.addProperty("OrderType", hb.signum() > 0 ? "4" : "2");
        order.addProperty("GoodPrice", Replies.money(price));
        order.addProperty("YuanMoney", Replies.money(price));
        order.addProperty("PayHBMoney", Replies.money(hb));
        store.add(WalletHandlers.ORDERS, order);
        return Replies.ok(Replies.field(order, "ID"));
    }

    /**
     * F_UserId, BuyCode, ConponID. An unpaid order in "orders" for a coupon on sale by another
     * user, at its SellPrice. The new order id in the message.
     */
    static JsonObject addCouponOrder(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String orderCode = Replies.field(fields, "BuyCode");
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, WalletHandlers.ORDERS, orderCode);
        if (checked != null) {
            return checked;
        }
        JsonObject coupon = store.findOne(MemberAreaHandlers.MY_COUPONS, "ID", Replies.field(fields, "ConponID"));
        if (coupon == null || !"3".equals(Replies.field(coupon, "Status"))) {
            return Replies.status(0, "该电子券已售出或已下架");
        }
        if (userId.equals(Replies.field(coupon, "F_UserId"))) {
            return Replies.status(0, "不能购买自己出售的电子券");
        }
        BigDecimal price = Replies.amount(coupon, "SellPrice");
        JsonObject order = newOrder(store, userId, orderCode, "2", coupon, price);
        order.addProperty("ConponID", Replies.field(coupon, "ID"));
        order.addProperty("OrderType", "2");
        order.addProperty("GoodPrice", Replies.money(price));
        order.addProperty("YuanMoney", Replies.money(price));
        order.addProperty("PayHBMoney", "0.00");
        store.add(WalletHandlers.ORDERS, order);
        return Replies.ok(Replies.field(order, "ID"));
    }

    /** An unpaid order of the goods or coupon record in the fields that OrderListModel/OrderDetailModel read. */
    private static JsonObject newOrder(Store store, String userId, String orderCode, String buyType, JsonObject item, BigDecimal cash) {
        JsonObject order = new JsonObject();
        order.addProperty("ID", store.nextId(WalletHandlers.ORDERS, "ID"));
        order.addProperty("F_UserId", userId);
        order.addProperty("OrderCode", orderCode);
        order.addProperty("BuyType", buyType);
        order.addProperty("Status", "0");
        order.addProperty("StatusStr", UNPAID);
        order.addProperty("shopName", "");
        order.addProperty("GoodsID", Replies.field(item, "GoodsID").isEmpty() ? Replies.field(item, "ID") : Replies.field(item, "GoodsID"));
        order.addProperty("MainTitle", Replies.field(item, "MainTitle"));
        order.addProperty("smallimg", Replies.field(item, "smallimg"));
        order.addProperty("Nums", "1");
        order.addProperty("payMoney", Replies.money(cash));
        order.add("tag", tags(item));
        for (String name : new String[]{"DeliverName", "DeliverNum", "LinkName", "LinkPhone", "SHAddress", "F_Description",
                "payDate", "WorkOrderPayment", "QsDate", "QxDate", "CheckStatus", "CheckReason", "PingZhengImg"}) {
            order.addProperty(name, "");
        }
        order.addProperty("deliveryFee", "0");
        order.addProperty("F_CreateDate", Replies.now());
        return order;
    }

    /**
     * F_UserId, StartCode, GoodsID. An unpaid group-buy that starts a group of the goods (myPins,
     * OrderType "3"); the group opens when it is paid. The new order id in the message.
     */
    static JsonObject startGroup(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String code = Replies.field(fields, "StartCode");
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, MemberAreaHandlers.MY_PINS, code);
        if (checked != null) {
            return checked;
        }
        JsonObject goods = store.findOne(ContentHandlers.SHOP_GOODS, "ID", Replies.field(fields, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        JsonObject pin = newPin(store, userId, "3", "2", code, goods);
        pin.addProperty("GoodsID", Replies.field(goods, "ID"));
        pin.addProperty("GroupStartID", "");
        pin.addProperty("GroupPersons", Replies.field(goods, "GroupPersons").isEmpty() ? "2" : Replies.field(goods, "GroupPersons"));
        pin.addProperty("JointNums", "1");
        pin.addProperty("detailAddr", Replies.field(goods, "addr"));
        store.add(MemberAreaHandlers.MY_PINS, pin);
        return Replies.ok(Replies.field(pin, "ID"));
    }

    /**
     * F_UserId, JoinCode, GroupStartID. An unpaid group-buy (myPins, OrderType "1" goods group or
     * "4" PT group) that joins an open group of that kind the user is not in yet. The new order id
     * in the message.
     */
    static JsonObject joinGroup(JsonObject fields, Store store, String orderType, String codeField) {
        String userId = Replies.field(fields, "F_UserId");
        String code = Replies.field(fields, codeField);
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, MemberAreaHandlers.MY_PINS, code);
        if (checked != null) {
            return checked;
        }
        String groupType = "4".equals(orderType) ? "4" : "1";
        JsonObject group = store.findOne(ContentHandlers.PIN_GROUPS, "GroupStartID", Replies.field(fields, "GroupStartID"));
        if (group == null || !groupType.equals(Replies.field(group, "GroupType"))) {
            return Replies.status(0, "该拼团不存在");
        }
        if (!isOpen(group, store)) {
            return Replies.status(0, "该拼团已结束");
        }
        for (JsonObject member : store.findAll(ContentHandlers.PIN_GROUP_MEMBERS, "GroupStartID", Replies.field(group, "GroupStartID"))) {
            if (userId.equals(Replies.field(member, "JoinUserId"))) {
                return Replies.status(0, "您已参加该拼团");
            }
        }
        JsonObject pin = newPin(store, userId, orderType, "1", code, group);
        for (String name : new String[]{"GoodsID", "GroupStartID", "GroupPersons", "GroupStartTime", "GroupEndTime", "detailAddr"}) {
            pin.addProperty(name, Replies.field(group, name));
        }
        store.add(MemberAreaHandlers.MY_PINS, pin);
        return Replies.ok(Replies.field(pin, "ID"));
    }

    /** An unpaid group-buy of the user in the fields of MyPinModel, from the goods or group record. */
    private static JsonObject newPin(Store store, String userId, String orderType, String role, String code, JsonObject source) {
        JsonObject pin = new JsonObject();
        pin.addProperty("ID", store.nextId(MemberAreaHandlers.MY_PINS, "ID"));
        pin.addProperty("F_UserId", userId);
        pin.addProperty("PinRole", role);
        pin.addProperty("PayStatus", "0");
        pin.addProperty("OrderType", orderType);
        pin.addProperty("OrderCode", code);
        pin.addProperty("JoinUserId", userId);
        pin.addProperty("JoinStatus", "1");
        pin.addProperty("JoinStatusStr", UNPAID);
        pin.addProperty("F_CreateDate", Replies.now());
        for (String name : new String[]{"TypeID", "MainTitle", "smallimg", "GroupPrice", "CouponStartDate", "CouponEndDate",
                "tag1", "tag2", "tag3"}) {
            pin.addProperty(name, Replies.field(source, name));
        }
        pin.add("tag", tags(source));
        pin.addProperty("payMoney", Replies.field(source, "GroupPrice"));
        pin.addProperty("payDate", "");
        pin.addProperty("WorkOrderPayment", "");
        pin.addProperty("deliveryFee", "0");
        pin.addProperty("IsZhongJiang", "0");
        return pin;
    }

    // ---------------------------------------------------------------- payment

    /**
     * ID. Prepares the Alipay or WeChat payment of an unpaid order in "orders" of the buy type
     * ("1" goods alone, "2" coupon; a coupon must still be on sale).
     */
    static JsonObject payOrder(JsonObject fields, Store store, String buyType, boolean alipay) {
        JsonObject order = store.findOne(WalletHandlers.ORDERS, "ID", Replies.field(fields, "ID"));
        if (order == null || !buyType.equals(Replies.field(order, "BuyType"))) {
            return Replies.status(0, "订单不存在");
        }
        if (!"0".equals(Replies.field(order, "Status")) || !UNPAID.equals(Replies.field(order, "StatusStr"))) {
            return Replies.status(0, "该订单已支付或已取消");
        }
        if ("2".equals(buyType)) {
            JsonObject coupon = store.findOne(MemberAreaHandlers.MY_COUPONS, "ID", Replies.field(order, "ConponID"));
            if (coupon == null || !"3".equals(Replies.field(coupon, "Status"))) {
                return Replies.status(0, "该电子券已售出或已下架");
            }
        }
        return MemberAreaHandlers.pay(fields, store, WalletHandlers.ORDERS, alipay);
    }

    /**
     * ID and, for a joined goods group, F_UserId. Prepares the Alipay or WeChat payment of an
     * unpaid group-buy of the order type in myPins.
     */
    static JsonObject payPin(JsonObject fields, Store store, String orderType, boolean alipay) {
        JsonObject pin = store.findOne(MemberAreaHandlers.MY_PINS, "ID", Replies.field(fields, "ID"));
        if (pin == null || !orderType.equals(Replies.field(pin, "OrderType"))) {
            return Replies.status(0, "订单不存在");
        }
        return MemberAreaHandlers.pay(fields, store, MemberAreaHandlers.MY_PINS, alipay);
    }

    // ---------------------------------------------------------------- 新手福利

    /** No fields. The ads in table order (HomeAdvListModel); a web-page ad gives the path of its page. */
    static JsonObject homeAdvList(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonElement element : store.table(HOME_ADV)) {
            JsonObject adv = element.getAsJsonObject();
            JsonObject item = Replies.fieldsOf(adv, "GoodsID", "Img", "IsOpen", "RedirectType");
            item.addProperty("webaddr", "0".equals(Replies.field(adv, "RedirectType"))
                    ? ContentHandlers.pagePath("homeAdvDetail.html", Replies.field(adv, "ID")) : "");
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    // ---------------------------------------------------------------- pages

    /** ID. The page of an ad that links to a web page. */
    static String homeAdvPage(Map<String, String> query, Store store) {
        JsonObject adv = store.findOne(HOME_ADV, "ID", query.get("ID"));
        if (adv == null || !"0".equals(Replies.field(adv, "RedirectType"))) {
            throw new Router.UnknownPathException("homeAdvDetail.html?ID=" + query.get("ID"));
        }
        return Replies.html(Replies.field(adv, "Title"), Replies.paragraphs(adv));
    }

    /** ID. The page of goods of table shopGoods, with a link that navigates to the shop. */
    static String goodsPage(Map<String, String> query, Store store) {
        JsonObject goods = store.findOne(ContentHandlers.SHOP_GOODS, "ID", query.get("ID"));
        if (goods == null) {
            throw new Router.UnknownPathException("goodDetail.html?ID=" + query.get("ID"));
        }
        List<String> lines = new ArrayList<>();
        lines.add("单买价 ¥" + Replies.field(goods, "GoodPrice") + "  拼团价 ¥" + Replies.field(goods, "GroupPrice"));
        lines.add("有效期 " + Replies.field(goods, "CouponStartDate") + " 至 " + Replies.field(goods, "CouponEndDate"));
        lines.addAll(Replies.paragraphs(goods));
        return pageWithShop(Replies.field(goods, "MainTitle"), lines, Replies.field(goods, "addr"), Replies.field(goods, "ID"));
    }

    /**
     * ID. The page of a coupon on sale, with its seller and a link that navigates to the shop; for
     * the ID of a coupon's goods (VoucherSaleActivity sends its GoodsID) the page of those goods.
     */
    static String couponPage(Map<String, String> query, Store store) {
        JsonObject coupon = store.findOne(MemberAreaHandlers.MY_COUPONS, "ID", query.get("ID"));
        if (coupon == null) {
            return store.findOne(ContentHandlers.SHOP_GOODS, "ID", query.get("ID")) != null
                    ? goodsPage(query, store) : ptGoodsPage(query, store);
        }
        List<String> lines = new ArrayList<>();
        lines.add("售价 ¥" + Replies.field(coupon, "SellPrice") + "  购入价 ¥" + Replies.field(coupon, "BuyPrice"));
        lines.add("出售人 " + MemberHandlers.userField(store, Replies.field(coupon, "F_UserId"), coupon, "F_RealName"));
        lines.add("有效期 " + Replies.field(coupon, "CouponStartDate") + " 至 " + Replies.field(coupon, "CouponEndDate"));
        return pageWithShop(Replies.field(coupon, "MainTitle"), lines, Replies.field(coupon, "addr"), Replies.field(coupon, "ID"));
    }

    /**
     * ID. The page of PT goods of table advGoods; for the ID of a voucher (FragmentVoucherList
     * sends it) the page of the goods that the voucher names.
     */
    static String ptGoodsPage(Map<String, String> query, Store store) {
        JsonObject goods = store.findOne(ADV_GOODS, "ID", query.get("ID"));
        JsonObject voucher = store.findOne(MemberAreaHandlers.MY_COUPONS, "ID", query.get("ID"));
        if (goods == null && voucher != null) {
            goods = store.findOne(ADV_GOODS, "ID", Replies.field(voucher, "GoodsID"));
        }
        if (goods == null) {
            throw new Router.UnknownPathException("ptgoodDetail.html?ID=" + query.get("ID"));
        }
        List<String> lines = new ArrayList<>();
        lines.add("原价 ¥" + Replies.field(goods, "GoodPrice") + "  拼团价 ¥" + Replies.field(goods, "GroupPrice")
                + "  " + Replies.field(goods, "GroupPersons") + "人团");
        lines.addAll(Replies.paragraphs(goods));
        return pageWithShop(Replies.field(goods, "MainTitle"), lines, Replies.field(goods, "addr"), Replies.field(goods, "ID"));
    }

    /**
     * A plain page; with a shop address, the address and a link that asks the app (its JS bridge
     * AndroidWebView.gotoNavigation) to navigate there.
     */
    private static String pageWithShop(String title, List<String> lines, String addr, String id) {
        String html = Replies.html(title, lines);
        if (addr.isEmpty()) {
            return html;
        }
        String shop = "<p>" + Replies.escape(addr) + "</p>\n<p><a href=\"javascript:AndroidWebView.gotoNavigation('"
                + Replies.escape(id) + "')\">导航到店</a></p>\n";
        return html.replace("</body>", shop + "</body>");
    }

    // ---------------------------------------------------------------- helpers

    /** The record's tag list, or one made from tag1-tag3 that are not empty. */
    private static JsonArray tags(JsonObject record) {
        if (record.has("tag") && record.get("tag").isJsonArray()) {
            return record.getAsJsonArray("tag").deepCopy();
        }
        JsonArray tags = new JsonArray();
        for (String name : new String[]{"tag1", "tag2", "tag3"}) {
            if (!Replies.field(record, name).isEmpty()) {
                JsonObject tag = new JsonObject();
                tag.addProperty("tag", Replies.field(record, name));
                tags.add(tag);
            }
        }
        return tags;
    }

}
