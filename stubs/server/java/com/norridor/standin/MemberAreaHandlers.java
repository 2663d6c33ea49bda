// Stand-in for the app's HTTP server: the member-centre screens of jobs J11 and J46-J55 (微拍购,
// e-vouchers, my group-buys, 商家联盟, physical goods orders, the 个商 upgrade, invitations, profile
// and settings). Tables (data files standin/<table>.json):
//   carGroups        - 微拍购 groups: GroupID, GroupTitle (the issue), MainTitle, smallimg, ZhanWeiImg,
//                      GroupPrice, GroupPersons, JointNums (places taken), tag1-tag3, Status ("1" open,
//                      "2" full, "3" drawn), ChengGroupDate, ZhongJiangCode/Time/Phone/Img (the draw),
//                      Paragraphs (the text of the group's page)
//   carOrders        - 微拍购 orders: ID, F_UserId, GroupID, OrderCode, OrderNums, payMoney, payDate,
//                      WorkOrderPayment, LinkName, LinkPhone, SHAddress, deliverType, Codes (the
//                      order's 参拍码), F_CreateDate, Status ("0" unpaid, else the group's status)
//   carPublic        - the 拼车拼房 promotion list: ID, GroupID, Img
//   myCoupons        - e-vouchers: the fields of MyVoucherListModel.DataBean plus F_UserId, Status
//                      ("1" unused, "2" used, "3" on sale, "4" sold, "5" expired), BuyID and BuyType
//                      (the order that bought it: "1" goods bought alone, "2" coupon)
//   myPins           - the user's group-buys: the fields of MyPinModel.DataBean plus F_UserId, PinRole
//                      ("1" joined, "2" started), PayStatus ("0" unpaid; absent = paid); JoinStatus "1"
//                      is a running group, any other an ended one. OrderType "1" goods join, "2" HB,
//                      "3" goods start, "4" PT join, "5" physical goods start, "6" physical goods join
//   productShops     - 商家联盟 merchants: the fields of ProductShopListModel.DataBean plus Type ("1"
//                      实物商家, "2" 消费商家), Sheng/Shi/Qu and GoodsIDs (its goods: in productGoods for
//                      a 实物商家, in shopGoods for a 消费商家, whose goods HbHandlers.shopGoods lists);
//                      shopHBBiLi is the share of a price (in %) that HB may pay
//   allianceBanners  - the 商家联盟 banners (Place "banner") and its ad image (Place "adv")
//   allianceTypes    - the 商家联盟 category tiles (HomeTypeListModel)
//   upgradePackages  - the 个商 upgrade packages: ID, MainTitle, smallimg, GroupPrice, OldPrice and
//                      Products (ID, MainTitle, smallimg, GoodPrice, tag1-tag3, Paragraphs)
//   upgradeOrders    - written by upgrade orders: ID, F_UserId, OrderCode, GoodsID, custAddrID,
//                      payMoney, Status ("0" unpaid), F_CreateDate
//   appVersions      - published app versions: type ("2" Android) and the fields of UpdateCodeModel
//   memberPages      - plain pages (Page, Title, Paragraphs) of this area
// It writes physical goods orders bought alone into productOrders (WalletHandlers) with Status "0"
// and StatusStr "待付款" until they are paid, and changes users (AccountHandlers) for the profile,
// password, phone and account calls. Payment by Alipay or WeChat is only prepared here: the orders
// stay unpaid.
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Maps the member-centre request paths to static handlers that read and change the JSON tables of
 * a shared Store. Each handler returns either a Replies status or ok object, or an HTML page built
 * from stored paragraphs. The order-making handlers first let WalletHandlers.checkNewOrder vet the
 * order code, then check the target record, the places left and the user's own address, and add
 * the record in an unpaid state. The pay handlers only look that state up and return the Alipay
 * string or the WeChat parameters, and nothing here ever marks an order or group-buy as paid. The
 * list handlers filter by user and state, sort by comparing date strings as text, newest first,
 * and page through ContentHandlers.page.
 */
public final class MemberAreaHandlers {

    static final String CAR_GROUPS = "carGroups";
    static final String CAR_ORDERS = "carOrders";
    static final String CAR_PUBLIC = "carPublic";
    static final String MY_COUPONS = "myCoupons";
    static final String MY_PINS = "myPins";
    static final String PRODUCT_SHOPS = "productShops";
    static final String ALLIANCE_BANNERS = "allianceBanners";
    static final String ALLIANCE_TYPES = "allianceTypes";
    static final String UPGRADE_PACKAGES = "upgradePackages";
    static final String UPGRADE_ORDERS = "upgradeOrders";
    static final String APP_VERSIONS = "appVersions";
    static final String MEMBER_PAGES = "memberPages";

    private static final String[] CAR_STATUS_TEXT = {"待支付", "拼团中", "已成团"};
    private static final String[] PIN_FIELDS = {"ID", "OrderType", "OrderCode", "JoinUserId", "JoinStatus",
            "JoinStatusStr", "F_CreateDate", "smallimg", "MainTitle", "GroupStartTime", "GroupEndTime", "GroupPrice",
            "GroupPersons", "CouponStartDate", "CouponEndDate", "LinkName", "LinkPhone", "SHAddress", "tag1", "tag2",
            "tag3", "shopName", "detailAddr", "WorkOrderPayment", "payMoney", "payDate", "GoodsID", "GroupStartID",
            "deliveryFee", "IsZhongJiang", "TypeID"};
    private static final String[] COUPON_FIELDS = {"ID", "addr", "BuyPrice", "Code", "CouponCode", "CouponEndDate",
            "CouponStartDate", "GoodsID", "LaiyuanType", "MainTitle", "payDate", "SellPrice", "smallimg", "tag1", "tag2",
            "tag3", "TypeName", "WorkOrderPayment"};
    private static final String[] GOODS_FIELDS = {"ID", "addr", "CouponEndDate", "CouponStartDate", "GoodPrice",
            "GroupEndTime", "GroupPersons", "GroupPrice", "MainTitle", "shopLatitude", "shopLongitude", "smallimg",
            "tag1", "tag2", "tag3", "TypeID"};

    private MemberAreaHandlers() {
    }

