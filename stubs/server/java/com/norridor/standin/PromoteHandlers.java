// Stand-in for the app's HTTP server: consulting tasks (job J32), paying a merchant's QR order
// (J33), the promotion goods and their orders (J35, J36) and the contribution value (J37, J38).
// Tables (data files standin/<table>.json):
//   tasks            - consulting tasks: ID, Title, Bounty (reward paid once the review passes),
//                      Integral (HB the user spends to accept), F_CreateDate, Paragraphs (its page)
//   taskOrders       - accepted tasks: ID, OrderCode, F_UserId, TaskID, Type ("0" details still to
//                      hand in, "3" awaiting review, "1" passed, "2" failed), UserName, IDCard, Phone,
//                      ImgOne..ImgFour (image paths), Remarks (why a review failed), F_CreateDate
//   payOrders        - merchants' QR orders; the QR holds the ID: OrderCode, ShopName, ShopAddr,
//                      MendianImg, OrderMoney, MaxHB (the most HB the order takes), Status ("0" open,
//                      "1" HB part paid, "2" done), and once paid F_UserId, PayHB, PayMoney, PayDate
//   promoteGoods     - promotion goods: ID, GoodsType ("0" the entry goods), MainTitle, SubTitle,
//                      GoodPrice, OldPrice, HBPrice (HB on top of the price), smallimg, shopName,
//                      Paragraphs (its page)
//   promotePayType   - one record: PayType ("2" offline payment to the QR code PayErWeiMa, then a
//                      proof of payment; anything else pays in the app)
//   gongXianRecords  - moves of the contribution balances: ID, F_UserId, syType ("1" TiXianYuE,
//                      "3" ShengJiYuE, "4" BuZhuYuE), FenMoney (signed), Type, F_DescriptionShort,
//                      F_Description, TXMemo, F_CreateDate
// Read or changed here, owned elsewhere: pubSortMembers (the contribution balances), orders (a
// promotion order is a platform order: Status "-1" until paid in the app, "0" paid offline and
// awaiting confirmation, then as the order area says; it also keeps GoodsID and PromoteKind: "new"
// from AddOrderNew, "upgrade" from AddOrder), addresses, balances (HB, through WalletHandlers),
// withdrawals (contribution withdrawals, type "3", show among the TiXianYuE records).
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public final class PromoteHandlers {

    static final String TASKS = "tasks";
    static final String TASK_ORDERS = "taskOrders";
    static final String PAY_ORDERS = "payOrders";
    static final String PROMOTE_GOODS = "promoteGoods";
    static final String PROMOTE_PAY_TYPE = "promotePayType";
    static final String GONG_XIAN_RECORDS = "gongXianRecords";

    static final String UNPAID = "-1";

    private PromoteHandlers() {
    }

    public static void register(Router router) {
        router.ashx("HBShop/GetHBTaskList.ashx", PromoteHandlers::taskList);                 // requestTaskListUrl
        router.ashx("HBShop/AddHBTaskOrder.ashx", PromoteHandlers::acceptTask);              // requestAddTaskOrderUrl
        router.ashx("HBShop/GetHBTaskOrder.ashx", PromoteHandlers::taskOrder);               // requestGetTaskOrderUrl
        router.ashx("HBShop/PerfectHBTaskOrder.ashx", PromoteHandlers::handInTask);          // requestTaskOrderUploadUrl
        router.page("taskDetail.html", PromoteHandlers::taskPage);                           // the tasks' webaddr

        router.ashx("Personal/GetPersonalXianXiaOrderInfo.ashx", PromoteHandlers::payOrderInfo); // requestPaymentOrderInfoUrl
        router.ashx("Personal/DoPayHB.ashx", PromoteHandlers::payOrderHb);                   // requestPaymentHBUrl
        router.ashx("Personal/DoPayMoney.ashx", PromoteHandlers::payOrderMoney);             // requestPaymentMoneyUrl

        router.ashx("PubSort/GetPubSortGoodsList.ashx", PromoteHandlers::goodsList);         // requestPubSortGoodsListUrl
        router.page("pubsortgoodDetail.cshtml", PromoteHandlers::goodsPage);                 // requestPubsortgoodDetailUrl
        router.ashx("PubSort/GetPayType.ashx", PromoteHandlers::payType);                    // requestGetPayTypeUrl
        router.ashx("PubSort/GetCustPubSortYuE.ashx", PromoteHandlers::contributionBalances); // requestGetCustPubSortYuEUrl
        router.ashx("PubSort/AddOrderNew.ashx", (f, s) -> addOrder(f, s, "new"));            // requestAddOrderNewUrl
        router.ashx("PubSort/AddOrder.ashx", (f, s) -> addOrder(f, s, "upgrade"));           // requestPubAddOrderUrl
        router.ashx("PubSort/DoTiXianPay.ashx", PromoteHandlers::payByContribution);         // requestDoTiXianPayUrl
        router.ashx("PubSort/CallBackAlipayNew.ashx", PromoteHandlers::alipayOrder);         // requestCallBackAlipayNewUrl
        router.ashx("PubSort/CallBackAlipay.ashx", PromoteHandlers::alipayOrder);            // requestCallBackAlipayUrl
        router.ashx("PubSort/CallBackWxchatNew.ashx", PromoteHandlers::wechatOrder);         // requestCallBackWxchatNewUrl
        router.ashx("PubSort/CallBackWxchat.ashx", PromoteHandlers::wechatOrder);            // requestCallBackWxchatUrl
        router.ashx("PubSort/DoCancelPubSortOrder.ashx", PromoteHandlers::cancelOrder);      // requestCancelPubSortOrderUrl
        router.ashx("PubSort/DoUploadPingZheng.ashx", PromoteHandlers::uploadProof);         // requestUploadPingZhengUrl

        router.ashx("PubSort/GetGongXianList.ashx", PromoteHandlers::contributionList);      // requestGetGongXianListUrl
        router.ashx("PubSort/GetGongXianDetails.ashx", PromoteHandlers::contributionDetails); // requestGetGongXianDetailsUrl
        router.ashx("PubSort/DoSendTiXi.ashx", PromoteHandlers::transferContribution);      // requestDoSendTiXiUrl
    }

    // ---------------------------------------------------------------- tasks (J32)

    /**
     * F_UserId, status ("2" the tasks the user can still accept, "1" the user's accepted tasks),
     * PageIndex. TaskListModel: an accepted task carries its order (orderID) and review state (Type).
     */
    static JsonObject taskList(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!WalletHandlers.isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        if ("1".equals(Replies.field(fields, "status"))) {
            for (JsonObject order : WalletHandlers.newestFirst(store.findAll(TASK_ORDERS, "F_UserId", userId))) {
                JsonObject task = store.findOne(TASKS, "ID", Replies.field(order, "TaskID"));
                if (task != null) {
                    rows.add(taskRow(task, "1", Replies.field(order, "ID"), Replies.field(order, "Type")));
                }
            }
        } else {
            for (JsonObject task : WalletHandlers.newestFirst(Replies.records(store, TASKS))) {
                if (acceptedOrder(store, userId, Replies.field(task, "ID")) == null) {
                    rows.add(taskRow(task, "2", "", ""));
                }
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : ContentHandlers.page(rows, Replies.field(fields, "PageIndex"))) {
            data.add(row);
        }
        return Replies.ok("获取成功", data);
    }

    /** F_UserId, taskID, OrderCode. Accepts a task for its Integral in HB; message = the new order id. */
    static JsonObject acceptTask(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String orderCode = Replies.field(fields, "OrderCode");
        if (!WalletHandlers.isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        JsonObject task = store.findOne(TASKS, "ID", Replies.field(fields, "taskID"));
        if (task == null) {
            return Replies.status(0, "该任务不存在");
        }
        if (acceptedOrder(store, userId, Replies.field(task, "ID")) != null) {
            return Replies.status(0, "您已接受过此任务");
        }
        if (orderCode.isEmpty() || store.findOne(TASK_ORDERS, "OrderCode", orderCode) != null) {
            return Replies.status(0, "订单号无效");
        }
        BigDecimal cost = Replies.amount(task, "Integral");
        if (WalletHandlers.balance(store, userId, WalletHandlers.HB).compareTo(cost) < 0) {
            return Replies.status(0, "鸿包余额不足");
        }
        if (cost.signum() > 0) {
            WalletHandlers.moveBalance(store, userId, WalletHandlers.HB, cost.negate(),
                    "接受任务：" + Replies.field(task, "Title"), "支出");
        }
        JsonObject order = new JsonObject();
        order.addProperty("ID", store.nextId(TASK_ORDERS, "ID"));
        order.addProperty("OrderCode", orderCode);
        order.addProperty("F_UserId", userId);
        order.addProperty("TaskID", Replies.field(task, "ID"));
        order.addProperty("Type", "0");
        for (String name : new String[]{"UserName", "IDCard", "Phone", "ImgOne", "ImgTwo", "ImgThree", "ImgFour", "Remarks"}) {
            order.addProperty(name, "");
        }
        order.addProperty("F_CreateDate", Replies.now());
        store.add(TASK_ORDERS, order);
        return Replies.ok(Replies.field(order, "ID"));
    }

    /** ID (task order). What the user handed in and its review state (TaskInformationModel). */
    static JsonObject taskOrder(JsonObject fields, Store store) {
        JsonObject order = store.findOne(TASK_ORDERS, "ID", Replies.field(fields, "ID"));
        if (order == null) {
            return Replies.status(0, "任务订单不存在");
        }
        JsonArray data = new JsonArray();
        data.add(ContentHandlers.pick(order, "IDCard", "ImgFour", "ImgOne", "ImgThree", "ImgTwo", "Phone",
                "Remarks", "Type", "UserName"));
        return Replies.ok("获取成功", data);
    }

    /**
     * ID, userName, IDCard, phone, imgOne..imgFour (Base64 JPEG, "" for an empty slot). Hands in
     * the details of an accepted task once; it then awaits review (Type "3").
     */
    static JsonObject handInTask(JsonObject fields, Store store) {
        JsonObject order = store.findOne(TASK_ORDERS, "ID", Replies.field(fields, "ID"));
        if (order == null) {
            return Replies.status(0, "任务订单不存在");
        }
        if (!"0".equals(Replies.field(order, "Type"))) {
            return Replies.status(0, "资料已提交，不能修改");
        }
        if (Replies.field(fields, "userName").trim().isEmpty()) {
            return Replies.status(0, "请填写真实姓名");
        }
        if (Replies.field(fields, "phone").trim().isEmpty()) {
            return Replies.status(0, "请填写联系电话");
        }
        String[][] images = {{"imgOne", "ImgOne"}, {"imgTwo", "ImgTwo"}, {"imgThree", "ImgThree"}, {"imgFour", "ImgFour"}};
        for (int i = 0; i < images.length; i++) {
            String image = Replies.field(fields, images[i][0]);
            if (!image.isEmpty()) {
                if (!isBase64(image)) {
                    return Replies.status(0, "图片格式错误");
                }
                order.addProperty(images[i][1], "/upload/task/" + Replies.field(order, "ID") + "_" + (i + 1) + ".jpg");
                order.addProperty(images[i][1] + "Data", image);
            }
        }
        order.addProperty("UserName", Replies.field(fields, "userName").trim());
        order.addProperty("IDCard", Replies.field(fields, "IDCard").trim());
        order.addProperty("Phone", Replies.field(fields, "phone").trim());
        order.addProperty("Type", "3");
        return Replies.ok("提交成功，请等待审核");
    }

    /** ID. The task's page. */
    static String taskPage(Map<String, String> query, Store store) {
        JsonObject task = store.findOne(TASKS, "ID", query.get("ID"));
        if (task == null) {
            throw new Router.UnknownPathException("taskDetail.html?ID=" + query.get("ID"));
        }
        List<String> lines = new ArrayList<>();
        lines.add("奖励 " + Replies.field(task, "Bounty") + " 元，接受需 " + Replies.field(task, "Integral") + " 鸿包");
        lines.addAll(Replies.paragraphs(task));
        return Replies.html(Replies.field(task, "Title"), lines);
    }

    private static JsonObject taskRow(JsonObject task, String status, String orderId, String type) {
        JsonObject row = ContentHandlers.pick(task, "ID", "Bounty", "Integral", "Title");
        row.addProperty("orderID", orderId);
        row.addProperty("Status", status);
        row.addProperty("Type", type);
        row.addProperty("webaddr", ContentHandlers.pagePath("taskDetail.html", Replies.field(task, "ID")));
        return row;
    }

    private static JsonObject acceptedOrder(Store store, String userId, String taskId) {
        for (JsonObject order : store.findAll(TASK_ORDERS, "F_UserId", userId)) {
            if (taskId.equals(Replies.field(order, "TaskID"))) {
                return order;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- merchant QR orders (J33)

    /**
     * F_UserId, orderID (the QR's content). The order and how it splits for this user
     * (PayOrderModel): payHB is what the user's HB balance (KeYongHB) covers up to MaxHB, payMoney
     * the rest of OrderMoney.
     */
    static JsonObject payOrderInfo(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        JsonObject order = store.findOne(PAY_ORDERS, "ID", Replies.field(fields, "orderID"));
        JsonObject failure = payableByQr(store, userId, order);
        if (failure != null) {
            return failure;
        }
        String[] split = split(store, order, userId);
        JsonObject item = new JsonObject();
        item.addProperty("F_UserId", userId);
        item.addProperty("orderID", Replies.field(order, "ID"));
        item.addProperty("OrderCode", Replies.field(order, "OrderCode"));
        item.addProperty("shopName", Replies.field(order, "ShopName"));
        item.addProperty("mendianImg", Replies.field(order, "MendianImg"));
        item.addProperty("shopAddr", Replies.field(order, "ShopAddr"));
        item.addProperty("orderMoney", Replies.money(Replies.amount(order, "OrderMoney")));
        item.addProperty("KeYongHB", split[0]);
        item.addProperty("payHB", split[1]);
        item.addProperty("payMoney", split[2]);
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /** Status 0 with the reason when the user is unknown or the QR's order missing or paid; else null. */
    private static JsonObject payableByQr(Store store, String userId, JsonObject order) {
        if (!WalletHandlers.isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        if (order == null) {
            return Replies.status(0, "无效的收款码");
        }
        if (!"0".equals(Replies.field(order, "Status"))) {
            return Replies.status(0, "该订单已支付");
        }
        return null;
    }

    /**
     * F_UserId, orderID, KeYongHB, payHB, payMoney (the figures the user saw). Pays the HB part;
     * status 2 when the figures no longer hold.
     */
    static JsonObject payOrderHb(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        JsonObject order = store.findOne(PAY_ORDERS, "ID", Replies.field(fields, "orderID"));
        JsonObject failure = payableByQr(store, userId, order);
        if (failure != null) {
            return failure;
        }
        String[] split = split(store, order, userId);
        if (!sameAmount(fields, "KeYongHB", split[0]) || !sameAmount(fields, "payHB", split[1])
                || !sameAmount(fields, "payMoney", split[2])) {
            return Replies.status(2, "可用鸿包已变动，请重新扫码支付");
        }
        BigDecimal hb = new BigDecimal(split[1]);
        if (hb.signum() > 0) {
            WalletHandlers.moveBalance(store, userId, WalletHandlers.HB, hb.negate(),
                    "鸿包支付：" + Replies.field(order, "ShopName"), "支出");
        }
        order.addProperty("Status", "1");
        order.addProperty("F_UserId", userId);
        order.addProperty("PayHB", split[1]);
        order.addProperty("PayMoney", split[2]);
        return Replies.ok("鸿包支付成功");
    }

    /** orderID. Confirms the order once its HB part is paid; the rest is paid to the merchant. */
    static JsonObject payOrderMoney(JsonObject fields, Store store) {
        JsonObject order = store.findOne(PAY_ORDERS, "ID", Replies.field(fields, "orderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        if ("2".equals(Replies.field(order, "Status"))) {
            return Replies.status(0, "该订单已支付");
        }
        if (!"1".equals(Replies.field(order, "Status"))) {
            return Replies.status(0, "请先完成鸿包支付");
        }
        order.addProperty("Status", "2");
        order.addProperty("PayDate", Replies.now());
        return Replies.ok("支付成功");
    }

    /** KeYongHB, payHB, payMoney of the order for the user, as money texts. */
    private static String[] split(Store store, JsonObject order, String userId) {
        BigDecimal total = Replies.amount(order, "OrderMoney");
        BigDecimal usable = WalletHandlers.balance(store, userId, WalletHandlers.HB).max(BigDecimal.ZERO);
        BigDecimal hb = usable.min(Replies.amount(order, "MaxHB")).min(total);
        return new String[]{Replies.money(usable), Replies.money(hb), Replies.money(total.subtract(hb))};
    }

    private static boolean sameAmount(JsonObject fields, String name, String expected) {
        return Replies.amount(fields, name).compareTo(new BigDecimal(expected)) == 0;
    }

    // ---------------------------------------------------------------- promotion goods and orders (J35, J36)

    /** GoodsType. The goods of that type in table order (PromoteGoodsListModel). */
    static JsonObject goodsList(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject goods : store.findAll(PROMOTE_GOODS, "GoodsType", Replies.field(fields, "GoodsType"))) {
            data.add(ContentHandlers.pick(goods, "ID", "MainTitle", "SubTitle", "GoodPrice", "smallimg", "OldPrice", "HBPrice"));
        }
        return Replies.ok("获取成功", data);
    }

    /** ID. The goods' page. */
    static String goodsPage(Map<String, String> query, Store store) {
        JsonObject goods = store.findOne(PROMOTE_GOODS, "ID", query.get("ID"));
        if (goods == null) {
            throw new Router.UnknownPathException("pubsortgoodDetail.cshtml?ID=" + query.get("ID"));
        }
        List<String> lines = new ArrayList<>();
        lines.add(Replies.field(goods, "SubTitle"));
        lines.add("价格 " + Replies.field(goods, "GoodPrice") + " 元（原价 " + Replies.field(goods, "OldPrice") + " 元）");
        lines.addAll(Replies.paragraphs(goods));
        return Replies.html(Replies.field(goods, "MainTitle"), lines);
    }

    /** No fields. How promotion orders are paid now (PaymentTypeModel). */
    static JsonObject payType(JsonObject fields, Store store) {
        if (store.table(PROMOTE_PAY_TYPE).size() == 0) {
            return Replies.status(0, "暂无支付方式");
        }
        JsonArray data = new JsonArray();
        data.add(ContentHandlers.pick(store.table(PROMOTE_PAY_TYPE).get(0).getAsJsonObject(), "PayType", "PayErWeiMa"));
        return Replies.ok("获取成功", data);
    }

    /** F_UserId. The three contribution balances (PromoteIncomeModel); all 0 before joining the scheme. */
    static JsonObject contributionBalances(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!WalletHandlers.isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        JsonObject member = store.findOne(MemberHandlers.PUB_SORT_MEMBERS, "F_UserId", userId);
        JsonObject item = new JsonObject();
        for (String name : new String[]{"BuZhuYuE", "ShengJiYuE", "TiXianYuE"}) {
            item.addProperty(name, Replies.money(Replies.amount(member, name)));
        }
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /**
     * F_UserId, OrderCode, GoodsID, custAddrID, deliverType ("1" pick-up, "2" post). Adds a
     * platform order for one piece of the goods; message = its id. With pay type "2" (new orders
     * only) it is paid offline and awaits its proof (Status "0"), otherwise it awaits payment in
     * the app.
     */
    static JsonObject addOrder(JsonObject fields, Store store, String kind) {
        String userId = Replies.field(fields, "F_UserId");
        String orderCode = Replies.field(fields, "OrderCode");
        String deliverType = Replies.field(fields, "deliverType");
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, WalletHandlers.ORDERS, orderCode);
        if (checked != null) {
            return checked;
        }
        JsonObject goods = store.findOne(PROMOTE_GOODS, "ID", Replies.field(fields, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        JsonObject address = store.findOne(WalletHandlers.ADDRESSES, "ID", Replies.field(fields, "custAddrID"));
        if (address == null || !userId.equals(Replies.field(address, "F_UserId"))) {
            return Replies.status(0, "请选择收货地址");
        }
        if (!"1".equals(deliverType) && !"2".equals(deliverType)) {
            return Replies.status(0, "请选择提货方式");
        }
        boolean offline = "new".equals(kind) && store.table(PROMOTE_PAY_TYPE).size() > 0
                && "2".equals(Replies.field(store.table(PROMOTE_PAY_TYPE).get(0).getAsJsonObject(), "PayType"));
        BigDecimal price = Replies.amount(goods, "GoodPrice");
        BigDecimal hb = Replies.amount(goods, "HBPrice");

        JsonObject order = new JsonObject();
        order.addProperty("ID", store.nextId(WalletHandlers.ORDERS, "ID"));
        order.addProperty("F_UserId", userId);
        order.addProperty("OrderCode", orderCode);
        order.addProperty("OrderType", hb.signum() > 0 ? "4" : "2");
        order.addProperty("Status", offline ? "0" : UNPAID);
        order.addProperty("StatusStr", offline ? "" : "待付款");
        order.addProperty("CheckStatus", offline ? "0" : "");
        order.addProperty("CheckReason", "");
        order.addProperty("PingZhengImg", "");
        order.addProperty("GoodsID", Replies.field(goods, "ID"));
        order.addProperty("PromoteKind", kind);
        order.addProperty("shopName", Replies.field(goods, "shopName"));
        order.addProperty("MainTitle", Replies.field(goods, "MainTitle"));
        order.addProperty("smallimg", Replies.field(goods, "smallimg"));
        order.addProperty("GoodPrice", Replies.money(price));
        order.addProperty("Nums", "1");
        order.addProperty("payMoney", Replies.money(price));
        order.addProperty("YuanMoney", Replies.money(price));
        order.addProperty("PayHBMoney", Replies.money(hb));
        order.add("tag", new JsonArray());
        order.addProperty("DeliverName", "1".equals(deliverType) ? "用户自提" : "邮寄");
        order.addProperty("DeliverNum", "");
        order.addProperty("deliveryFee", "0");
        order.addProperty("LinkName", Replies.field(address, "LinkName"));
        order.addProperty("LinkPhone", Replies.field(address, "LinkPhone"));
        order.addProperty("SHAddress", Replies.field(address, "Sheng") + Replies.field(address, "Shi")
                + Replies.field(address, "Qu") + Replies.field(address, "Address"));
        order.addProperty("F_Description", "");
        order.addProperty("payDate", "");
        order.addProperty("WorkOrderPayment", offline ? "扫码支付" : "");
        order.addProperty("QsDate", "");
        order.addProperty("QxDate", "");
        order.addProperty("F_CreateDate", Replies.now());
        store.add(WalletHandlers.ORDERS, order);
        return Replies.ok(Replies.field(order, "ID"));
    }

    /**
     * ID (order). Pays an unpaid promotion order: its price from the withdrawable contribution
     * (TiXianYuE), its HB part from the HB balance (OrderStatusModel).
     */
    static JsonObject payByContribution(JsonObject fields, Store store) {
        JsonObject order = promoteOrder(store, Replies.field(fields, "ID"));
        JsonObject failure = payable(order);
        if (failure != null) {
            return failure;
        }
        String userId = Replies.field(order, "F_UserId");
        JsonObject member = store.findOne(MemberHandlers.PUB_SORT_MEMBERS, "F_UserId", userId);
        BigDecimal price = Replies.amount(order, "payMoney");
        BigDecimal balance = Replies.amount(member, "TiXianYuE");
        if (member == null || balance.compareTo(price) < 0) {
            return Replies.status(0, "贡献值不足");
        }
        BigDecimal hb = Replies.amount(order, "PayHBMoney");
        if (WalletHandlers.balance(store, userId, WalletHandlers.HB).compareTo(hb) < 0) {
            return Replies.status(0, "鸿包余额不足");
        }
        member.addProperty("TiXianYuE", Replies.money(balance.subtract(price)));
        if (hb.signum() > 0) {
            WalletHandlers.moveBalance(store, userId, WalletHandlers.HB, hb.negate(),
                    "购买" + Replies.field(order, "MainTitle"), "支出");
        }
        addRecord(store, userId, "1", price.negate(), "支出", "购买商品",
                "购买" + Replies.field(order, "MainTitle") + "，订单号" + Replies.field(order, "OrderCode"), "");
        order.addProperty("Status", "1");
        order.addProperty("StatusStr", "");
        order.addProperty("payDate", Replies.now());
        order.addProperty("WorkOrderPayment", "贡献值支付");
        return Replies.ok("支付成功");
    }

    /** ID (order). The signed Alipay order string of an unpaid promotion order, in message. */
    static JsonObject alipayOrder(JsonObject fields, Store store) {
        JsonObject order = promoteOrder(store, Replies.field(fields, "ID"));
        JsonObject failure = payable(order);
        if (failure != null) {
            return failure;
        }
        return Replies.alipay(order, Replies.field(order, "MainTitle"));
    }

    /** ID (order). The WeChat pay parameters of an unpaid promotion order (WeChatKeyModel). */
    static JsonObject wechatOrder(JsonObject fields, Store store) {
        JsonObject order = promoteOrder(store, Replies.field(fields, "ID"));
        JsonObject failure = payable(order);
        if (failure != null) {
            return failure;
        }
        return Replies.wechat(order, store);
    }

    /** OrderID. Cancels an offline-paid order whose proof is still due or was refused. */
    static JsonObject cancelOrder(JsonObject fields, Store store) {
        JsonObject order = promoteOrder(store, Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        if (!awaitsProof(order)) {
            return Replies.status(0, "该订单不能取消");
        }
        order.addProperty("Status", "3");
        order.addProperty("StatusStr", "");
        order.addProperty("QxDate", Replies.now());
        return Replies.ok("订单已取消");
    }

    /** OrderID, pingZhengImg (Base64 JPEG). The proof of an offline payment; it then awaits review. */
    static JsonObject uploadProof(JsonObject fields, Store store) {
        JsonObject order = promoteOrder(store, Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        if (!awaitsProof(order)) {
            return Replies.status(0, "该订单无需上传凭证");
        }
        String image = Replies.field(fields, "pingZhengImg");
        if (image.isEmpty() || !isBase64(image)) {
            return Replies.status(0, "请上传支付凭证图片");
        }
        order.addProperty("PingZhengImg", "/upload/pingzheng/" + Replies.field(order, "ID") + ".jpg");
        order.addProperty("PingZhengData", image);
        order.addProperty("CheckStatus", "1");
        order.addProperty("CheckReason", "");
        return Replies.ok("凭证上传成功，请等待审核");
    }

    private static JsonObject promoteOrder(Store store, String id) {
        JsonObject order = store.findOne(WalletHandlers.ORDERS, "ID", id);
        return order == null || !order.has("PromoteKind") ? null : order;
    }

    private static JsonObject payable(JsonObject order) {
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        if (!UNPAID.equals(Replies.field(order, "Status"))) {
            return Replies.status(0, "该订单已支付");
        }
        return null;
    }

    private static boolean awaitsProof(JsonObject order) {
        String check = Replies.field(order, "CheckStatus");
        return "0".equals(Replies.field(order, "Status")) && ("0".equals(check) || "-2".equals(check));
    }

    // ---------------------------------------------------------------- contribution (J37, J38)

    /** F_UserId, PageIndex. Every contribution move of the user, newest first (PromoteIncomeRecordModel). */
    static JsonObject contributionList(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!WalletHandlers.isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject record : ContentHandlers.page(WalletHandlers.newestFirst(store.findAll(GONG_XIAN_RECORDS, "F_UserId", userId)),
                Replies.field(fields, "PageIndex"))) {
            data.add(ContentHandlers.pick(record, "F_CreateDate", "F_Description"));
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * F_UserId, PageIndex, syType ("1" TiXianYuE, "3" ShengJiYuE, "4" BuZhuYuE). The moves of one
     * balance, newest first (ContributionRecordModel); TiXianYuE also lists the contribution
     * withdrawals, with their withdrawal code as TXMemo.
     */
    static JsonObject contributionDetails(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!WalletHandlers.isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        String syType = Replies.field(fields, "syType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : store.findAll(GONG_XIAN_RECORDS, "F_UserId", userId)) {
            if (syType.equals(Replies.field(record, "syType"))) {
                rows.add(record);
            }
        }
        if ("1".equals(syType)) {
            String[] states = {"审核中", "已到账", "已驳回"};
            for (JsonObject withdrawal : store.findAll(WalletHandlers.WITHDRAWALS, "F_UserId", userId)) {
                if ("3".equals(Replies.field(withdrawal, "type"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("F_CreateDate", Replies.field(withdrawal, "F_CreateDate"));
                    row.addProperty("F_DescriptionShort", "贡献值提现");
                    row.addProperty("FenMoney", "-" + Replies.money(Replies.amount(withdrawal, "TXMoney")));
                    int state = ContentHandlers.number(Replies.field(withdrawal, "Status"));
                    row.addProperty("Type", states[Math.max(0, Math.min(state, states.length - 1))]);
                    row.addProperty("TXMemo", Replies.field(withdrawal, "TXCode"));
                    rows.add(row);
                }
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : ContentHandlers.page(WalletHandlers.newestFirst(rows), Replies.field(fields, "PageIndex"))) {
            JsonObject item = ContentHandlers.pick(row, "F_CreateDate", "F_DescriptionShort", "FenMoney", "TXMemo", "Type");
            for (String name : new String[]{"F_CreateDate", "F_DescriptionShort", "FenMoney", "TXMemo", "Type"}) {
                if (!item.has(name)) {
                    item.addProperty(name, "");
                }
            }
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** F_UserId, ToUserID, SendNum (whole units). Moves withdrawable contribution to another member. */
    static JsonObject transferContribution(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String toUserId = Replies.field(fields, "ToUserID");
        if (!WalletHandlers.isUser(store, userId) || !WalletHandlers.isUser(store, toUserId)) {
            return Replies.status(0, "用户不存在");
        }
        if (userId.equals(toUserId)) {
            return Replies.status(0, "不能转赠给自己");
        }
        int count = ContentHandlers.number(Replies.field(fields, "SendNum"));
        if (count <= 0) {
            return Replies.status(0, "请输入转赠贡献值数量");
        }
        JsonObject sender = store.findOne(MemberHandlers.PUB_SORT_MEMBERS, "F_UserId", userId);
        JsonObject receiver = store.findOne(MemberHandlers.PUB_SORT_MEMBERS, "F_UserId", toUserId);
        BigDecimal sum = new BigDecimal(count);
        if (sender == null || Replies.amount(sender, "TiXianYuE").compareTo(sum) < 0) {
            return Replies.status(0, "可转赠的贡献值不足");
        }
        if (receiver == null) {
            return Replies.status(0, "对方还未开通推广专员");
        }
        sender.addProperty("TiXianYuE", Replies.money(Replies.amount(sender, "TiXianYuE").subtract(sum)));
        receiver.addProperty("TiXianYuE", Replies.money(Replies.amount(receiver, "TiXianYuE").add(sum)));
        String senderPhone = Replies.field(store.findOne(AccountHandlers.USERS, "F_UserId", userId), "F_Account");
        String receiverPhone = Replies.field(store.findOne(AccountHandlers.USERS, "F_UserId", toUserId), "F_Account");
        addRecord(store, userId, "1", sum.negate(), "转赠", "转赠给" + receiverPhone, "转赠贡献值给" + receiverPhone, "");
        addRecord(store, toUserId, "1", sum, "受赠", "来自" + senderPhone, "收到" + senderPhone + "转赠的贡献值", "");
        return Replies.ok("转赠成功");
    }

    private static void addRecord(Store store, String userId, String syType, BigDecimal change, String type,
                                  String shortText, String description, String memo) {
        JsonObject record = new JsonObject();
        record.addProperty("ID", store.nextId(GONG_XIAN_RECORDS, "ID"));
        record.addProperty("F_UserId", userId);
        record.addProperty("syType", syType);
        record.addProperty("FenMoney", (change.signum() > 0 ? "+" : "") + Replies.money(change));
        record.addProperty("Type", type);
        record.addProperty("F_DescriptionShort", shortText);
        record.addProperty("F_Description", description + "，" + (change.signum() > 0 ? "+" : "") + Replies.money(change));
        record.addProperty("TXMemo", memo);
        record.addProperty("F_CreateDate", Replies.now());
        store.add(GONG_XIAN_RECORDS, record);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isBase64(String text) {
        try {
            return Base64.getMimeDecoder().decode(text).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
