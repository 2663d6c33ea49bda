// Stand-in for the app's HTTP server: the member figures of the promotion tab (job J34) and the
// member-centre tab (job J39). Tables (data files standin/<table>.json):
//   memberAssets     - per user (F_UserId): OtherName (the balances YuE / HBYuE are the wallet's),
//                      LeiJiGongXianZhi (contribution so far); a user without a record has nothing yet
//   pubSortMembers   - users who joined the promotion scheme (F_UserId): Tixi (tier 0-9), ParentId
//                      (the place above them in the promotion tree), the contribution balances
//                      ShengJiYuE (for upgrades), TiXianYuE (withdrawable), BuZhuYuE (subsidy), and
//                      F_HeadIcon for tree members that have no user record
//   pubSortTiers     - per tier (Tixi): JiFenNext, the upgrade contribution the next tier costs
//   pubSortSettings  - one record: Sharemoney, the HB amount an upgrade earns
//   pubSortUpgrades  - written by upgrades: OrderCode, F_UserId, FromTixi, ToTixi, JiFen, F_CreateDate
//   orders, productOrders, htpOrders, carOrders - the order tables of the order areas; the order
//                      badges count their records by F_UserId and Status (the list tab's status code)
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class MemberHandlers {

    static final String MEMBER_ASSETS = "memberAssets";
    static final String PUB_SORT_MEMBERS = "pubSortMembers";
    static final String PUB_SORT_TIERS = "pubSortTiers";
    static final String PUB_SORT_SETTINGS = "pubSortSettings";
    static final String PUB_SORT_UPGRADES = "pubSortUpgrades";
    static final String ORDERS = "orders";
    static final String PRODUCT_ORDERS = "productOrders";
    static final String HTP_ORDERS = "htpOrders";
    static final String CAR_ORDERS = "carOrders";

    static final int TOP_TIER = 9;

    private MemberHandlers() {
    }

    public static void register(Router router) {
        router.ashx("PubSort/GetShareMoney.ashx", MemberHandlers::shareMoney);            // requestGetShareMoneyUrl
        router.ashx("PubSort/GetPubSortUserInfoNew.ashx", MemberHandlers::promoteInfo);  // requestPubSortUserInfoUrl
        router.ashx("PubSort/DoShengJiPayNew.ashx", MemberHandlers::upgradeTier);        // requestDoShengJiPayNewUrl
        router.ashx("My/GetMyZiChan.ashx", MemberHandlers::myAssets);                    // requestMyIncomeUrl
    }

    /** No fields. Sharemoney from the settings (ShareMoneyModel). */
    static JsonObject shareMoney(JsonObject fields, Store store) {
        if (store.table(PUB_SORT_SETTINGS).size() == 0) {
            return Replies.status(0, "暂无数据");
        }
        JsonObject settings = store.table(PUB_SORT_SETTINGS).get(0).getAsJsonObject();
        JsonArray data = new JsonArray();
        data.add(ContentHandlers.pick(settings, "Sharemoney"));
        return Replies.ok("获取成功", data);
    }

    /**
     * F_UserId. The user's tier (Tixi), the cost of the next one (JiFenNext), TaFlag "1" when the
     * upgrade contribution covers that cost, and the avatars of the user's promotion tree: Img0 the
     * user, Img1-Img2 the two places below, Img3-Img6 the places below those. Status -1 when the
     * user has not joined the scheme (PromoteInformationModel).
     */
    static JsonObject promoteInfo(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (store.findOne(AccountHandlers.USERS, "F_UserId", userId) == null) {
            return Replies.status(0, "用户不存在");
        }
        JsonObject member = store.findOne(PUB_SORT_MEMBERS, "F_UserId", userId);
        if (member == null) {
            return Replies.status(-1, "您还未开通推广专员");
        }
        int tier = ContentHandlers.number(Replies.field(member, "Tixi"));
        BigDecimal cost = nextTierCost(store, tier);

        JsonObject item = new JsonObject();
        item.addProperty("Tixi", String.valueOf(tier));
        item.addProperty("JiFenNext", cost.toPlainString());
        item.addProperty("TaFlag", tier < TOP_TIER && Replies.amount(member, "ShengJiYuE").compareTo(cost) >= 0 ? "1" : "0");
        String[] tree = new String[7];
        tree[0] = userId;
        List<JsonObject> below = store.findAll(PUB_SORT_MEMBERS, "ParentId", userId);
        for (int i = 0; i < 2 && i < below.size(); i++) {
            tree[1 + i] = Replies.field(below.get(i), "F_UserId");
            List<JsonObject> belowThat = store.findAll(PUB_SORT_MEMBERS, "ParentId", tree[1 + i]);
            for (int j = 0; j < 2 && j < belowThat.size(); j++) {
                tree[3 + 2 * i + j] = Replies.field(belowThat.get(j), "F_UserId");
            }
        }
        for (int i = 0; i < tree.length; i++) {
            String icon = "";
            if (tree[i] != null) {
                icon = userField(store, tree[i], store.findOne(PUB_SORT_MEMBERS, "F_UserId", tree[i]), "F_HeadIcon");
            }
            item.addProperty("Img" + i, icon);
        }
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /**
     * F_UserId, OrderCode. Moves the user up one tier, paid with JiFenNext of upgrade contribution
     * (OrderStatusModel). An order code is taken once.
     */
    static JsonObject upgradeTier(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String orderCode = Replies.field(fields, "OrderCode");
        JsonObject member = store.findOne(PUB_SORT_MEMBERS, "F_UserId", userId);
        if (member == null) {
            return Replies.status(0, "您还未开通推广专员");
        }
        if (orderCode.isEmpty()) {
            return Replies.status(0, "订单号无效");
        }
        if (store.findOne(PUB_SORT_UPGRADES, "OrderCode", orderCode) != null) {
            return Replies.status(0, "该订单已提交");
        }
        int tier = ContentHandlers.number(Replies.field(member, "Tixi"));
        if (tier >= TOP_TIER) {
            return Replies.status(0, "已是最高体系");
        }
        BigDecimal cost = nextTierCost(store, tier);
        BigDecimal balance = Replies.amount(member, "ShengJiYuE");
        if (balance.compareTo(cost) < 0) {
            return Replies.status(0, "升级贡献值不足");
        }
        member.addProperty("ShengJiYuE", Replies.money(balance.subtract(cost)));
        member.addProperty("Tixi", String.valueOf(tier + 1));

        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("OrderCode", orderCode);
        upgrade.addProperty("F_UserId", userId);
        upgrade.addProperty("FromTixi", String.valueOf(tier));
        upgrade.addProperty("ToTixi", String.valueOf(tier + 1));
        upgrade.addProperty("JiFen", Replies.money(cost));
        upgrade.addProperty("F_CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        store.add(PUB_SORT_UPGRADES, upgrade);
        return Replies.ok("升级成功");
    }

    /**
     * F_UserId. The member-centre figures and the order badges (MyIncomeModel): daiFa/daiShou count
     * platform orders with Status 1/2, opdaiFa/opdaiShou physical-merchant orders with Status 1/2,
     * htpPin/htpDaiFa/htpDaiShou HTP orders with Status 0/1/2, ppPinZhong/ppChengTuan/ppKaiJiang
     * 微拍购 orders with Status 1/2/3.
     */
    static JsonObject myAssets(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (store.findOne(AccountHandlers.USERS, "F_UserId", userId) == null) {
            return Replies.status(0, "用户不存在");
        }
        JsonObject assets = store.findOne(MEMBER_ASSETS, "F_UserId", userId);
        if (assets == null) {
            assets = new JsonObject();
        }
        JsonObject item = new JsonObject();
        item.addProperty("F_UserId", userId);
        item.addProperty("OtherName", Replies.field(assets, "OtherName"));
        item.addProperty("YuE", Replies.money(WalletHandlers.balance(store, userId, WalletHandlers.INCOME)));
        item.addProperty("HBYuE", Replies.money(WalletHandlers.balance(store, userId, WalletHandlers.HB)));
        item.addProperty("LeiJiGongXianZhi", Replies.money(Replies.amount(assets, "LeiJiGongXianZhi")));
        item.addProperty("daiFaNum", countOrders(store, ORDERS, userId, "1"));
        item.addProperty("daiShouNum", countOrders(store, ORDERS, userId, "2"));
        item.addProperty("opdaiFaNum", countOrders(store, PRODUCT_ORDERS, userId, "1"));
        item.addProperty("opdaiShouNum", countOrders(store, PRODUCT_ORDERS, userId, "2"));
        item.addProperty("htpPinNum", countOrders(store, HTP_ORDERS, userId, "0"));
        item.addProperty("htpDaiFaNum", countOrders(store, HTP_ORDERS, userId, "1"));
        item.addProperty("htpDaiShouNum", countOrders(store, HTP_ORDERS, userId, "2"));
        item.addProperty("ppPinZhongNum", countOrders(store, CAR_ORDERS, userId, "1"));
        item.addProperty("ppChengTuanNum", countOrders(store, CAR_ORDERS, userId, "2"));
        item.addProperty("ppKaiJiangNum", countOrders(store, CAR_ORDERS, userId, "3"));
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /**
     * A field of the user's record in table "users"; for someone without a user record (seeded
     * group or tree members), the same field of the given record, or "" when that is null.
     */
    static String userField(Store store, String userId, JsonObject fallback, String field) {
        JsonObject user = store.findOne(AccountHandlers.USERS, "F_UserId", userId);
        if (user != null) {
            return Replies.field(user, field);
        }
        return fallback == null ? "" : Replies.field(fallback, field);
    }

    private static BigDecimal nextTierCost(Store store, int tier) {
        JsonObject tierRecord = store.findOne(PUB_SORT_TIERS, "Tixi", String.valueOf(tier));
        return tierRecord == null ? BigDecimal.ZERO : Replies.amount(tierRecord, "JiFenNext");
    }

    private static String countOrders(Store store, String table, String userId, String status) {
        int count = 0;
        for (JsonObject order : store.findAll(table, "F_UserId", userId)) {
            if (status.equals(Replies.field(order, "Status"))) {
                count++;
            }
        }
        return String.valueOf(count);
    }

}