    public static void register(Router router) {
        // J11, J46, J47 微拍购
        router.ashx("PPGroup/GetXuanChuanYe.ashx", MemberAreaHandlers::carPublicList);        // requestCarXuanChuanYeUrl
        router.ashx("PPGroup/GetOrderList.ashx", MemberAreaHandlers::carOrderList);           // requestCarOrderListUrl
        router.ashx("PPGroup/DoDelMyOrder.ashx", MemberAreaHandlers::deleteCarOrder);         // requestCarOrderDeleteUrl
        router.ashx("PPGroup/GetHistoryGroups.ashx", MemberAreaHandlers::carHistory);         // requestCarHistoryGroupsUrl
        router.ashx("PPGroup/GetOrderZhongJiangCodeList.ashx", MemberAreaHandlers::carCodes); // requestCarCodeListUrl
        router.ashx("PPGroup/GetOneGroupInfo.ashx", MemberAreaHandlers::carGroupInfo);        // requestCarGroupInfoUrl
        router.ashx("PPGroup/AddOrder.ashx", MemberAreaHandlers::addCarOrder);                // requestCarAddOrderUrl
        router.ashx("PPGroup/CallBackAlipay.ashx", (f, s) -> pay(f, s, CAR_ORDERS, true));   // requestCarPinAlipayUrl
        router.ashx("PPGroup/CallBackWxchat.ashx", (f, s) -> pay(f, s, CAR_ORDERS, false)); // requestCarPinWxchatUrl
        router.page("ppgoodDetail.cshtml", MemberAreaHandlers::carGroupPage);                 // requestCarGoodsDetailUrl
        // J48 e-vouchers
        router.ashx("My/GetMyCouponList.ashx", MemberAreaHandlers::couponList);               // getMyCouponListUrl
        router.ashx("My/SellCoupon.ashx", MemberAreaHandlers::sellCoupon);                    // requestSellCouponUrl
        router.ashx("My/CancelSellCoupon.ashx", MemberAreaHandlers::cancelSellCoupon);        // requestCancelSellCouponUrl
        router.ashx("My/DelMyCoupon.ashx", MemberAreaHandlers::deleteCoupon);                 // requestDeleteMyCouponUrl
        router.ashx("FaXian/GetOneCouponByBuyID.ashx", MemberAreaHandlers::couponByOrder);    // requestMyCouponDetailsUrl
        // J49 my group-buys
        router.ashx("My/GetMyGroupList.ashx", MemberAreaHandlers::pinList);                   // getMyPinGroupListUrl
        router.ashx("My/GetOneGroupOrderInfo.ashx", MemberAreaHandlers::pinInfo);             // getMyPinGroupOrderInfoUrl
        router.ashx("My/CancelMyJoinGroup.ashx", MemberAreaHandlers::cancelPin);              // requestCancelMyPinGroupUrl
        router.ashx("My/DoDelMyGroup.ashx", (f, s) -> deletePin(f, s, false));                // requestDeleteMyPinGroupUrl
        router.ashx("NewShop/DoDelMyEntityGroup.ashx", (f, s) -> deletePin(f, s, true));      // requestProductPinDeleteUrl
        // J50 商家联盟
        router.ashx("Article/GetSYLBT.ashx", (f, s) -> allianceBanners(s, "banner"));         // getHomeAdvUrl
        router.ashx("Article/GetShouYeAv.ashx", (f, s) -> allianceBanners(s, "adv"));         // getHomeAdvInfoUrl
        router.ashx("Shop/GetShouYeTypes.ashx", MemberAreaHandlers::allianceTypes);           // getHomeTypeListUrl
        router.ashx("Shop/GetISTuiActiveGroups.ashx", MemberAreaHandlers::alliancePins);      // getHomePinGroupsListUrl
        router.ashx("NewShop/GetShopByEntityGoods.ashx", MemberAreaHandlers::shopList);       // requestProductShopListUrl
        router.ashx("NewShop/GetEntityGoodsListByShopID.ashx", MemberAreaHandlers::shopGoods); // requestProductShopGoodsListUrl
        router.page("kaifazhong.html", (q, s) -> storedPage("kaifazhong.html", s, null));     // requestKaifazhongUrl
        // J51 physical goods
        router.page("entityGoodDetail.html", MemberAreaHandlers::productPage);                // requestProductGoodsDetailUrl
        router.ashx("NewShop/GetEntityActiveGroups.ashx", (f, s) -> GoodsHandlers.activeGroups(f, s, "5")); // requestProductShopGoodsPinListUrl
        router.ashx("NewShop/GetOneEntityGoodsHBNum.ashx", MemberAreaHandlers::goodsHb);      // requestProductGoodsHBNumUrl
        router.ashx("NewShop/AddShopEntityOrder.ashx", MemberAreaHandlers::addProductOrder);  // requestAddEntityAloneUrl
        router.ashx("NewShop/AddEntityStartGroup.ashx", MemberAreaHandlers::startProductGroup); // requestAddEntityStartGroupUrl
        router.ashx("NewShop/AddEntityJoinGroup.ashx", MemberAreaHandlers::joinProductGroup); // requestAddEntityJoinGroupUrl
        router.ashx("NewShop/CallBackAlipay_ShopEntityOrder.ashx",
                (f, s) -> pay(f, s, WalletHandlers.PRODUCT_ORDERS, true));               // requestProductAloneAlipayUrl
        router.ashx("NewShop/CallBackWxchat_ShopEntityOrder.ashx",
                (f, s) -> pay(f, s, WalletHandlers.PRODUCT_ORDERS, false));            // requestProductAloneWxchatUrl
        router.ashx("NewShop/CallBackAlipay_EntityStart.ashx", (f, s) -> pay(f, s, MY_PINS, true));   // requestProductStartAlipayUrl
        router.ashx("NewShop/CallBackWxchat_EntityStart.ashx", (f, s) -> pay(f, s, MY_PINS, false)); // requestProductStartWxchatUrl
        router.ashx("NewShop/CallBackAlipay_EntityJoin.ashx", (f, s) -> pay(f, s, MY_PINS, true));    // requestProductJoinAlipayUrl
        router.ashx("NewShop/CallBackWxchat_EntityJoin.ashx", (f, s) -> pay(f, s, MY_PINS, false));  // requestProductJoinWxchatUrl
        // J52 upgrade to 个商, J53 invitations
        router.ashx("TSShop/GetTSGroupList.ashx", MemberAreaHandlers::upgradeList);           // requestUpgradeListUrl
        router.ashx("TSShop/GetTSGroupDetails.ashx", MemberAreaHandlers::upgradeProducts);    // requestUpgradeProductListUrl
        router.ashx("TSShop/AddTSGroupOrder.ashx", MemberAreaHandlers::addUpgradeOrder);      // requestUpgradeAddOrderUrl
        router.ashx("Shop/CallBackAlipay_TSShopOrder.ashx", (f, s) -> pay(f, s, UPGRADE_ORDERS, true));   // requestUpgradeAlipayUrl
        router.ashx("Shop/CallBackWxchat_TSShopOrder.ashx", (f, s) -> pay(f, s, UPGRADE_ORDERS, false)); // requestUpgradeWxchatUrl
        router.page("upgradeGoodDetail.html", MemberAreaHandlers::upgradeProductPage);
        router.page("chengweituishang.html", (q, s) -> storedPage("chengweituishang.html", s, null)); // chengweituishangUrl
        router.page("invitetuike.html", (q, s) -> invitePage("invitetuike.html", q, s));      // invitetuikeUrl
        router.page("inviteshangjia.html", (q, s) -> invitePage("inviteshangjia.html", q, s)); // inviteshangjiaUrl
        router.page("yaoqingtuike.html", (q, s) -> invitedPage("yaoqingtuike.html", "1", q, s));     // yaoqingtuikeUrl
        router.page("yaoqingtuishang.html", (q, s) -> invitedPage("yaoqingtuishang.html", "2", q, s)); // yaoqingtuishangUrl
        router.page("yaoqingDongshi.html", (q, s) -> invitedPage("yaoqingDongshi.html", "3", q, s));   // yaoqingDongshiUrl
        router.page("yaoqingShangjia.html", (q, s) -> invitedPage("yaoqingShangjia.html", "4", q, s)); // yaoqingShangjiaUrl
        // J54 profile, J55 settings
        router.ashx("User/EditUserAvatar.ashx", MemberAreaHandlers::editAvatar);              // editAvatarUrl
        router.ashx("User/EditRealName.ashx", MemberAreaHandlers::editName);                  // requestEditRealNameUrl
        router.ashx("User/BindInviteCode.ashx", MemberAreaHandlers::bindInviter);             // requestBindInviteCodeUrl
        router.ashx("User/EditPassword.ashx", MemberAreaHandlers::editPassword);              // requestEditPasswordUrl
        router.ashx("GetVerificationCode.ashx", MemberAreaHandlers::phoneCode);               // requestSendMsgCodeInfoUrl
        router.ashx("User/EditAccount.ashx", MemberAreaHandlers::editPhone);                  // changeAccountPhoneUrl
        router.ashx("User/CancelUser.ashx", MemberAreaHandlers::cancelUser);                  // requestCancelUserUrl
        router.ashx("Business/GetNewAndriod.ashx", MemberAreaHandlers::newestVersion);        // updateAndroidVersionCodeUrl
    }

    // ---------------------------------------------------------------- 微拍购

