// Stand-in for the app's HTTP server: HB (鸿包) shopping (jobs J25-J28, J30, J31): HB goods by type,
// their detail pages, postage, HB goods orders and HB group joins with their payment, the HB merchant
// directory, and the HB exchange items with their orders. Tables (data files standin/<table>.json):
//   shopTypes        - the small types of the HB goods: ID, GoodsTypeName, BigTypeID (the big type, an
//                      HTP category tile of ShowType "3", that ShopListActivity lists)
//   hbGoods          - (ContentHandlers) HB goods: ID, TypeID (a shopTypes ID), MainTitle, SubTitle,
//                      smallimg, GoodPrice (HB price), Money (cash part, none when absent), GroupPrice
//                      (HB price in a group), DeliveryFee (postage, none when absent), tag1-tag3, tag
//                      and Paragraphs (the detail page); its open group is a pinGroups record of
//                      GroupType "2"
//   hbOrders         - written by orders: ID, OrderCode, F_UserId, Kind ("buy" or "join"), GoodsID,
//                      GroupStartID (join), MainTitle, smallimg, Nums, custAddrID, HBMoney (HB due),
//                      deliveryFee, payMoney (cash due: cash part and postage), PayStatus ("0" unpaid),
//                      F_CreateDate
//   hbShopTypes      - merchant categories: ID, Title, Img
//   hbShops          - merchants, the fields of HBShopDetailsModel plus TypeID, Sheng, Shi, Qu,
//                      GoodsIDs (the shopGoods the merchant sells) and Paragraphs (its page)
//   hbExchangeItems  - exchange items: Id, Type ("1" 碳氢菜园 garden, "2" 定制鞋 custom-made), Title, Img,
//                      Integral (HB), Money (cash), StoreAddr, StoreLatitude, StoreLongitude, Paragraphs
//   hbExchangeOrders - ID, OrderCode, F_UserId, ExchangeID, Type (of the item), Phone (the remark),
//                      custAddrID, HBnum, payMoney, PayStatus ("0" unpaid, "1" paid), PayType ("1"
//                      Alipay, "2" WeChat), Status (garden "0" 兑换中 / "1" 已兑换, custom "1" 待发货 /
//                      "2" 已收货), QR_code, F_CreateDate, F_ModifyDate
// Orders check the user's HB balance (table "balances" of WalletHandlers) against the HB they cost.
// Payment by Alipay or WeChat is only prepared here: the orders stay unpaid.
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class HbHandlers {

    static final String SHOP_TYPES = "shopTypes";
    static final String HB_ORDERS = "hbOrders";
    static final String HB_SHOP_TYPES = "hbShopTypes";
    static final String HB_SHOPS = "hbShops";
    static final String EXCHANGE_ITEMS = "hbExchangeItems";
    static final String EXCHANGE_ORDERS = "hbExchangeOrders";

    static final String BUY = "buy";
    static final String JOIN = "join";

    private HbHandlers() {
    }

    public static void register(Router router) {
        // J25, J26, J30 HB goods
        router.ashx("HBShop/GetHBGoodsTypes.ashx", HbHandlers::goodsTypes);                     // requestShopGoodsTypeUrl
        router.ashx("HBShop/GetGoodsList.ashx", HbHandlers::goodsList);                         // requestShopGoodsListUrl
        router.ashx("HBShop/GetGoodsListByBigType.ashx", HbHandlers::goodsOfBigType);           // requestShopTypeListUrl
        router.page("hbgooddetail.html", HbHandlers::goodsPage);                                // requestShopGoodsDetailUrl
        router.page("hbgroupgoodDetail.html", HbHandlers::groupGoodsPage);                      // requestShopQiangDetailUrl
        // J27, J30 orders and their payment
        router.ashx("HBShop/GetDeliveryFee.ashx", HbHandlers::deliveryFee);                     // requestGetDeliveryFeeUrl
        router.ashx("HBShop/AddHBShopOrder.ashx", HbHandlers::addBuyOrder);                     // requestAddHBOrderUrl
        router.ashx("HBShop/AddJoinHBGroupNew.ashx", HbHandlers::addJoinOrder);                 // requestAddJoinHBGroupUrl
        router.ashx("HBShop/CallBackAlipay.ashx", (f, s) -> payGoodsOrder(f, s, BUY, true));        // requestHBShopAlipayUrl
        router.ashx("HBShop/CallBackWxchat.ashx", (f, s) -> payGoodsOrder(f, s, BUY, false));       // requestHBShopWxchatUrl
        router.ashx("HBShop/CallBackAlipay_HBGroup.ashx", (f, s) -> payGoodsOrder(f, s, JOIN, true));  // requestHBGroupAlipayUrl
        router.ashx("HBShop/CallBackWxchat_HBGroup.ashx", (f, s) -> payGoodsOrder(f, s, JOIN, false)); // requestHBGroupWxchatUrl
        // J28 merchants
        router.ashx("Personal/GetHBShopTypes.ashx", HbHandlers::shopTypes);                     // requestGetHBShopTypesUrl
        router.ashx("Personal/GetHBShopList.ashx", HbHandlers::shopList);                       // requestGetHBShopListUrl
        router.ashx("Personal/GetOneHBShopInfo.ashx", HbHandlers::shopDetail);                  // requestGetHBShopDetailUrl
        router.ashx("Personal/GetGoodsListByShopID.ashx", HbHandlers::shopGoods);               // requestGetHBShopGoodsUrl
        router.page("shopDetail.html", HbHandlers::shopPage);                                   // getHBShopContentUrl
        // J31 exchange items and orders
        router.ashx("HBShop/GetHBExchangeList.ashx", HbHandlers::exchangeItems);                // requestGetHBExchangeListUrl
        router.page("hbExchangeDetail.html", HbHandlers::exchangeItemPage);                     // the items' webaddr
        router.ashx("HBShop/AddHBExchangeOrder.ashx", HbHandlers::addExchangeOrder);            // requestAddHBExchangeOrderUrl
        router.ashx("HBShop/CallBackAlipay_HBExchange.ashx", (f, s) -> payExchangeOrder(f, s, true));  // requestHBExchangeAlipayUrl
        router.ashx("HBShop/CallBackWxchat_HBExchange.ashx", (f, s) -> payExchangeOrder(f, s, false)); // requestHBExchangeWxchatUrl
        router.ashx("HBShop/GetHBExchangeOrderList.ashx", HbHandlers::exchangeOrders);          // requestGetHBExchangeOrderListUrl
        router.ashx("HBShop/GetHBExchangeOrder.ashx", HbHandlers::exchangeOrderDetail);         // requestGetHBExchangeOrderUrl
    }

    // ---------------------------------------------------------------- HB goods

    /** No fields. The small types of the HB goods in table order (ShopTypeModel). */
    static JsonObject goodsTypes(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonElement type : store.table(SHOP_TYPES)) {
            data.add(ContentHandlers.pick(type.getAsJsonObject(), "ID", "GoodsTypeName"));
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * TypeID (empty: any), searchValue (part of the title; empty: any), PageIndex. The HB goods
     * (ShopListGoodsModel, BuyingGoodsListModel).
     */
    static JsonObject goodsList(JsonObject fields, Store store) {
        String typeId = Replies.field(fields, "TypeID");
        String search = Replies.field(fields, "searchValue").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.table(ContentHandlers.HB_GOODS)) {
            JsonObject goods = element.getAsJsonObject();
            if ((typeId.isEmpty() || typeId.equals(Replies.field(goods, "TypeID")))
                    && (search.isEmpty() || Replies.field(goods, "MainTitle").contains(search)
                    || Replies.field(goods, "SubTitle").contains(search))) {
                found.add(goods);
            }
        }
        return goodsReply(found, fields, store);
    }

    /**
     * TypeID (a big type), PageIndex, priceType ("1" cheapest first, "2" dearest first, else table
     * order). The HB goods whose small type belongs to the big type (ShopListGoodsModel).
     */
    static JsonObject goodsOfBigType(JsonObject fields, Store store) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject type : store.findAll(SHOP_TYPES, "BigTypeID", Replies.field(fields, "TypeID"))) {
            found.addAll(store.findAll(ContentHandlers.HB_GOODS, "TypeID", Replies.field(type, "ID")));
        }
        String priceType = Replies.field(fields, "priceType");
        if ("1".equals(priceType) || "2".equals(priceType)) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Replies.amount(a, "GoodPrice").compareTo(Replies.amount(b, "GoodPrice"));
                }
            });
            if ("2".equals(priceType)) {
                Collections.reverse(found);
            }
        }
        return goodsReply(found, fields, store);
    }

    private static JsonObject goodsReply(List<JsonObject> found, JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject goods : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            JsonObject item = ContentHandlers.pick(goods, "ID", "GoodPrice", "GroupPrice", "MainTitle", "smallimg",
                    "SubTitle", "tag1", "tag2", "tag3", "TypeID");
            item.addProperty("Money", Replies.money(Replies.amount(goods, "Money")));
            item.add("tag", goods.has("tag") ? goods.get("tag").deepCopy() : new JsonArray());
            JsonObject group = openGroup(store, Replies.field(goods, "ID"));
            item.addProperty("GroupCreateID", Replies.field(group, "GroupStartID"));
            item.addProperty("GroupEndTime", Replies.field(group, "GroupEndTime"));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** ID. The goods page: its prices, postage and text. */
    static String goodsPage(Map<String, String> query, Store store) {
        JsonObject goods = goods(store, query.get("ID"), "hbgooddetail.html");
        List<String> lines = new ArrayList<>();
        lines.add("鸿包价：" + Replies.field(goods, "GoodPrice"));
        BigDecimal money = Replies.amount(goods, "Money");
        if (money.signum() > 0) {
            lines.add("现金：" + Replies.money(money) + "元");
        }
        lines.add("邮费：" + Replies.money(Replies.amount(goods, "DeliveryFee")) + "元");
        lines.addAll(Replies.paragraphs(goods));
        return Replies.html(Replies.field(goods, "MainTitle"), lines);
    }

    /** ID (the goods). The goods page with its open HB group: group price and places left. */
    static String groupGoodsPage(Map<String, String> query, Store store) {
        JsonObject goods = goods(store, query.get("ID"), "hbgroupgoodDetail.html");
        JsonObject group = openGroup(store, Replies.field(goods, "ID"));
        List<String> lines = new ArrayList<>();
        if (group.has("GroupStartID")) {
            lines.add("拼团价：" + Replies.field(group, "GroupPrice") + "鸿包");
            lines.add(Replies.field(group, "GroupPersons") + "人团，还差" + ContentHandlers.leaveNums(group, store)
                    + "人，截止 " + Replies.field(group, "GroupEndTime"));
        } else {
            lines.add("暂无进行中的拼团");
        }
        lines.addAll(Replies.paragraphs(goods));
        return Replies.html(Replies.field(goods, "MainTitle"), lines);
    }

    // ---------------------------------------------------------------- HB goods orders

    /** GoodsID. The postage of the goods in the message. */
    static JsonObject deliveryFee(JsonObject fields, Store store) {
        JsonObject goods = store.findOne(ContentHandlers.HB_GOODS, "ID", Replies.field(fields, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        return Replies.ok(Replies.money(Replies.amount(goods, "DeliveryFee")));
    }

    /** F_UserId, OrderCode, custAddrID, GoodsID, num. A new unpaid order; its ID in the message. */
    static JsonObject addBuyOrder(JsonObject fields, Store store) {
        int num = ContentHandlers.number(Replies.field(fields, "num"));
        if (num < 1) {
            return Replies.status(0, "购买数量有误");
        }
        JsonObject goods = store.findOne(ContentHandlers.HB_GOODS, "ID", Replies.field(fields, "GoodsID"));
        BigDecimal nums = new BigDecimal(num);
        return addGoodsOrder(fields, store, "OrderCode", BUY, goods, null, nums,
                Replies.amount(goods, "GoodPrice").multiply(nums));
    }

    /**
     * F_UserId, JoinCode, custAddrID, GoodsID. The user joins the open HB group of the goods with a
     * new unpaid order (one piece at the group price); its ID in the message.
     */
    static JsonObject addJoinOrder(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        JsonObject goods = store.findOne(ContentHandlers.HB_GOODS, "ID", Replies.field(fields, "GoodsID"));
        JsonObject group = goods == null ? new JsonObject() : openGroup(store, Replies.field(goods, "ID"));
        if (goods != null && !group.has("GroupStartID")) {
            return Replies.status(0, "该商品暂无进行中的拼团");
        }
        if (goods != null && isMember(store, group, userId)) {
            return Replies.status(0, "您已参加该拼团");
        }
        return addGoodsOrder(fields, store, "JoinCode", JOIN, goods, group, BigDecimal.ONE,
                Replies.amount(group, "GroupPrice"));
    }

    private static JsonObject addGoodsOrder(JsonObject fields, Store store, String codeField, String kind,
                                            JsonObject goods, JsonObject group, BigDecimal nums, BigDecimal hb) {
        String userId = Replies.field(fields, "F_UserId");
        String code = Replies.field(fields, codeField);
        if (store.findOne(AccountHandlers.USERS, "F_UserId", userId) == null) {
            return Replies.status(0, "用户不存在");
        }
        if (code.isEmpty() || store.findOne(HB_ORDERS, "OrderCode", code) != null) {
            return Replies.status(0, "订单号有误，请重新提交");
        }
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        if (!isAddressOf(store, Replies.field(fields, "custAddrID"), userId)) {
            return Replies.status(0, "请选择收货地址信息");
        }
        if (WalletHandlers.balance(store, userId, WalletHandlers.HB).compareTo(hb) < 0) {
            return Replies.status(0, "可用鸿包数量不足");
        }
        BigDecimal fee = Replies.amount(goods, "DeliveryFee");
        JsonObject order = new JsonObject();
        order.addProperty("ID", store.nextId(HB_ORDERS, "ID"));
        order.addProperty("OrderCode", code);
        order.addProperty("F_UserId", userId);
        order.addProperty("Kind", kind);
        order.addProperty("GoodsID", Replies.field(goods, "ID"));
        order.addProperty("GroupStartID", group == null ? "" : Replies.field(group, "GroupStartID"));
        order.addProperty("MainTitle", Replies.field(goods, "MainTitle"));
        order.addProperty("smallimg", Replies.field(goods, "smallimg"));
        order.addProperty("Nums", nums.toPlainString());
        order.addProperty("custAddrID", Replies.field(fields, "custAddrID"));
        order.addProperty("HBMoney", Replies.money(hb));
        order.addProperty("deliveryFee", Replies.money(fee));
        order.addProperty("payMoney", Replies.money(Replies.amount(goods, "Money").multiply(nums).add(fee)));
        order.addProperty("PayStatus", "0");
        order.addProperty("F_CreateDate", Replies.now());
        store.add(HB_ORDERS, order);
        return Replies.ok(Replies.field(order, "ID"));
    }

    /** ID (order). The Alipay order string or the WeChat parameters of an unpaid order of the kind. */
    static JsonObject payGoodsOrder(JsonObject fields, Store store, String kind, boolean alipay) {
        JsonObject order = store.findOne(HB_ORDERS, "ID", Replies.field(fields, "ID"));
        if (order == null || !kind.equals(Replies.field(order, "Kind"))) {
            return Replies.status(0, "订单不存在");
        }
        if (!"0".equals(Replies.field(order, "PayStatus"))) {
            return Replies.status(0, "该订单已支付");
        }
        if (JOIN.equals(kind)) {
            JsonObject group = store.findOne(ContentHandlers.PIN_GROUPS, "GroupStartID", Replies.field(order, "GroupStartID"));
            if (group == null || !GoodsHandlers.isOpen(group, store)) {
                return Replies.status(0, "该拼团已结束");
            }
        }
        String subject = Replies.field(order, "MainTitle");
        return alipay ? Replies.alipay(order, subject) : Replies.wechat(order, store);
    }

    // ---------------------------------------------------------------- merchants

    /** No fields. The merchant categories in table order (TypeListModel). */
    static JsonObject shopTypes(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonElement type : store.table(HB_SHOP_TYPES)) {
            data.add(ContentHandlers.pick(type.getAsJsonObject(), "ID", "Img", "Title"));
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * showType ("1" every category, "2" the category TypeID), TypeID, searchValue (part of the
     * name), sheng, shi, qu (empty: any), PageIndex. The merchants (HBShopListModel).
     */
    static JsonObject shopList(JsonObject fields, Store store) {
        String typeId = "2".equals(Replies.field(fields, "showType")) ? Replies.field(fields, "TypeID") : "";
        String search = Replies.field(fields, "searchValue").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.table(HB_SHOPS)) {
            JsonObject shop = element.getAsJsonObject();
            if ((typeId.isEmpty() || typeId.equals(Replies.field(shop, "TypeID")))
                    && Replies.field(shop, "shopName").contains(search)
                    && MemberAreaHandlers.inArea(shop, fields, "sheng", "Sheng") && MemberAreaHandlers.inArea(shop, fields, "shi", "Shi")
                    && MemberAreaHandlers.inArea(shop, fields, "qu", "Qu")) {
                found.add(shop);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject shop : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            data.add(shopItem(shop));
        }
        return Replies.ok("获取成功", data);
    }

    /** shopID. The merchant (HBShopDetailsModel). */
    static JsonObject shopDetail(JsonObject fields, Store store) {
        JsonObject shop = store.findOne(HB_SHOPS, "ID", Replies.field(fields, "shopID"));
        if (shop == null) {
            return Replies.status(0, "商铺不存在");
        }
        JsonArray data = new JsonArray();
        data.add(shopItem(shop));
        return Replies.ok("获取成功", data);
    }

    /**
     * shopID, PageIndex (empty: all). The goods the merchant sells (HotGoodsListModel): an HB
     * merchant, else a 商家联盟 merchant of productShops (the 消费商家 tab's detail asks here); none
     * for any other shop.
     */
    static JsonObject shopGoods(JsonObject fields, Store store) {
        JsonObject shop = store.findOne(HB_SHOPS, "ID", Replies.field(fields, "shopID"));
        if (shop == null) {
            shop = store.findOne(MemberAreaHandlers.PRODUCT_SHOPS, "ID", Replies.field(fields, "shopID"));
        }
        List<JsonObject> found = new ArrayList<>();
        if (shop != null && shop.has("GoodsIDs")) {
            for (JsonElement id : shop.getAsJsonArray("GoodsIDs")) {
                JsonObject goods = store.findOne(ContentHandlers.SHOP_GOODS, "ID", id.getAsString());
                if (goods != null) {
                    found.add(goods);
                }
            }
        }
        String pageIndex = Replies.field(fields, "PageIndex");
        JsonArray data = new JsonArray();
        for (JsonObject goods : pageIndex.isEmpty() ? found : ContentHandlers.page(found, pageIndex)) {
            JsonObject item = ContentHandlers.pick(goods, "ID", "addr", "CouponEndDate", "CouponStartDate", "GoodPrice",
                    "GroupPrice", "MainTitle", "shopLatitude", "shopLongitude", "smallimg", "tag", "TypeID");
            JsonArray tags = goods.has("tag") ? goods.getAsJsonArray("tag") : new JsonArray();
            for (int i = 0; i < 3; i++) {
                item.addProperty("tag" + (i + 1), i < tags.size() ? Replies.field(tags.get(i).getAsJsonObject(), "tag") : "");
            }
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** ID. The merchant's page: its address, hours, HB rule and text. */
    static String shopPage(Map<String, String> query, Store store) {
        JsonObject shop = store.findOne(HB_SHOPS, "ID", query.get("ID"));
        if (shop == null) {
            throw new Router.UnknownPathException("shopDetail.html?ID=" + query.get("ID"));
        }
        List<String> lines = new ArrayList<>();
        lines.add(Replies.field(shop, "shopRemark"));
        lines.add("地址：" + Replies.field(shop, "addr"));
        lines.add("营业时间：" + Replies.field(shop, "shopTime"));
        lines.add(Replies.field(shop, "shopHBBiLiStr"));
        lines.addAll(Replies.paragraphs(shop));
        return Replies.html(Replies.field(shop, "shopName"), lines);
    }

    private static JsonObject shopItem(JsonObject shop) {
        JsonObject item = ContentHandlers.pick(shop, "ID", "shopName", "shopTag1", "shopTag2", "shopTag3", "mendianImg",
                "shopLunboImg1", "shopLunboImg2", "shopLunboImg3", "addr", "shopTelephone", "shopTime", "shopHBBiLi",
                "shopHBBiLiStr", "shopRemark", "shopLongitude", "shopLatitude");
        item.add("tag", shop.has("tag") ? shop.get("tag").deepCopy() : new JsonArray());
        return item;
    }

    // ---------------------------------------------------------------- exchange items and orders

    /** PageIndex, type ("1" garden, "2" custom-made). The exchange items of the type (HBGardenListModel). */
    static JsonObject exchangeItems(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        List<JsonObject> found = store.findAll(EXCHANGE_ITEMS, "Type", Replies.field(fields, "type"));
        for (JsonObject item : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            JsonObject row = exchangeRow(item);
            row.addProperty("orderID", "");
            data.add(row);
        }
        return Replies.ok("获取成功", data);
    }

    /** ID. The exchange item's page. */
    static String exchangeItemPage(Map<String, String> query, Store store) {
        JsonObject item = store.findOne(EXCHANGE_ITEMS, "Id", query.get("ID"));
        if (item == null) {
            throw new Router.UnknownPathException("hbExchangeDetail.html?ID=" + query.get("ID"));
        }
        List<String> lines = new ArrayList<>();
        lines.add("鸿包：" + Replies.field(item, "Integral"));
        lines.add("现金：" + Replies.money(Replies.amount(item, "Money")) + "元");
        if (!Replies.field(item, "StoreAddr").isEmpty()) {
            lines.add("门店：" + Replies.field(item, "StoreAddr"));
        }
        lines.addAll(Replies.paragraphs(item));
        return Replies.html(Replies.field(item, "Title"), lines);
    }

    /**
     * F_UserId, OrderCode, exchangeID, phone (the remark), custAddrID (custom-made items only). A new
     * unpaid exchange order; its ID in the message.
     */
    static JsonObject addExchangeOrder(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String code = Replies.field(fields, "OrderCode");
        if (store.findOne(AccountHandlers.USERS, "F_UserId", userId) == null) {
            return Replies.status(0, "用户不存在");
        }
        if (code.isEmpty() || store.findOne(EXCHANGE_ORDERS, "OrderCode", code) != null) {
            return Replies.status(0, "订单号有误，请重新提交");
        }
        JsonObject item = store.findOne(EXCHANGE_ITEMS, "Id", Replies.field(fields, "exchangeID"));
        if (item == null) {
            return Replies.status(0, "兑换项目不存在");
        }
        boolean custom = "2".equals(Replies.field(item, "Type"));
        if (custom && !isAddressOf(store, Replies.field(fields, "custAddrID"), userId)) {
            return Replies.status(0, "请选择收货地址信息");
        }
        BigDecimal hb = Replies.amount(item, "Integral");
        if (WalletHandlers.balance(store, userId, WalletHandlers.HB).compareTo(hb) < 0) {
            return Replies.status(0, "可用鸿包数量不足");
        }
        JsonObject order = new JsonObject();
        order.addProperty("ID", store.nextId(EXCHANGE_ORDERS, "ID"));
        order.addProperty("OrderCode", code);
        order.addProperty("F_UserId", userId);
        order.addProperty("ExchangeID", Replies.field(item, "Id"));
        order.addProperty("Type", Replies.field(item, "Type"));
        order.addProperty("Phone", Replies.field(fields, "phone"));
        order.addProperty("custAddrID", custom ? Replies.field(fields, "custAddrID") : "");
        order.addProperty("HBnum", Replies.money(hb));
        order.addProperty("payMoney", Replies.money(Replies.amount(item, "Money")));
        order.addProperty("PayStatus", "0");
        order.addProperty("PayType", "");
        order.addProperty("Status", custom ? "1" : "0");
        order.addProperty("QR_code", "");
        order.addProperty("F_CreateDate", Replies.now());
        order.addProperty("F_ModifyDate", "");
        store.add(EXCHANGE_ORDERS, order);
        return Replies.ok(Replies.field(order, "ID"));
    }

    /** ID (order). The Alipay order string or the WeChat parameters of an unpaid exchange order. */
    static JsonObject payExchangeOrder(JsonObject fields, Store store, boolean alipay) {
        JsonObject order = store.findOne(EXCHANGE_ORDERS, "ID", Replies.field(fields, "ID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        if (!"0".equals(Replies.field(order, "PayStatus"))) {
            return Replies.status(0, "该订单已支付");
        }
        JsonObject item = store.findOne(EXCHANGE_ITEMS, "Id", Replies.field(order, "ExchangeID"));
        return alipay ? Replies.alipay(order, Replies.field(item, "Title")) : Replies.wechat(order, store);
    }

    /**
     * userId, type, status (garden "0" 兑换中 / "1" 已兑换, custom "1" 待发货 / "2" 已收货), PageIndex. The
     * user's paid exchange orders, newest first, as their items with orderID (HBGardenListModel).
     */
    static JsonObject exchangeOrders(JsonObject fields, Store store) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : store.findAll(EXCHANGE_ORDERS, "F_UserId", Replies.field(fields, "userId"))) {
            if ("1".equals(Replies.field(order, "PayStatus"))
                    && Replies.field(fields, "type").equals(Replies.field(order, "Type"))
                    && Replies.field(fields, "status").equals(Replies.field(order, "Status"))) {
                found.add(order);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Replies.field(b, "F_CreateDate").compareTo(Replies.field(a, "F_CreateDate"));
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject order : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            JsonObject item = store.findOne(EXCHANGE_ITEMS, "Id", Replies.field(order, "ExchangeID"));
            JsonObject row = exchangeRow(item == null ? new JsonObject() : item);
            row.addProperty("Integral", Replies.field(order, "HBnum"));
            row.addProperty("Money", Replies.field(order, "payMoney"));
            row.addProperty("orderID", Replies.field(order, "ID"));
            data.add(row);
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * ID. One paid exchange order (ExchangeOrderDetailsModel): Code its number, Type its payment
     * ("1" Alipay), Status "1" when it is done (exchanged or received), else "0".
     */
    static JsonObject exchangeOrderDetail(JsonObject fields, Store store) {
        JsonObject order = store.findOne(EXCHANGE_ORDERS, "ID", Replies.field(fields, "ID"));
        if (order == null || !"1".equals(Replies.field(order, "PayStatus"))) {
            return Replies.status(0, "订单不存在");
        }
        String done = "2".equals(Replies.field(order, "Type")) ? "2" : "1";
        JsonObject item = ContentHandlers.pick(order, "F_CreateDate", "F_ModifyDate", "HBnum", "payMoney", "Phone",
                "QR_code");
        item.addProperty("Code", Replies.field(order, "OrderCode"));
        item.addProperty("Status", done.equals(Replies.field(order, "Status")) ? "1" : "0");
        item.addProperty("Type", Replies.field(order, "PayType"));
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    private static JsonObject exchangeRow(JsonObject item) {
        JsonObject row = ContentHandlers.pick(item, "Id", "Img", "Integral", "Money", "StoreAddr", "StoreLatitude",
                "StoreLongitude", "Title");
        row.addProperty("webaddr", StandInServer.VIEWS_PREFIX + "hbExchangeDetail.html?ID=" + Replies.field(item, "Id"));
        return row;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject goods(Store store, String id, String page) {
        JsonObject goods = store.findOne(ContentHandlers.HB_GOODS, "ID", id);
        if (goods == null) {
            throw new Router.UnknownPathException(page + "?ID=" + id);
        }
        return goods;
    }

    /** The open HB group (pinGroups GroupType "2") of the goods, or an empty record. */
    static JsonObject openGroup(Store store, String goodsId) {
        for (JsonObject group : store.findAll(ContentHandlers.PIN_GROUPS, "GoodsID", goodsId)) {
            if ("2".equals(Replies.field(group, "GroupType")) && GoodsHandlers.isOpen(group, store)) {
                return group;
            }
        }
        return new JsonObject();
    }

    private static boolean isMember(Store store, JsonObject group, String userId) {
        if (userId.equals(Replies.field(group, "PublishUserID"))) {
            return true;
        }
        for (JsonObject member : store.findAll(ContentHandlers.PIN_GROUP_MEMBERS, "GroupStartID", Replies.field(group, "GroupStartID"))) {
            if (userId.equals(Replies.field(member, "JoinUserId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAddressOf(Store store, String addressId, String userId) {
        JsonObject address = store.findOne(WalletHandlers.ADDRESSES, "ID", addressId);
        return address != null && userId.equals(Replies.field(address, "F_UserId"));
    }
}
