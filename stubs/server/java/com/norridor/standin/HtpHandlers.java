// Stand-in for the app's HTTP server: the HTP zone beyond its tab (jobs J13-J17): category lists
// and search, goods pages, groups ("matches"), orders and their payment, and the logistics of an
// order (also asked by the platform and merchant order screens); the goods search (TypeFrom 1, over
// table shopGoods, shared with the category screen of J18) and the page of a shared group link.
// Tables (data files standin/<table>.json):
//   htpGoods, htpTypes - read only (see ContentHandlers)
//   htpGroups - HTP groups: GroupStartID, GoodsID, GroupPersons, F_CreateDate, SuccessTime ("" while
//               open) and Members, the paid members in join order (JoinUserId, F_RealName,
//               F_HeadIcon, payDate, IsZhongJiang, OrderID). A goods' open group is the one its
//               orders are matched into; when a group fills, GroupTeamSuccessNums of its members
//               are drawn as free (IsZhongJiang "1"), its orders wait for delivery, and a new group
//               opens for the goods.
//   htpOrders - HTP orders of the users (F_UserId). Status: "-1" not paid yet, "0" paid and in an
//               open group, "1" group done and waiting for delivery, "2" sent, "3" cancelled,
//               "4" signed for. Ids start at 60001 (see logistics). Address fields are copied from
//               the order's address at creation.
//               Sent orders may carry ShipperCode and Traces (AcceptTime, AcceptStation).
// Orders go to an address of table "addresses" and are paid from the income balance (YuE, through
// WalletHandlers) or from the subsidy, BuZhuYuE of table "pubSortMembers" (promotion area).
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class HtpHandlers {

    static final String HTP_GROUPS = "htpGroups";
    static final String HTP_ORDERS = "htpOrders";

    static final String NOT_PAID = "-1";
    static final long FIRST_ORDER_ID = 60001;
    static final String[] STATUS_NAMES = {"拼团中", "待发货", "待收货", "已取消", "已完成"};

    private static final Random RANDOM = new Random();

    private HtpHandlers() {
    }

    public static void register(Router router) {
        router.ashx("HTCGroup/GetNewHTPGoodList.ashx", HtpHandlers::goodsList);          // requestGetNewHTPGoodListUrl
        router.ashx("HTCGroup/GetOneHTCGoodsInfo.ashx", HtpHandlers::openGroupOfGoods);  // requestGetOneHTCGoodsInfoUrl
        router.ashx("HTCGroup/GetHistoryGroupList.ashx", HtpHandlers::historyGroups);    // requestGetHistoryGroupListUrl
        router.ashx("HTCGroup/GetOneGroupInfo.ashx", HtpHandlers::groupInfo);            // requestGetOneGroupInfoUrl
        router.ashx("HTCGroup/AddOrder.ashx", HtpHandlers::addBuyOrder);                 // requestHTCAddOrderUrl
        router.ashx("HTCGroup/AddHTCGroupJoin.ashx", HtpHandlers::addJoinOrder);         // requestAddHTCGroupJoinUrl
        router.ashx("HTCGroup/DoOrderYuePay.ashx", HtpHandlers::payByBalance);           // requestDoOrderYuePayUrl
        router.ashx("HTCGroup/DoYuEPay.ashx", HtpHandlers::payByBalance);                // requestDoYuEPayUrl
        router.ashx("HTCGroup/DoOrderBuZhuPay.ashx", HtpHandlers::payBySubsidy);         // requestDoOrderBuZhuPayUrl
        router.ashx("HTCGroup/CallBackAlipay_buy.ashx", HtpHandlers::alipayOrder);       // requestHTPBuyAlipayUrl
        router.ashx("HTCGroup/CallBackAlipay_Join.ashx", HtpHandlers::alipayOrder);      // requestHTPAlipayUrl
        router.ashx("HTCGroup/CallBackWxchat_buy.ashx", HtpHandlers::wechatOrder);       // requestHTPBuyWxchatUrl
        router.ashx("HTCGroup/CallBackWxchat_Join.ashx", HtpHandlers::wechatOrder);      // requestHTPWxchatUrl
        router.ashx("HTCGroup/GetHTCOrders.ashx", HtpHandlers::orderList);               // requestGetHTCOrdersUrl
        router.ashx("HTCGroup/GetOneOrderInfo.ashx", HtpHandlers::orderDetail);          // requestGetOneOrderInfoUrl
        router.ashx("HTCGroup/DoReceiveGoods.ashx", HtpHandlers::signOrder);             // requestDoReceiveGoodsUrl
        router.ashx("HTCGroup/DoDelMyOrder.ashx", HtpHandlers::deleteOrder);             // requestDoDelMyOrderUrl
        router.ashx("My/GetMyOrderDeliveryProgress.ashx", HtpHandlers::logistics);       // requestOrderLogisticsUrl
        router.page("htcgoodDetail.cshtml", HtpHandlers::goodsPage);                     // requestHTPGoodsDetailUrl
        router.ashx("Shop/GetGoodsList.ashx", HtpHandlers::shopGoodsList);               // getHomeGoodsListUrl (also J18)
        router.page("xinstallthree.cshtml", HtpHandlers::sharedGroupPage);               // requestShareGroupUrl (also J21, J49)
    }

    // ------------------------------------------------------------------ goods and groups

    /**
     * searchType, TypeID (empty: every type), searchValue (empty: no keyword), PageIndex. The HTP
     * goods of the type whose title holds the keyword, each with its open group (HtpGoodsListModel).
     */
    static JsonObject goodsList(JsonObject fields, Store store) {
        String typeId = Replies.field(fields, "TypeID");
        String keyword = Replies.field(fields, "searchValue").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.table(ContentHandlers.HTP_GOODS)) {
            JsonObject goods = element.getAsJsonObject();
            if ((typeId.isEmpty() || typeId.equals(Replies.field(goods, "TypeID")))
                    && Replies.field(goods, "MainTitle").contains(keyword)) {
                found.add(goods);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject goods : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            JsonObject item = ContentHandlers.pick(goods, "ID", "GoodPrice", "GroupPersons", "GroupPrice",
                    "GroupTeamSuccessNums", "IsPubSortBuZhu", "MainTitle", "ReturnMoney", "smallimg", "tag1");
            item.addProperty("GroupStartID", Replies.field(openGroup(store, goods), "GroupStartID"));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** ID (goods). The group that buying the goods now joins (GroupIdModel). */
    static JsonObject openGroupOfGoods(JsonObject fields, Store store) {
        JsonObject goods = store.findOne(ContentHandlers.HTP_GOODS, "ID", Replies.field(fields, "ID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        JsonArray data = new JsonArray();
        data.add(ContentHandlers.pick(openGroup(store, goods), "GroupStartID"));
        return Replies.ok("获取成功", data);
    }

    /** GoodsID. The goods' groups that filled, newest first (HtpGroupListModel). */
    static JsonObject historyGroups(JsonObject fields, Store store) {
        JsonObject goods = store.findOne(ContentHandlers.HTP_GOODS, "ID", Replies.field(fields, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        List<JsonObject> done = new ArrayList<>();
        for (JsonObject group : store.findAll(HTP_GROUPS, "GoodsID", Replies.field(goods, "ID"))) {
            if (!Replies.field(group, "SuccessTime").isEmpty()) {
                done.add(group);
            }
        }
        Collections.reverse(done);
        JsonArray data = new JsonArray();
        for (JsonObject group : done) {
            JsonObject item = ContentHandlers.pick(group, "GroupStartID", "F_CreateDate", "SuccessTime");
            item.addProperty("smallimg", Replies.field(goods, "smallimg"));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * GroupStartID. The group with its goods, its members and the places left
     * (HtpGroupDetailsModel); F_RealName is the first member's name.
     */
    static JsonObject groupInfo(JsonObject fields, Store store) {
        JsonObject group = store.findOne(HTP_GROUPS, "GroupStartID", Replies.field(fields, "GroupStartID"));
        JsonObject goods = group == null ? null
                : store.findOne(ContentHandlers.HTP_GOODS, "ID", Replies.field(group, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "该拼团不存在");
        }
        JsonArray members = members(group);
        JsonObject item = ContentHandlers.pick(goods, "GroupPrice", "MainTitle", "smallimg");
        item.addProperty("GoodsID", Replies.field(goods, "ID"));
        item.addProperty("GroupPersons", Replies.field(group, "GroupPersons"));
        item.addProperty("leaveNums", String.valueOf(leaveNums(group)));
        item.addProperty("F_RealName", members.size() > 0 ? Replies.field(members.get(0).getAsJsonObject(), "F_RealName") : "");
        JsonArray detailList = new JsonArray();
        for (JsonElement member : members) {
            detailList.add(ContentHandlers.pick(member.getAsJsonObject(), "F_HeadIcon", "F_RealName", "IsZhongJiang", "payDate"));
        }
        item.add("detailList", detailList);
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /** The goods' open group; a goods without one gets a new group. */
    static JsonObject openGroup(Store store, JsonObject goods) {
        String goodsId = Replies.field(goods, "ID");
        for (JsonObject group : store.findAll(HTP_GROUPS, "GoodsID", goodsId)) {
            if (Replies.field(group, "SuccessTime").isEmpty()) {
                return group;
            }
        }
        String groupId = Replies.field(goods, "GroupStartID");
        if (groupId.isEmpty() || store.findOne(HTP_GROUPS, "GroupStartID", groupId) != null) {
            groupId = store.nextId(HTP_GROUPS, "GroupStartID");
        }
        JsonObject group = new JsonObject();
        group.addProperty("GroupStartID", groupId);
        group.addProperty("GoodsID", goodsId);
        group.addProperty("GroupPersons", Replies.field(goods, "GroupPersons"));
        group.addProperty("F_CreateDate", Replies.now());
        group.addProperty("SuccessTime", "");
        group.add("Members", new JsonArray());
        store.add(HTP_GROUPS, group);
        return group;
    }

    static int leaveNums(JsonObject group) {
        return Math.max(0, ContentHandlers.number(Replies.field(group, "GroupPersons")) - members(group).size());
    }

    private static JsonArray members(JsonObject group) {
        if (!group.has("Members")) {
            group.add("Members", new JsonArray());
        }
        return group.getAsJsonArray("Members");
    }

    private static boolean isMember(JsonObject group, String userId) {
        for (JsonElement member : members(group)) {
            if (userId.equals(Replies.field(member.getAsJsonObject(), "JoinUserId"))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ creating and paying orders

    /**
     * F_UserId, OrderCode, GoodsID, custAddrID, deliverType ("1" pickup, "2" post). An unpaid
     * order matched to the goods' open group; the message is the new order id.
     */
    static JsonObject addBuyOrder(JsonObject fields, Store store) {
        JsonObject goods = store.findOne(ContentHandlers.HTP_GOODS, "ID", Replies.field(fields, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        return addOrder(fields, store, "OrderCode", goods, openGroup(store, goods));
    }

    /** F_UserId, JoinCode, GroupStartID, custAddrID, deliverType. An unpaid order in that group. */
    static JsonObject addJoinOrder(JsonObject fields, Store store) {
        JsonObject group = store.findOne(HTP_GROUPS, "GroupStartID", Replies.field(fields, "GroupStartID"));
        JsonObject goods = group == null ? null
                : store.findOne(ContentHandlers.HTP_GOODS, "ID", Replies.field(group, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "该拼团不存在");
        }
        return addOrder(fields, store, "JoinCode", goods, group);
    }

    private static JsonObject addOrder(JsonObject fields, Store store, String codeField, JsonObject goods, JsonObject group) {
        String userId = Replies.field(fields, "F_UserId");
        String code = Replies.field(fields, codeField);
        String deliverType = Replies.field(fields, "deliverType");
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, HTP_ORDERS, code);
        if (checked != null) {
            return checked;
        }
        if (!"1".equals(deliverType) && !"2".equals(deliverType)) {
            return Replies.status(0, "请选择配送方式");
        }
        JsonObject address = store.findOne(WalletHandlers.ADDRESSES, "ID", Replies.field(fields, "custAddrID"));
        if (address == null || !userId.equals(Replies.field(address, "F_UserId"))) {
            return Replies.status(0, "请选择收货地址");
        }
        if (leaveNums(group) == 0) {
            return Replies.status(0, "该拼团已结束");
        }
        if (isMember(group, userId)) {
            return Replies.status(0, "您已参加该拼团");
        }
        JsonObject order = new JsonObject();
        order.addProperty("ID", String.valueOf(Math.max(FIRST_ORDER_ID, Long.parseLong(store.nextId(HTP_ORDERS, "ID")))));
        order.addProperty("OrderCode", code);
        order.addProperty("F_UserId", userId);
        order.addProperty("GoodsID", Replies.field(goods, "ID"));
        order.addProperty("GroupStartID", Replies.field(group, "GroupStartID"));
        order.addProperty("MainTitle", Replies.field(goods, "MainTitle"));
        order.addProperty("smallimg", Replies.field(goods, "smallimg"));
        order.addProperty("shopName", "HTP专区");
        order.addProperty("GoodPrice", Replies.field(goods, "GroupPrice"));
        order.addProperty("Nums", "1");
        order.addProperty("payMoney", Replies.field(goods, "GroupPrice"));
        order.addProperty("deliveryFee", "0.00");
        JsonArray tag = new JsonArray();
        JsonObject tag1 = new JsonObject();
        tag1.addProperty("tag", Replies.field(goods, "tag1"));
        tag.add(tag1);
        order.add("tag", tag);
        order.addProperty("custAddrID", Replies.field(address, "ID"));
        order.addProperty("LinkName", Replies.field(address, "LinkName"));
        order.addProperty("LinkPhone", Replies.field(address, "LinkPhone"));
        order.addProperty("SHAddress", Replies.field(address, "Sheng") + Replies.field(address, "Shi")
                + Replies.field(address, "Qu") + Replies.field(address, "Address"));
        order.addProperty("deliverType", deliverType);
        order.addProperty("DeliverName", "1".equals(deliverType) ? "自提" : "");
        order.addProperty("DeliverNum", "");
        order.addProperty("F_Description", "");
        order.addProperty("IsFree", "0");
        order.addProperty("Status", NOT_PAID);
        order.addProperty("F_CreateDate", Replies.now());
        for (String date : new String[]{"payDate", "WorkOrderPayment", "GroupSuccessDate", "DeliveryDate", "QsDate", "QxDate"}) {
            order.addProperty(date, "");
        }
        store.add(HTP_ORDERS, order);
        return Replies.ok(Replies.field(order, "ID"));
    }

    /** ID (order). Pays the order from the owner's income balance. */
    static JsonObject payByBalance(JsonObject fields, Store store) {
        JsonObject order = store.findOne(HTP_ORDERS, "ID", Replies.field(fields, "ID"));
        JsonObject failure = payable(order, store);
        if (failure != null) {
            return failure;
        }
        String userId = Replies.field(order, "F_UserId");
        BigDecimal price = Replies.amount(order, "payMoney");
        if (WalletHandlers.balance(store, userId, WalletHandlers.INCOME).compareTo(price) < 0) {
            return Replies.status(0, "收益余额不足");
        }
        WalletHandlers.moveBalance(store, userId, WalletHandlers.INCOME, price.negate(),
                "HTP订单" + Replies.field(order, "OrderCode"), "支出");
        markPaid(order, "收益余额", store);
        return Replies.ok("支付成功");
    }

    /** ID (order). Pays the order from the owner's subsidy, for goods that allow it. */
    static JsonObject payBySubsidy(JsonObject fields, Store store) {
        JsonObject order = store.findOne(HTP_ORDERS, "ID", Replies.field(fields, "ID"));
        JsonObject failure = payable(order, store);
        if (failure != null) {
            return failure;
        }
        JsonObject goods = store.findOne(ContentHandlers.HTP_GOODS, "ID", Replies.field(order, "GoodsID"));
        if (goods == null || !"1".equals(Replies.field(goods, "IsPubSortBuZhu"))) {
            return Replies.status(0, "该商品不支持补助支付");
        }
        JsonObject member = store.findOne(MemberHandlers.PUB_SORT_MEMBERS, "F_UserId", Replies.field(order, "F_UserId"));
        BigDecimal price = Replies.amount(order, "payMoney");
        if (member == null || Replies.amount(member, "BuZhuYuE").compareTo(price) < 0) {
            return Replies.status(0, "补助余额不足");
        }
        member.addProperty("BuZhuYuE", Replies.money(Replies.amount(member, "BuZhuYuE").subtract(price)));
        markPaid(order, "补助", store);
        return Replies.ok("支付成功");
    }

    /**
     * ID (order). The order string for Alipay's PayTask in the message: the app.pay parameters of
     * the order, with a stand-in signature (a digest of them); the order stays unpaid.
     */
    static JsonObject alipayOrder(JsonObject fields, Store store) {
        JsonObject order = store.findOne(HTP_ORDERS, "ID", Replies.field(fields, "ID"));
        JsonObject failure = payable(order, store);
        if (failure != null) {
            return failure;
        }
        return Replies.alipay(order, Replies.field(order, "MainTitle"));
    }

    /** ID (order). The WeChat pay parameters of the order (WeChatKeyModel); the order stays unpaid. */
    static JsonObject wechatOrder(JsonObject fields, Store store) {
        JsonObject order = store.findOne(HTP_ORDERS, "ID", Replies.field(fields, "ID"));
        JsonObject failure = payable(order, store);
        if (failure != null) {
            return failure;
        }
        return Replies.wechat(order, store);
    }

    /** Null when the order can still be paid, else the failure reply. */
    private static JsonObject payable(JsonObject order, Store store) {
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        if (!NOT_PAID.equals(Replies.field(order, "Status"))) {
            return Replies.status(0, "该订单已支付");
        }
        JsonObject group = store.findOne(HTP_GROUPS, "GroupStartID", Replies.field(order, "GroupStartID"));
        if (group == null || leaveNums(group) == 0) {
            return Replies.status(0, "该拼团已结束");
        }
        if (isMember(group, Replies.field(order, "F_UserId"))) {
            return Replies.status(0, "您已参加该拼团");
        }
        return null;
    }

    /**
     * The order joins its group. A pickup order gets its pickup code. When the group fills, its
     * free members are drawn, its orders wait for delivery and the goods gets a new open group.
     */
    private static void markPaid(JsonObject order, String payment, Store store) {
        String userId = Replies.field(order, "F_UserId");
        order.addProperty("Status", "0");
        order.addProperty("payDate", Replies.now());
        order.addProperty("WorkOrderPayment", payment);
        if ("1".equals(Replies.field(order, "deliverType"))) {
            order.addProperty("F_Description", store.randomText("0123456789", 8));
        }
        JsonObject group = store.findOne(HTP_GROUPS, "GroupStartID", Replies.field(order, "GroupStartID"));
        JsonObject member = new JsonObject();
        member.addProperty("JoinUserId", userId);
        member.addProperty("F_RealName", MemberHandlers.userField(store, userId, null, "F_RealName"));
        member.addProperty("F_HeadIcon", MemberHandlers.userField(store, userId, null, "F_HeadIcon"));
        member.addProperty("payDate", Replies.field(order, "payDate"));
        member.addProperty("IsZhongJiang", "0");
        member.addProperty("OrderID", Replies.field(order, "ID"));
        members(group).add(member);
        if (leaveNums(group) > 0) {
            return;
        }
        group.addProperty("SuccessTime", Replies.now());
        JsonObject goods = store.findOne(ContentHandlers.HTP_GOODS, "ID", Replies.field(group, "GoodsID"));
        List<JsonObject> draw = new ArrayList<>();
        for (JsonElement element : members(group)) {
            draw.add(element.getAsJsonObject());
        }
        Collections.shuffle(draw, RANDOM);
        int free = Math.min(draw.size(), ContentHandlers.number(Replies.field(goods, "GroupTeamSuccessNums")));
        for (int i = 0; i < draw.size(); i++) {
            JsonObject joined = draw.get(i);
            joined.addProperty("IsZhongJiang", i < free ? "1" : "0");
            JsonObject joinedOrder = store.findOne(HTP_ORDERS, "ID", Replies.field(joined, "OrderID"));
            if (joinedOrder != null) {
                joinedOrder.addProperty("IsFree", i < free ? "1" : "0");
                joinedOrder.addProperty("Status", "1");
                joinedOrder.addProperty("GroupSuccessDate", Replies.field(group, "SuccessTime"));
            }
        }
        openGroup(store, goods);
    }

    // ------------------------------------------------------------------ the user's orders

    /**
     * F_UserId, status (the tab: 0 拼团中, 1 待发货, 2 待收货, 3 已完成 = signed or cancelled),
     * PageIndex. The user's paid orders of that tab, newest first (HtpOrderListModel).
     */
    static JsonObject orderList(JsonObject fields, Store store) {
        String tab = Replies.field(fields, "status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : store.findAll(HTP_ORDERS, "F_UserId", Replies.field(fields, "F_UserId"))) {
            String status = Replies.field(order, "Status");
            if ("3".equals(tab) ? "3".equals(status) || "4".equals(status) : tab.equals(status)) {
                found.add(order);
            }
        }
        Collections.reverse(found);
        JsonArray data = new JsonArray();
        for (JsonObject order : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            JsonObject item = ContentHandlers.pick(order, "ID", "DeliverName", "DeliverNum", "GoodPrice",
                    "GroupStartID", "IsFree", "MainTitle", "Nums", "OrderCode", "payMoney", "shopName",
                    "smallimg", "Status", "tag");
            item.addProperty("StatusStr", statusName(order));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** OrderID. One paid order (HtpOrderDetailModel). */
    static JsonObject orderDetail(JsonObject fields, Store store) {
        JsonObject order = paidOrder(store, Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        JsonArray data = new JsonArray();
        data.add(ContentHandlers.pick(order, "DeliverName", "DeliverNum", "DeliveryDate", "deliveryFee",
                "F_Description", "GoodPrice", "GroupSuccessDate", "LinkName", "LinkPhone", "MainTitle", "Nums",
                "OrderCode", "payDate", "payMoney", "QsDate", "QxDate", "SHAddress", "shopName", "smallimg",
                "Status", "tag", "WorkOrderPayment"));
        return Replies.ok("获取成功", data);
    }

    /** OrderID. Signs for a sent order. */
    static JsonObject signOrder(JsonObject fields, Store store) {
        JsonObject order = paidOrder(store, Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        if (!"2".equals(Replies.field(order, "Status"))) {
            return Replies.status(0, "该订单不能签收");
        }
        order.addProperty("Status", "4");
        order.addProperty("QsDate", Replies.now());
        return Replies.ok("签收成功");
    }

    /** OrderID. Deletes a cancelled or signed order. */
    static JsonObject deleteOrder(JsonObject fields, Store store) {
        JsonObject order = paidOrder(store, Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        String status = Replies.field(order, "Status");
        if (!"3".equals(status) && !"4".equals(status)) {
            return Replies.status(0, "该订单不能删除");
        }
        store.table(HTP_ORDERS).remove(order);
        return Replies.ok("删除成功");
    }

    private static JsonObject paidOrder(Store store, String orderId) {
        JsonObject order = store.findOne(HTP_ORDERS, "ID", orderId);
        return order == null || NOT_PAID.equals(Replies.field(order, "Status")) ? null : order;
    }

    private static String statusName(JsonObject order) {
        int status = ContentHandlers.number(Replies.field(order, "Status"));
        return status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : "待付款";
    }

    /**
     * OrderID, OrderType. The delivery progress of a sent order of table htpOrders (type "6") or of
     * the platform and merchant tables "orders" and "productOrders" (their OrderType; merchant
     * delivery orders are "6" too, so HTP order ids start at 60001), as LogisticsInfoBean reads it:
     * State "0" no traces yet, "2" on the way, "3" signed for.
     */
    static JsonObject logistics(JsonObject fields, Store store) {
        String orderId = Replies.field(fields, "OrderID");
        String orderType = Replies.field(fields, "OrderType");
        JsonObject order = null;
        for (String table : new String[]{HTP_ORDERS, MemberHandlers.ORDERS, MemberHandlers.PRODUCT_ORDERS}) {
            for (JsonObject found : store.findAll(table, "ID", orderId)) {
                String type = HTP_ORDERS.equals(table) ? "6" : Replies.field(found, "OrderType");
                if (order == null && orderType.equals(type) && !NOT_PAID.equals(Replies.field(found, "Status"))) {
                    order = found;
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("EBusinessID", "");
        reply.addProperty("OrderCode", order == null ? "" : Replies.field(order, "OrderCode"));
        if (order == null || Replies.field(order, "DeliverNum").isEmpty()) {
            reply.addProperty("Success", "False");
            reply.addProperty("Reason", order == null ? "订单不存在" : "该订单还没有发货");
            return reply;
        }
        JsonArray traces = new JsonArray();
        if (order.has("Traces")) {
            for (JsonElement trace : order.getAsJsonArray("Traces")) {
                traces.add(ContentHandlers.pick(trace.getAsJsonObject(), "AcceptStation", "AcceptTime"));
            }
        }
        String status = Replies.field(order, "Status");
        reply.addProperty("Success", "True");
        reply.addProperty("LogisticCode", Replies.field(order, "DeliverNum"));
        reply.addProperty("ShipperCode", Replies.field(order, "ShipperCode"));
        reply.addProperty("State", "4".equals(status) ? "3" : traces.size() > 0 ? "2" : "0");
        reply.addProperty("Reason", "");
        reply.add("TracesList", traces);
        return reply;
    }

    /**
     * showType, searchValue, TypeID, PageIndex, sheng, shi, qu, priceType ("1" cheapest first,
     * "2" dearest first, else table order). The goods of table "shopGoods" of the type (empty: any)
     * whose title holds the keyword; when shi or qu is given, goods with an address must lie there
     * (HotGoodsListModel).
     */
    static JsonObject shopGoodsList(JsonObject fields, Store store) {
        String typeId = Replies.field(fields, "TypeID");
        String keyword = Replies.field(fields, "searchValue").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.table(ContentHandlers.SHOP_GOODS)) {
            JsonObject goods = element.getAsJsonObject();
            String addr = Replies.field(goods, "addr");
            boolean inArea = addr.isEmpty() || (addr.contains(Replies.field(fields, "shi")) && addr.contains(Replies.field(fields, "qu")));
            if ((typeId.isEmpty() || typeId.equals(Replies.field(goods, "TypeID")))
                    && Replies.field(goods, "MainTitle").contains(keyword) && inArea) {
                found.add(goods);
            }
        }
        String priceType = Replies.field(fields, "priceType");
        if ("1".equals(priceType) || "2".equals(priceType)) {
            found.sort((a, b) -> Replies.amount(a, "GroupPrice").compareTo(Replies.amount(b, "GroupPrice")));
            if ("2".equals(priceType)) {
                Collections.reverse(found);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject goods : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            JsonObject item = ContentHandlers.pick(goods, "ID", "addr", "CouponEndDate", "CouponStartDate", "GoodPrice",
                    "GroupEndTime", "GroupPersons", "GroupPrice", "MainTitle", "shopLatitude", "shopLongitude",
                    "smallimg", "tag", "tag1", "tag2", "tag3", "TypeID");
            if (!item.has("tag")) {
                item.add("tag", new JsonArray());
            }
            if (!item.has("GroupEndTime")) {
                // goods without a group end time of their own end with their offer period
                item.addProperty("GroupEndTime", Replies.field(goods, "CouponEndDate") + " 23:59:59");
            }
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    // ------------------------------------------------------------------ pages

    /** ID. The goods page of an HTP goods. */
    static String goodsPage(Map<String, String> query, Store store) {
        JsonObject goods = store.findOne(ContentHandlers.HTP_GOODS, "ID", query.get("ID"));
        if (goods == null) {
            throw new Router.UnknownPathException("htcgoodDetail.cshtml?ID=" + query.get("ID"));
        }
        List<String> lines = new ArrayList<>();
        lines.add("拼团价 " + Replies.field(goods, "GroupPrice") + "元  原价 " + Replies.field(goods, "GoodPrice") + "元");
        lines.add(Replies.field(goods, "GroupPersons") + "人成团，本团免单" + Replies.field(goods, "GroupTeamSuccessNums") + "人");
        lines.add("拼团成功立返 " + Replies.field(goods, "ReturnMoney") + "元");
        lines.add(Replies.field(goods, "tag1"));
        return Replies.html(Replies.field(goods, "MainTitle"), lines);
    }

    /**
     * groupId, GoodsType ("6" an HTP group, else a group of table pinGroups), goodsId, invitCode.
     * The page a shared group link opens: the offer, the places left and who invites.
     */
    static String sharedGroupPage(Map<String, String> query, Store store) {
        String groupId = query.get("groupId");
        String title;
        int left;
        if ("6".equals(query.get("GoodsType"))) {
            JsonObject group = store.findOne(HTP_GROUPS, "GroupStartID", groupId);
            JsonObject goods = group == null ? null
                    : store.findOne(ContentHandlers.HTP_GOODS, "ID", Replies.field(group, "GoodsID"));
            if (goods == null) {
                throw new Router.UnknownPathException("xinstallthree.cshtml?groupId=" + groupId);
            }
            title = Replies.field(goods, "GroupPrice") + "元抢" + Replies.field(goods, "MainTitle");
            left = leaveNums(group);
        } else {
            JsonObject group = store.findOne(ContentHandlers.PIN_GROUPS, "GroupStartID", groupId);
            if (group == null) {
                throw new Router.UnknownPathException("xinstallthree.cshtml?groupId=" + groupId);
            }
            title = Replies.field(group, "GroupPrice") + "元抢" + Replies.field(group, "MainTitle");
            left = ContentHandlers.leaveNums(group, store);
        }
        List<String> lines = new ArrayList<>();
        lines.add(left > 0 ? "还差" + left + "人拼团成功" : "拼团结束");
        String inviter = query.get("invitCode");
        if (inviter != null && !inviter.isEmpty()) {
            lines.add("邀请人：" + inviter);
        }
        return Replies.html(title, lines);
    }

    // ------------------------------------------------------------------ helpers

}