    /** No fields. The 拼车拼房 promotions, each leading to its group's page (XunChuanAdvModel). */
    static JsonObject carPublicList(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject item : Replies.records(store, CAR_PUBLIC)) {
            JsonObject reply = ContentHandlers.pick(item, "GroupID", "Img");
            reply.addProperty("webaddr", StandInServer.VIEWS_PREFIX + "ppgoodDetail.cshtml?groupId=" + Replies.field(item, "GroupID"));
            data.add(reply);
        }
        if (data.size() == 0) {
            return Replies.status(0, "暂无拼车拼房活动");
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * F_UserId, status ("1" 拼团中, "2" 已成团, "3" 已开奖), PageIndex. The user's paid orders of that
     * state, newest first, each with its group (CarOrderListModel).
     */
    static JsonObject carOrderList(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (user(store, userId) == null) {
            return Replies.status(0, "用户不存在");
        }
        String status = Replies.field(fields, "status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : store.findAll(CAR_ORDERS, "F_UserId", userId)) {
            if (!"0".equals(status) && status.equals(Replies.field(order, "Status"))) {
                found.add(order);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject order : ContentHandlers.page(newestFirst(found, "F_CreateDate"), Replies.field(fields, "PageIndex"))) {
            JsonObject group = store.findOne(CAR_GROUPS, "GroupID", Replies.field(order, "GroupID"));
            JsonObject item = ContentHandlers.pick(group == null ? new JsonObject() : group, "ChengGroupDate",
                    "GroupPersons", "GroupPrice", "GroupTitle", "JointNums", "MainTitle", "smallimg", "ZhanWeiImg",
                    "ZhongJiangCode", "ZhongJiangImg", "ZhongJiangTime");
            item.addProperty("orderID", Replies.field(order, "ID"));
            for (String name : new String[]{"OrderCode", "OrderNums", "payMoney", "payDate", "WorkOrderPayment",
                    "LinkName", "LinkPhone", "SHAddress", "Status"}) {
                item.addProperty(name, Replies.field(order, name));
            }
            item.addProperty("StatusStr", carStatusText(order, group));
            item.addProperty("Jindu", "");
            item.add("tag", tags(group == null ? new JsonObject() : group));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** OrderID. Deletes an order whose group has been drawn. */
    static JsonObject deleteCarOrder(JsonObject fields, Store store) {
        JsonObject order = store.findOne(CAR_ORDERS, "ID", Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        if (!"3".equals(Replies.field(order, "Status"))) {
            return Replies.status(0, "未开奖的订单不能删除");
        }
        store.table(CAR_ORDERS).remove(order);
        return Replies.ok("删除成功");
    }

    /** No fields. The drawn groups, latest draw first, with the winner's phone (CarHistoryGroupsModel). */
    static JsonObject carHistory(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject group : newestFirst(store.findAll(CAR_GROUPS, "Status", "3"), "ZhongJiangTime")) {
            data.add(ContentHandlers.pick(group, "GroupTitle", "MainTitle", "smallimg", "ZhongJiangCode",
                    "ZhongJiangPhone", "ZhongJiangTime"));
        }
        return Replies.ok("获取成功", data);
    }

    /** OrderID. The 参拍码 of the order (CarCodeListModel). */
    static JsonObject carCodes(JsonObject fields, Store store) {
        JsonObject order = store.findOne(CAR_ORDERS, "ID", Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        JsonArray data = new JsonArray();
        for (String code : codes(order)) {
            JsonObject item = new JsonObject();
            item.addProperty("ZhongJiangCode", code);
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** GroupID. One group (CarPinDetailsModel). */
    static JsonObject carGroupInfo(JsonObject fields, Store store) {
        JsonObject group = store.findOne(CAR_GROUPS, "GroupID", Replies.field(fields, "GroupID"));
        if (group == null) {
            return Replies.status(0, "该拼团不存在");
        }
        JsonArray data = new JsonArray();
        data.add(ContentHandlers.pick(group, "GroupPersons", "GroupPrice", "GroupTitle", "JointNums", "MainTitle",
                "smallimg", "tag1", "tag2", "tag3"));
        return Replies.ok("获取成功", data);
    }

    /**
     * F_UserId, OrderCode, GroupID, custAddrID, deliverType ("1" pick-up, "2" post), buynums. An
     * unpaid order for places of an open group; the new order id in the message. The places are
     * taken and the 参拍码 given out when the order is paid.
     */
    static JsonObject addCarOrder(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String orderCode = Replies.field(fields, "OrderCode");
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, CAR_ORDERS, orderCode);
        if (checked != null) {
            return checked;
        }
        JsonObject group = store.findOne(CAR_GROUPS, "GroupID", Replies.field(fields, "GroupID"));
        if (group == null) {
            return Replies.status(0, "该拼团不存在");
        }
        if (!"1".equals(Replies.field(group, "Status"))) {
            return Replies.status(0, "该拼团已结束");
        }
        int count = ContentHandlers.number(Replies.field(fields, "buynums"));
        int left = ContentHandlers.number(Replies.field(group, "GroupPersons")) - ContentHandlers.number(Replies.field(group, "JointNums"));
        if (count < 1) {
            return Replies.status(0, "请选择购买数量");
        }
        if (count > left) {
            return Replies.status(0, "该拼团仅剩" + left + "个名额");
        }
        JsonObject address = address(store, userId, Replies.field(fields, "custAddrID"));
        if (address == null) {
            return Replies.status(0, "请选择收货地址");
        }
        JsonObject order = new JsonObject();
        order.addProperty("ID", store.nextId(CAR_ORDERS, "ID"));
        order.addProperty("F_UserId", userId);
        order.addProperty("GroupID", Replies.field(group, "GroupID"));
        order.addProperty("OrderCode", orderCode);
        order.addProperty("OrderNums", String.valueOf(count));
        order.addProperty("payMoney", Replies.money(Replies.amount(group, "GroupPrice").multiply(BigDecimal.valueOf(count))));
        order.addProperty("payDate", "");
        order.addProperty("WorkOrderPayment", "");
        fillAddress(order, address);
        order.addProperty("deliverType", Replies.field(fields, "deliverType"));
        order.add("Codes", new JsonArray());
        order.addProperty("F_CreateDate", Replies.now());
        order.addProperty("Status", "0");
        order.addProperty("MainTitle", Replies.field(group, "MainTitle"));
        store.add(CAR_ORDERS, order);
        return Replies.ok(Replies.field(order, "ID"));
    }

    /** groupId. The page of a 微拍购 group. */
    static String carGroupPage(Map<String, String> query, Store store) {
        JsonObject group = store.findOne(CAR_GROUPS, "GroupID", query.get("groupId"));
        if (group == null) {
            throw new Router.UnknownPathException("ppgoodDetail.cshtml?groupId=" + query.get("groupId"));
        }
        List<String> lines = new ArrayList<>();
        lines.add(Replies.field(group, "GroupTitle") + "  ¥" + Replies.field(group, "GroupPrice") + "/份");
        lines.add("满" + Replies.field(group, "GroupPersons") + "人成团，已参团" + Replies.field(group, "JointNums") + "人");
        lines.addAll(Replies.paragraphs(group));
        return Replies.html(Replies.field(group, "MainTitle"), lines);
    }

    private static String carStatusText(JsonObject order, JsonObject group) {
        String status = Replies.field(order, "Status");
        if ("3".equals(status)) {
            String winning = group == null ? "" : Replies.field(group, "ZhongJiangCode");
            return !winning.isEmpty() && codes(order).contains(winning) ? "已中奖" : "未中奖";
        }
        int index = ContentHandlers.number(status);
        return index >= 0 && index < CAR_STATUS_TEXT.length ? CAR_STATUS_TEXT[index] : "";
    }

    private static List<String> codes(JsonObject order) {
        List<String> codes = new ArrayList<>();
        if (order.has("Codes") && order.get("Codes").isJsonArray()) {
            for (JsonElement code : order.getAsJsonArray("Codes")) {
                codes.add(code.getAsString());
            }
        }
        return codes;
    }

    // ---------------------------------------------------------------- e-vouchers

    /** F_UserId, PageIndex, status (the voucher state, "1" to "5"). Newest purchase first (MyVoucherListModel). */
    static JsonObject couponList(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (user(store, userId) == null) {
            return Replies.status(0, "用户不存在");
        }
        String status = Replies.field(fields, "status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject coupon : store.findAll(MY_COUPONS, "F_UserId", userId)) {
            if (status.equals(Replies.field(coupon, "Status"))) {
                found.add(coupon);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject coupon : ContentHandlers.page(newestFirst(found, "payDate"), Replies.field(fields, "PageIndex"))) {
            JsonObject item = Replies.fieldsOf(coupon, COUPON_FIELDS);
            item.add("tag", coupon.has("tag") ? coupon.get("tag").deepCopy() : new JsonArray());
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** couponID, sellPrice. Puts an unused voucher on sale at the price. */
    static JsonObject sellCoupon(JsonObject fields, Store store) {
        JsonObject coupon = store.findOne(MY_COUPONS, "ID", Replies.field(fields, "couponID"));
        if (coupon == null) {
            return Replies.status(0, "电子券不存在");
        }
        if (!"1".equals(Replies.field(coupon, "Status"))) {
            return Replies.status(0, "该电子券不能出售");
        }
        BigDecimal price = Replies.amount(fields, "sellPrice");
        if (price.signum() <= 0) {
            return Replies.status(0, "请设置正确的出售价格");
        }
        coupon.addProperty("Status", "3");
        coupon.addProperty("SellPrice", Replies.money(price));
        return Replies.ok("已发布出售");
    }

    /** couponID. Takes a voucher on sale back to unused. */
    static JsonObject cancelSellCoupon(JsonObject fields, Store store) {
        JsonObject coupon = store.findOne(MY_COUPONS, "ID", Replies.field(fields, "couponID"));
        if (coupon == null) {
            return Replies.status(0, "电子券不存在");
        }
        if (!"3".equals(Replies.field(coupon, "Status"))) {
            return Replies.status(0, "该电子券未在出售");
        }
        coupon.addProperty("Status", "1");
        coupon.addProperty("SellPrice", "");
        return Replies.ok("已撤回出售");
    }

    /** couponID. Deletes a used, sold or expired voucher. */
    static JsonObject deleteCoupon(JsonObject fields, Store store) {
        JsonObject coupon = store.findOne(MY_COUPONS, "ID", Replies.field(fields, "couponID"));
        if (coupon == null) {
            return Replies.status(0, "电子券不存在");
        }
        String status = Replies.field(coupon, "Status");
        if (!status.equals("2") && !status.equals("4") && !status.equals("5")) {
            return Replies.status(0, "该电子券不能删除");
        }
        store.table(MY_COUPONS).remove(coupon);
        return Replies.ok("删除成功");
    }

    /** BuyID (the order id), BuyType. The voucher that order bought (VoucherDetailModel). */
    static JsonObject couponByOrder(JsonObject fields, Store store) {
        String buyType = Replies.field(fields, "BuyType");
        for (JsonObject coupon : store.findAll(MY_COUPONS, "BuyID", Replies.field(fields, "BuyID"))) {
            if (buyType.equals(Replies.field(coupon, "BuyType"))) {
                JsonArray data = new JsonArray();
                data.add(Replies.fieldsOf(coupon, "Code", "CouponCode", "CouponEndDate", "CouponStartDate", "MainTitle",
                        "payDate", "WorkOrderPayment"));
                return Replies.ok("获取成功", data);
            }
        }
        return Replies.status(0, "电子券不存在");
    }

    // ---------------------------------------------------------------- my group-buys

    /**
     * F_UserId, showType ("1" running groups joined, "2" running groups started, "3" ended groups),
     * PageIndex. Newest first (MyPinModel).
     */
    static JsonObject pinList(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (user(store, userId) == null) {
            return Replies.status(0, "用户不存在");
        }
        String showType = Replies.field(fields, "showType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pin : store.findAll(MY_PINS, "F_UserId", userId)) {
            if ("0".equals(Replies.field(pin, "PayStatus"))) {
                continue;
            }
            boolean running = "1".equals(Replies.field(pin, "JoinStatus"));
            String role = Replies.field(pin, "PinRole");
            if (("1".equals(showType) && running && "1".equals(role))
                    || ("2".equals(showType) && running && "2".equals(role))
                    || ("3".equals(showType) && !running)) {
                found.add(pin);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject pin : ContentHandlers.page(newestFirst(found, "F_CreateDate"), Replies.field(fields, "PageIndex"))) {
            data.add(pinReply(pin, store));
        }
        return Replies.ok("获取成功", data);
    }

    /** OrderID, OrderType. One of the user's group-buys (MyPinModel). */
    static JsonObject pinInfo(JsonObject fields, Store store) {
        JsonObject pin = pin(store, fields);
        if (pin == null) {
            return Replies.status(0, "拼团订单不存在");
        }
        JsonArray data = new JsonArray();
        data.add(pinReply(pin, store));
        return Replies.ok("获取成功", data);
    }

    /** OrderID, OrderType. Leaves a running group that was joined or started (not a goods group started, type "3"). */
    static JsonObject cancelPin(JsonObject fields, Store store) {
        JsonObject pin = pin(store, fields);
        if (pin == null) {
            return Replies.status(0, "拼团订单不存在");
        }
        if (!"1".equals(Replies.field(pin, "JoinStatus")) || "3".equals(Replies.field(pin, "OrderType"))) {
            return Replies.status(0, "该拼团不能取消");
        }
        pin.addProperty("JoinStatus", "0");
        pin.addProperty("JoinStatusStr", "已取消");
        return Replies.ok("已取消拼团，款项将原路退回");
    }

    /** F_UserId, OrderID and, for other than physical goods, OrderType. Deletes an ended group-buy of the user. */
    static JsonObject deletePin(JsonObject fields, Store store, boolean product) {
        JsonObject pin = store.findOne(MY_PINS, "ID", Replies.field(fields, "OrderID"));
        String type = pin == null ? "" : Replies.field(pin, "OrderType");
        boolean productType = type.equals("5") || type.equals("6");
        if (pin == null || !Replies.field(fields, "F_UserId").equals(Replies.field(pin, "F_UserId"))
                || productType != product || (!product && !type.equals(Replies.field(fields, "OrderType")))) {
            return Replies.status(0, "拼团订单不存在");
        }
        if ("1".equals(Replies.field(pin, "JoinStatus"))) {
            return Replies.status(0, "拼团进行中，不能删除");
        }
        store.table(MY_PINS).remove(pin);
        return Replies.ok("删除成功");
    }

    private static JsonObject pin(Store store, JsonObject fields) {
        JsonObject pin = store.findOne(MY_PINS, "ID", Replies.field(fields, "OrderID"));
        if (pin == null || !Replies.field(pin, "OrderType").equals(Replies.field(fields, "OrderType"))) {
            return null;
        }
        return pin;
    }

    /** The group-buy with every model field; JointNums and leaveNums from its group when it has one. */
    private static JsonObject pinReply(JsonObject pin, Store store) {
        JsonObject item = Replies.fieldsOf(pin, PIN_FIELDS);
        JsonObject group = store.findOne(ContentHandlers.PIN_GROUPS, "GroupStartID", Replies.field(pin, "GroupStartID"));
        if (group != null) {
            int joined = store.findAll(ContentHandlers.PIN_GROUP_MEMBERS, "GroupStartID", Replies.field(group, "GroupStartID")).size();
            item.addProperty("JointNums", String.valueOf(joined));
            item.addProperty("leaveNums", String.valueOf(ContentHandlers.leaveNums(group, store)));
        } else {
            int joined = ContentHandlers.number(Replies.field(pin, "JointNums"));
            item.addProperty("JointNums", String.valueOf(joined));
            item.addProperty("leaveNums", String.valueOf(Math.max(0, ContentHandlers.number(Replies.field(pin, "GroupPersons")) - joined)));
        }
        item.add("tag", pin.has("tag") ? pin.get("tag").deepCopy() : new JsonArray());
        return item;
    }

    // ---------------------------------------------------------------- 商家联盟

    /** The alliance banners or ad of a place, in table order (HomeBannerModel / HomeAdvModel). */
    static JsonObject allianceBanners(Store store, String place) {
        JsonArray data = new JsonArray();
        for (JsonObject banner : store.findAll(ALLIANCE_BANNERS, "Place", place)) {
            JsonObject item = ContentHandlers.pick(banner, "GoodsID", "Img", "RedirectType");
            item.addProperty("webaddr", Replies.field(banner, "webaddr"));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** No fields. The category tiles (HomeTypeListModel). */
    static JsonObject allianceTypes(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject type : Replies.records(store, ALLIANCE_TYPES)) {
            data.add(Replies.fieldsOf(type, "ID", "Img", "ShowType", "Title", "Url"));
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * PageIndex, sheng, shi, qu. The open goods groups (GroupType "1") with places left whose address
     * lies in the area, as PinListModel reads them.
     */
    static JsonObject alliancePins(JsonObject fields, Store store) {
        List<JsonObject> found = new ArrayList<>();
        String now = Replies.now();
        for (JsonObject group : store.findAll(ContentHandlers.PIN_GROUPS, "GroupType", "1")) {
            String addr = Replies.field(group, "detailAddr");
            if ("1".equals(Replies.field(group, "status")) && ContentHandlers.leaveNums(group, store) > 0
                    && Replies.field(group, "GroupEndTime").compareTo(now) > 0
                    && addr.contains(Replies.field(fields, "shi")) && addr.contains(Replies.field(fields, "qu"))) {
                found.add(group);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject group : ContentHandlers.page(found, Replies.field(fields, "PageIndex"))) {
            JsonObject item = Replies.fieldsOf(group, "CouponEndDate", "CouponStartDate", "GoodsID", "GroupEndTime",
                    "GroupPersons", "GroupPrice", "GroupStartID", "MainTitle", "smallimg", "tag1", "tag2", "tag3", "TypeID");
            item.addProperty("addr", Replies.field(group, "detailAddr"));
            JsonObject goods = store.findOne(ContentHandlers.SHOP_GOODS, "ID", Replies.field(group, "GoodsID"));
            item.addProperty("GoodPrice", goods == null ? "" : Replies.field(goods, "GoodPrice"));
            int joined = store.findAll(ContentHandlers.PIN_GROUP_MEMBERS, "GroupStartID", Replies.field(group, "GroupStartID")).size();
            item.addProperty("JointNums", String.valueOf(joined));
            item.add("tag", group.has("tag") ? group.get("tag").deepCopy() : new JsonArray());
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * type ("1" 实物商家, "2" 消费商家), sheng, shi, qu (empty = any). The merchants of that type in the
     * area (ProductShopListModel).
     */
    static JsonObject shopList(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject shop : store.findAll(PRODUCT_SHOPS, "Type", Replies.field(fields, "type"))) {
            if (inArea(shop, fields, "sheng", "Sheng") && inArea(shop, fields, "shi", "Shi") && inArea(shop, fields, "qu", "Qu")) {
                JsonObject item = Replies.fieldsOf(shop, "ID", "shopName", "shopTag1", "shopTag2", "shopTag3", "mendianImg",
                        "shopLunboImg1", "shopLunboImg2", "shopLunboImg3", "addr", "shopTime", "shopHBBiLi",
                        "shopHBBiLiStr", "shopTelephone", "shopLongitude", "shopLatitude", "shopRemark");
                item.add("tag", shop.has("tag") ? shop.get("tag").deepCopy() : new JsonArray());
                data.add(item);
            }
        }
        return Replies.ok("获取成功", data);
    }

    /** shopID, PageIndex (empty = page 1). The merchant's physical goods (HotGoodsListModel). */
    static JsonObject shopGoods(JsonObject fields, Store store) {
        JsonObject shop = store.findOne(PRODUCT_SHOPS, "ID", Replies.field(fields, "shopID"));
        if (shop == null) {
            return Replies.status(0, "商家不存在");
        }
        List<JsonObject> goods = new ArrayList<>();
        if (shop.has("GoodsIDs")) {
            for (JsonElement id : shop.getAsJsonArray("GoodsIDs")) {
                JsonObject item = store.findOne(ContentHandlers.PRODUCT_GOODS, "ID", id.getAsString());
                if (item != null) {
                    goods.add(item);
                }
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject item : ContentHandlers.page(goods, Replies.field(fields, "PageIndex"))) {
            data.add(goodsReply(item));
        }
        return Replies.ok("获取成功", data);
    }

    // ---------------------------------------------------------------- physical goods

    /** ID. The page of a physical goods. */
    static String productPage(Map<String, String> query, Store store) {
        JsonObject goods = store.findOne(ContentHandlers.PRODUCT_GOODS, "ID", query.get("ID"));
        if (goods == null) {
            throw new Router.UnknownPathException("entityGoodDetail.html?ID=" + query.get("ID"));
        }
        List<String> lines = new ArrayList<>();
        lines.add("单买价 ¥" + Replies.field(goods, "GoodPrice") + "  拼团价 ¥" + Replies.field(goods, "GroupPrice"));
        lines.add("地址：" + Replies.field(goods, "addr"));
        JsonObject shop = shopOf(store, Replies.field(goods, "ID"));
        if (shop != null) {
            lines.add(Replies.field(shop, "shopName") + "  " + Replies.field(shop, "shopHBBiLiStr"));
        }
        lines.addAll(Replies.paragraphs(goods));
        return Replies.html(Replies.field(goods, "MainTitle"), lines);
    }

    /**
     * F_UserId, GoodsID, type ("1" physical goods, "2" goods). What the user may pay in HB for the
     * goods bought alone and the cash left (OrderInformationModel): HB up to the merchant's share
     * (shopHBBiLi %) of the price, in whole units, and no more than the user's HB balance; goods of
     * the Shop/ line have no merchant share, so none of their price goes in HB.
     */
    static JsonObject goodsHb(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (user(store, userId) == null) {
            return Replies.status(0, "用户不存在");
        }
        String table = "2".equals(Replies.field(fields, "type")) ? ContentHandlers.SHOP_GOODS : ContentHandlers.PRODUCT_GOODS;
        JsonObject goods = store.findOne(table, "ID", Replies.field(fields, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        BigDecimal total = WalletHandlers.balance(store, userId, WalletHandlers.HB);
        BigDecimal usable = usableHb(store, goods, total, ContentHandlers.PRODUCT_GOODS.equals(table));
        JsonObject item = new JsonObject();
        item.addProperty("TotalHB", Replies.money(total));
        item.addProperty("UsableHB", Replies.money(usable));
        item.addProperty("UsableBalance", Replies.money(Replies.amount(goods, "GoodPrice").subtract(usable)));
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /**
     * F_UserId, OrderCode, custAddrID, GoodsID, deliverType ("1" pick-up, "2" post), usableHB,
     * usableBalance. An unpaid order of the goods bought alone in productOrders; the HB part must be
     * what the user may use (see goodsHb). The new order id in the message.
     */
    static JsonObject addProductOrder(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String orderCode = Replies.field(fields, "OrderCode");
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, WalletHandlers.PRODUCT_ORDERS, orderCode);
        if (checked != null) {
            return checked;
        }
        JsonObject goods = store.findOne(ContentHandlers.PRODUCT_GOODS, "ID", Replies.field(fields, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        JsonObject address = address(store, userId, Replies.field(fields, "custAddrID"));
        if (address == null) {
            return Replies.status(0, "请选择收货地址");
        }
        BigDecimal price = Replies.amount(goods, "GoodPrice");
        BigDecimal hb = Replies.amount(fields, "usableHB");
        BigDecimal cash = Replies.amount(fields, "usableBalance");
        if (hb.compareTo(usableHb(store, goods, WalletHandlers.balance(store, userId, WalletHandlers.HB), true)) > 0
                || hb.signum() < 0 || hb.add(cash).compareTo(price) != 0) {
            return Replies.status(0, "鸿包抵扣金额有误，请重新下单");
        }
        boolean pickUp = "1".equals(Replies.field(fields, "deliverType"));
        JsonObject shop = shopOf(store, Replies.field(goods, "ID"));
        JsonObject order = new JsonObject();
        order.addProperty("ID", store.nextId(WalletHandlers.PRODUCT_ORDERS, "ID"));
        order.addProperty("F_UserId", userId);
        order.addProperty("OrderCode", orderCode);
        order.addProperty("OrderType", pickUp ? "5" : "6");
        order.addProperty("Status", "0");
        order.addProperty("StatusStr", "待付款");
        order.addProperty("shopName", shop == null ? "" : Replies.field(shop, "shopName"));
        order.addProperty("GoodsID", Replies.field(goods, "ID"));
        order.addProperty("MainTitle", Replies.field(goods, "MainTitle"));
        order.addProperty("smallimg", Replies.field(goods, "smallimg"));
        order.addProperty("GoodPrice", Replies.money(price));
        order.addProperty("Nums", "1");
        order.addProperty("payMoney", Replies.money(cash));
        order.addProperty("YuanMoney", Replies.money(price));
        order.addProperty("PayHBMoney", Replies.money(hb));
        order.add("tag", goods.has("tag") ? goods.get("tag").deepCopy() : new JsonArray());
        order.addProperty("DeliverName", pickUp ? "到店自提" : "邮寄");
        order.addProperty("DeliverNum", "");
        order.addProperty("deliveryFee", "0");
        fillAddress(order, address);
        order.addProperty("F_Description", "");
        order.addProperty("payDate", "");
        order.addProperty("WorkOrderPayment", "");
        order.addProperty("QsDate", "");
        order.addProperty("QxDate", "");
        order.addProperty("F_CreateDate", Replies.now());
        store.add(WalletHandlers.PRODUCT_ORDERS, order);
        return Replies.ok(Replies.field(order, "ID"));
    }

    /**
     * F_UserId, StartCode, GoodsID. An unpaid group-buy that starts a group of the physical goods
     * (myPins, OrderType "5"); the group opens when it is paid. The new order id in the message.
     */
    static JsonObject startProductGroup(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String code = Replies.field(fields, "StartCode");
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, MY_PINS, code);
        if (checked != null) {
            return checked;
        }
        JsonObject goods = store.findOne(ContentHandlers.PRODUCT_GOODS, "ID", Replies.field(fields, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        JsonObject pin = newPin(store, userId, "5", "2", code, goods);
        pin.addProperty("GroupStartID", "");
        pin.addProperty("GroupPersons", Replies.field(goods, "GroupPersons").isEmpty() ? "2" : Replies.field(goods, "GroupPersons"));
        pin.addProperty("JointNums", "1");
        store.add(MY_PINS, pin);
        return Replies.ok(Replies.field(pin, "ID"));
    }

    /**
     * F_UserId, JoinCode, GroupStartID, custAddrID, deliverType. An unpaid group-buy that joins an
     * open group of physical goods (myPins, OrderType "6"). The new order id in the message.
     */
    static JsonObject joinProductGroup(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String code = Replies.field(fields, "JoinCode");
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, MY_PINS, code);
        if (checked != null) {
            return checked;
        }
        JsonObject group = store.findOne(ContentHandlers.PIN_GROUPS, "GroupStartID", Replies.field(fields, "GroupStartID"));
        if (group == null || !"5".equals(Replies.field(group, "GroupType"))) {
            return Replies.status(0, "该拼团不存在");
        }
        if (!"1".equals(Replies.field(group, "status")) || ContentHandlers.leaveNums(group, store) <= 0
                || Replies.field(group, "GroupEndTime").compareTo(Replies.now()) <= 0) {
            return Replies.status(0, "该拼团已结束");
        }
        for (JsonObject member : store.findAll(ContentHandlers.PIN_GROUP_MEMBERS, "GroupStartID", Replies.field(group, "GroupStartID"))) {
            if (userId.equals(Replies.field(member, "JoinUserId"))) {
                return Replies.status(0, "您已参加该拼团");
            }
        }
        JsonObject address = address(store, userId, Replies.field(fields, "custAddrID"));
        if (address == null) {
            return Replies.status(0, "请选择收货地址");
        }
        JsonObject goods = store.findOne(ContentHandlers.PRODUCT_GOODS, "ID", Replies.field(group, "GoodsID"));
        JsonObject pin = newPin(store, userId, "6", "1", code, goods == null ? group : goods);
        pin.addProperty("GroupStartID", Replies.field(group, "GroupStartID"));
        pin.addProperty("GroupPrice", Replies.field(group, "GroupPrice"));
        pin.addProperty("payMoney", Replies.field(group, "GroupPrice"));
        pin.addProperty("GroupPersons", Replies.field(group, "GroupPersons"));
        pin.addProperty("GroupStartTime", Replies.field(group, "GroupStartTime"));
        pin.addProperty("GroupEndTime", Replies.field(group, "GroupEndTime"));
        fillAddress(pin, address);
        pin.addProperty("deliverType", Replies.field(fields, "deliverType"));
        store.add(MY_PINS, pin);
        return Replies.ok(Replies.field(pin, "ID"));
    }

    private static JsonObject newPin(Store store, String userId, String orderType, String role, String code, JsonObject goods) {
        JsonObject pin = new JsonObject();
        pin.addProperty("ID", store.nextId(MY_PINS, "ID"));
        pin.addProperty("F_UserId", userId);
        pin.addProperty("PinRole", role);
        pin.addProperty("PayStatus", "0");
        pin.addProperty("OrderType", orderType);
        pin.addProperty("OrderCode", code);
        pin.addProperty("JoinUserId", userId);
        pin.addProperty("JoinStatus", "1");
        pin.addProperty("JoinStatusStr", "待支付");
        pin.addProperty("F_CreateDate", Replies.now());
        pin.addProperty("GoodsID", Replies.field(goods, "ID").isEmpty() ? Replies.field(goods, "GoodsID") : Replies.field(goods, "ID"));
        for (String name : new String[]{"TypeID", "MainTitle", "smallimg", "GroupPrice", "tag1", "tag2", "tag3"}) {
            pin.addProperty(name, Replies.field(goods, name));
        }
        pin.addProperty("payMoney", Replies.field(goods, "GroupPrice"));
        pin.addProperty("detailAddr", Replies.field(goods, "addr"));
        pin.add("tag", goods.has("tag") ? goods.get("tag").deepCopy() : new JsonArray());
        pin.addProperty("payDate", "");
        pin.addProperty("WorkOrderPayment", "");
        pin.addProperty("deliveryFee", "0");
        pin.addProperty("IsZhongJiang", "0");
        return pin;
    }

    /** The HB the user may pay for the goods: up to its merchant's share (physical goods only) and the balance. */
    private static BigDecimal usableHb(Store store, JsonObject goods, BigDecimal balance, boolean product) {
        JsonObject shop = product ? shopOf(store, Replies.field(goods, "ID")) : null;
        BigDecimal share = shop == null ? BigDecimal.ZERO : Replies.amount(shop, "shopHBBiLi");
        BigDecimal most = Replies.amount(goods, "GoodPrice").multiply(share).divide(BigDecimal.valueOf(100), 0, RoundingMode.DOWN);
        BigDecimal whole = balance.setScale(0, RoundingMode.DOWN);
        return most.min(whole).max(BigDecimal.ZERO);
    }

    /** The merchant whose GoodsIDs hold the goods, or null. */
    private static JsonObject shopOf(Store store, String goodsId) {
        for (JsonObject shop : Replies.records(store, PRODUCT_SHOPS)) {
            if (shop.has("GoodsIDs")) {
                for (JsonElement id : shop.getAsJsonArray("GoodsIDs")) {
                    if (id.getAsString().equals(goodsId)) {
                        return shop;
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- upgrade to 个商, invitations

    /** F_UserId, PageIndex. The upgrade packages (UpgradeListModel). */
    static JsonObject upgradeList(JsonObject fields, Store store) {
        if (user(store, Replies.field(fields, "F_UserId")) == null) {
            return Replies.status(0, "用户不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject item : ContentHandlers.page(Replies.records(store, UPGRADE_PACKAGES), Replies.field(fields, "PageIndex"))) {
            data.add(Replies.fieldsOf(item, "ID", "GroupPrice", "MainTitle", "OldPrice", "smallimg"));
        }
        return Replies.ok("获取成功", data);
    }

    /** GoodsGroupID. The products of a package, each with the path of its page (UpgradeDetailsModel). */
    static JsonObject upgradeProducts(JsonObject fields, Store store) {
        JsonObject pack = store.findOne(UPGRADE_PACKAGES, "ID", Replies.field(fields, "GoodsGroupID"));
        if (pack == null) {
            return Replies.status(0, "套餐不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : pack.getAsJsonArray("Products")) {
            JsonObject product = element.getAsJsonObject();
            JsonObject item = Replies.fieldsOf(product, "GoodPrice", "MainTitle", "smallimg", "tag1", "tag2", "tag3");
            item.addProperty("webaddr", StandInServer.VIEWS_PREFIX + "upgradeGoodDetail.html?ID=" + Replies.field(product, "ID"));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** F_UserId, OrderCode, custAddrID, GoodsID (the package). An unpaid upgrade order; its id in the message. */
    static JsonObject addUpgradeOrder(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String orderCode = Replies.field(fields, "OrderCode");
        JsonObject checked = WalletHandlers.checkNewOrder(store, userId, UPGRADE_ORDERS, orderCode);
        if (checked != null) {
            return checked;
        }
        JsonObject pack = store.findOne(UPGRADE_PACKAGES, "ID", Replies.field(fields, "GoodsID"));
        if (pack == null) {
            return Replies.status(0, "套餐不存在");
        }
        JsonObject address = address(store, userId, Replies.field(fields, "custAddrID"));
        if (address == null) {
            return Replies.status(0, "请选择收货地址");
        }
        JsonObject order = new JsonObject();
        order.addProperty("ID", store.nextId(UPGRADE_ORDERS, "ID"));
        order.addProperty("F_UserId", userId);
        order.addProperty("OrderCode", orderCode);
        order.addProperty("GoodsID", Replies.field(pack, "ID"));
        order.addProperty("MainTitle", Replies.field(pack, "MainTitle"));
        order.addProperty("custAddrID", Replies.field(address, "ID"));
        fillAddress(order, address);
        order.addProperty("payMoney", Replies.money(Replies.amount(pack, "GroupPrice")));
        order.addProperty("Status", "0");
        order.addProperty("F_CreateDate", Replies.now());
        store.add(UPGRADE_ORDERS, order);
        return Replies.ok(Replies.field(order, "ID"));
    }

    /** ID (a product of a package). Its page. */
    static String upgradeProductPage(Map<String, String> query, Store store) {
        for (JsonObject pack : Replies.records(store, UPGRADE_PACKAGES)) {
            for (JsonElement element : pack.getAsJsonArray("Products")) {
                JsonObject product = element.getAsJsonObject();
                if (Replies.field(product, "ID").equals(query.get("ID"))) {
                    List<String> lines = new ArrayList<>();
                    lines.add("¥" + Replies.field(product, "GoodPrice") + "  " + Replies.field(pack, "MainTitle"));
                    lines.addAll(Replies.paragraphs(product));
                    return Replies.html(Replies.field(product, "MainTitle"), lines);
                }
            }
        }
        throw new Router.UnknownPathException("upgradeGoodDetail.html?ID=" + query.get("ID"));
    }

    /** code (the inviter's phone). An invitation page with the inviter and the invite code to register with. */
    static String invitePage(String page, Map<String, String> query, Store store) {
        JsonObject inviter = store.findOne(AccountHandlers.USERS, "F_Account", query.get("code"));
        if (inviter == null) {
            throw new Router.UnknownPathException(page + "?code=" + query.get("code"));
        }
        List<String> lines = new ArrayList<>();
        lines.add("邀请人：" + displayName(inviter));
        lines.add("邀请码：" + Replies.field(inviter, "F_Account"));
        return storedPage(page, store, lines);
    }

    /** code (the user's phone). The users the user invited who have the role (F_GroupRoleId). */
    static String invitedPage(String page, String role, Map<String, String> query, Store store) {
        JsonObject inviter = store.findOne(AccountHandlers.USERS, "F_Account", query.get("code"));
        if (inviter == null) {
            throw new Router.UnknownPathException(page + "?code=" + query.get("code"));
        }
        List<String> lines = new ArrayList<>();
        for (JsonObject invited : store.findAll(AccountHandlers.USERS, "InviterId", Replies.field(inviter, "F_UserId"))) {
            if (role.equals(Replies.field(invited, "F_GroupRoleId"))) {
                lines.add(displayName(invited) + "  " + maskPhone(Replies.field(invited, "F_Account")));
            }
        }
        lines.add("共" + lines.size() + "人");
        return storedPage(page, store, lines);
    }

    // ---------------------------------------------------------------- profile and settings

    /** F_UserId, Avatar (the picture in Base64). Gives the picture a server path, named by its content, and returns it in the message. */
    static JsonObject editAvatar(JsonObject fields, Store store) {
        JsonObject user = user(store, Replies.field(fields, "F_UserId"));
        if (user == null) {
            return Replies.status(0, "用户不存在");
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(Replies.field(fields, "Avatar"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return Replies.status(0, "请选择头像图片");
        }
        String path = "/upload/head/" + Replies.field(user, "F_UserId") + "_" + Replies.digest(new String(image, StandardCharsets.ISO_8859_1))
                .replaceAll("[^A-Za-z0-9]", "").substring(0, 12) + ".jpg";
        user.addProperty("F_HeadIcon", path);
        return Replies.ok(path);
    }

    /** F_UserId, F_RealName (the nickname). */
    static JsonObject editName(JsonObject fields, Store store) {
        JsonObject user = user(store, Replies.field(fields, "F_UserId"));
        if (user == null) {
            return Replies.status(0, "用户不存在");
        }
        String name = Replies.field(fields, "F_RealName").trim();
        if (name.isEmpty()) {
            return Replies.status(0, "请输入昵称");
        }
        user.addProperty("F_RealName", name);
        return Replies.ok("修改成功");
    }

    /** F_UserId, InviteCode (the inviter's invite code: the inviter's phone). Binds the inviter once. */
    static JsonObject bindInviter(JsonObject fields, Store store) {
        JsonObject user = user(store, Replies.field(fields, "F_UserId"));
        if (user == null) {
            return Replies.status(0, "用户不存在");
        }
        if (!Replies.field(user, "InviterId").isEmpty()) {
            return Replies.status(0, "您已绑定邀请人");
        }
        String code = Replies.field(fields, "InviteCode");
        JsonObject inviter = store.findOne(AccountHandlers.USERS, "F_Account", code);
        if (inviter == null) {
            return Replies.status(0, "邀请码不存在");
        }
        if (inviter == user) {
            return Replies.status(0, "不能绑定自己");
        }
        user.addProperty("InviterId", Replies.field(inviter, "F_UserId"));
        user.addProperty("InviteCode", code);
        return Replies.ok("绑定成功");
    }

    /** F_UserId, OldPassword, NewPassword. */
    static JsonObject editPassword(JsonObject fields, Store store) {
        JsonObject user = user(store, Replies.field(fields, "F_UserId"));
        if (user == null) {
            return Replies.status(0, "用户不存在");
        }
        if (!Replies.field(user, "Password").equals(Replies.field(fields, "OldPassword"))) {
            return Replies.status(0, "原密码错误");
        }
        String password = Replies.field(fields, "NewPassword");
        if (password.length() < 6) {
            return Replies.status(0, "新密码格式不正确");
        }
        user.addProperty("Password", password);
        return Replies.ok("密码修改成功");
    }

    /** Phone. Makes a new code for the phone and, as the change-phone screens expect, sends it back in the message. */
    static JsonObject phoneCode(JsonObject fields, Store store) {
        String phone = Replies.field(fields, "Phone");
        if (!phone.matches("1\\d{10}")) {
            return Replies.status(0, "手机号格式不正确");
        }
        return Replies.ok(store.newSmsCode(phone));
    }

    /** F_UserId, NewPhone. Moves the account to a phone no other user has. */
    static JsonObject editPhone(JsonObject fields, Store store) {
        JsonObject user = user(store, Replies.field(fields, "F_UserId"));
        if (user == null) {
            return Replies.status(0, "用户不存在");
        }
        String phone = Replies.field(fields, "NewPhone");
        if (!phone.matches("1\\d{10}")) {
            return Replies.status(0, "手机号格式不正确");
        }
        if (store.findOne(AccountHandlers.USERS, "F_Account", phone) != null) {
            return Replies.status(0, "该手机号已注册");
        }
        user.addProperty("F_Account", phone);
        return Replies.ok("手机号修改成功");
    }

    /** F_UserId. Closes the account: the user is removed. */
    static JsonObject cancelUser(JsonObject fields, Store store) {
        JsonObject user = user(store, Replies.field(fields, "F_UserId"));
        if (user == null) {
            return Replies.status(0, "用户不存在");
        }
        store.table(AccountHandlers.USERS).remove(user);
        return Replies.ok("账号已注销");
    }

    /** type ("2" Android). The newest published version of that type (UpdateCodeModel). */
    static JsonObject newestVersion(JsonObject fields, Store store) {
        JsonObject newest = null;
        for (JsonObject version : store.findAll(APP_VERSIONS, "type", Replies.field(fields, "type"))) {
            if (newest == null || ContentHandlers.number(Replies.field(version, "ApkversionInt"))
                    > ContentHandlers.number(Replies.field(newest, "ApkversionInt"))) {
                newest = version;
            }
        }
        if (newest == null) {
            return Replies.status(0, "暂无版本信息");
        }
        JsonArray data = new JsonArray();
        data.add(ContentHandlers.pick(newest, "ApkPath", "ApkversionInt", "ApkversionShow", "Remark", "UpgradeType", "Urla"));
        return Replies.ok("获取成功", data);
    }

    // ---------------------------------------------------------------- payment

    /**
     * ID (the order) and, for joining a group, F_UserId. Prepares the payment of an unpaid order of
     * the table: the Alipay order string in the message, or the WeChat pay parameters. Unpaid is
     * Status "0" in carOrders and upgradeOrders, Status "0" with StatusStr "待付款" in orders and
     * productOrders (there Status "0" alone also means paid offline, awaiting confirmation), and
     * PayStatus "0" in myPins.
     */
    static JsonObject pay(JsonObject fields, Store store, String table, boolean alipay) {
        JsonObject order = store.findOne(table, "ID", Replies.field(fields, "ID"));
        if (order == null || (fields.has("F_UserId") && !Replies.field(fields, "F_UserId").equals(Replies.field(order, "F_UserId")))) {
            return Replies.status(0, "订单不存在");
        }
        boolean unpaid;
        if (WalletHandlers.PRODUCT_ORDERS.equals(table) || WalletHandlers.ORDERS.equals(table)) {
            unpaid = "0".equals(Replies.field(order, "Status")) && "待付款".equals(Replies.field(order, "StatusStr"));
        } else if (MY_PINS.equals(table)) {
            unpaid = "0".equals(Replies.field(order, "PayStatus"));
        } else {
            unpaid = "0".equals(Replies.field(order, "Status"));
        }
        if (!unpaid) {
            return Replies.status(0, "该订单已支付或已取消");
        }
        return alipay ? Replies.alipay(order, Replies.field(order, "MainTitle")) : Replies.wechat(order, store);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject user(Store store, String userId) {
        return store.findOne(AccountHandlers.USERS, "F_UserId", userId);
    }

    /** The user's address with the id (WalletHandlers' table), or null. */
    private static JsonObject address(Store store, String userId, String addressId) {
        JsonObject address = store.findOne(WalletHandlers.ADDRESSES, "ID", addressId);
        return address != null && userId.equals(Replies.field(address, "F_UserId")) ? address : null;
    }

    private static void fillAddress(JsonObject order, JsonObject address) {
        order.addProperty("LinkName", Replies.field(address, "LinkName"));
        order.addProperty("LinkPhone", Replies.field(address, "LinkPhone"));
        order.addProperty("SHAddress", Replies.field(address, "Sheng") + Replies.field(address, "Shi")
                + Replies.field(address, "Qu") + Replies.field(address, "Address"));
    }

    /** The physical goods as HotGoodsListModel reads it. */
    private static JsonObject goodsReply(JsonObject goods) {
        JsonObject item = Replies.fieldsOf(goods, GOODS_FIELDS);
        item.add("tag", goods.has("tag") ? goods.get("tag").deepCopy() : new JsonArray());
        return item;
    }

    /** Three tag entries from tag1-tag3, as the 微拍购 list reads them. */
    private static JsonArray tags(JsonObject record) {
        JsonArray tags = new JsonArray();
        for (String name : new String[]{"tag1", "tag2", "tag3"}) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tag", Replies.field(record, name));
            tags.add(tag);
        }
        return tags;
    }

    static boolean inArea(JsonObject shop, JsonObject fields, String field, String shopField) {
        String wanted = Replies.field(fields, field);
        return wanted.isEmpty() || wanted.equals(Replies.field(shop, shopField));
    }

    /** The page of table memberPages with the given name, with extra lines after its paragraphs. */
    private static String storedPage(String page, Store store, List<String> extra) {
        JsonObject record = store.findOne(MEMBER_PAGES, "Page", page);
        if (record == null) {
            throw new Router.UnknownPathException(page);
        }
        List<String> lines = Replies.paragraphs(record);
        if (extra != null) {
            lines.addAll(extra);
        }
        return Replies.html(Replies.field(record, "Title"), lines);
    }

    private static String displayName(JsonObject user) {
        String name = Replies.field(user, "F_RealName");
        return name.isEmpty() ? maskPhone(Replies.field(user, "F_Account")) : name;
    }

    private static String maskPhone(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> records, final String field) {
        List<JsonObject> sorted = new ArrayList<>(records);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Replies.field(b, field).compareTo(Replies.field(a, field));
            }
        });
        return sorted;
    }

}
