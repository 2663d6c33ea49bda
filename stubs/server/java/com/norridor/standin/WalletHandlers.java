// Stand-in for the app's HTTP server: the wallet and order area of the member centre (jobs J40-J45,
// and the shared calls of the order screens: addresses, balances, the area list, user search).
// Tables (data files standin/<table>.json):
//   addresses          - delivery addresses: ID, F_UserId, LinkName, LinkPhone, Sheng, Shi, Qu, Address,
//                        DefaultMark (1 the default address, else 0)
//   balances           - per user (F_UserId): YuE (income balance) and YuELeiJi (income so far), HBYuE
//                        (HB balance) and HBLeiJi (HB received so far), FreeTXE (withdrawal amount
//                        still free of fee); a user without a record has nothing yet
//   balanceRecords     - the moves of both balances: ID, F_UserId, Kind ("income" or "hb"),
//                        F_Description, FenMoney (signed, e.g. "-200.00"), Type, F_CreateDate
//   bankCards          - withdrawal accounts: ID, F_UserId, AccountType ("0" bank card, "1" Alipay),
//                        BankName, BankCard, CardOwner, Phone, Sheng, Shi, Qu, BankDeposit, DefaultMark
//   withdrawals        - ID, F_UserId, TXCode, type ("2" income, "3" contribution), BankID, TXMoney,
//                        SJMoney (paid out after fee), Status ("0" pending, "1" paid, "2" rejected),
//                        F_CreateDate, CheckTime
//   withdrawalSettings - one record, the fields of WithdrawalSettingModel.DataBean; status "1" is open
//   areas              - the province/city/district tree as CityListModel reads it
//   hbTransfers        - written by HB transfers: ID, F_UserId, ToUserID, SendNum, F_CreateDate
//   orders             - platform orders, the fields of OrderListModel/OrderDetailModel plus F_UserId
//                        and F_CreateDate. OrderType "1" HB, "2" cash, "3" cash (no unit), "4" cash+HB;
//                        Status "0" paid offline and awaiting confirmation (CheckStatus), "1" paid and
//                        awaiting delivery, "2" shipped, "3" cancelled, "4" received. StatusStr and
//                        missing fields are filled in on the way out.
//   productOrders      - physical-merchant orders, same fields; OrderType "5" pick-up, "6" delivery
// Contribution withdrawals (type "3") are paid from TiXianYuE of the promotion table pubSortMembers.
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class WalletHandlers {

    static final String ADDRESSES = "addresses";
    static final String BALANCES = "balances";
    static final String BALANCE_RECORDS = "balanceRecords";
    static final String BANK_CARDS = "bankCards";
    static final String WITHDRAWALS = "withdrawals";
    static final String WITHDRAWAL_SETTINGS = "withdrawalSettings";
    static final String AREAS = "areas";
    static final String HB_TRANSFERS = "hbTransfers";
    static final String ORDERS = "orders";
    static final String PRODUCT_ORDERS = "productOrders";

    /** balances fields and the balanceRecords kind of each balance. */
    static final String INCOME = "YuE";
    static final String HB = "HBYuE";

    private static final String[] ORDER_FIELDS = {"ID", "CheckReason", "CheckStatus", "DeliverName", "DeliverNum",
            "deliveryFee", "F_Description", "GoodPrice", "LinkName", "LinkPhone", "MainTitle", "Nums", "OrderCode",
            "OrderType", "payDate", "PayHBMoney", "payMoney", "PingZhengImg", "QsDate", "QxDate", "SHAddress",
            "shopName", "smallimg", "Status", "StatusStr", "WorkOrderPayment", "YuanMoney"};
    private static final String[] STATUS_TEXT = {"待确认", "待发货", "待收货", "已取消", "已完成"};

    private WalletHandlers() {
    }

    public static void register(Router router) {
        router.ashx("User/GetAddressList.ashx", WalletHandlers::addressList);              // getAddressListUrl
        router.ashx("User/AddAddress.ashx", WalletHandlers::addAddress);                   // requestAddAddressUrl
        router.ashx("User/EditAddress.ashx", WalletHandlers::editAddress);                 // requestEditAddressUrl
        router.ashx("User/DelAddress.ashx", WalletHandlers::deleteAddress);                // requestDeleteAddressUrl
        router.ashx("GetAreaList.ashx", WalletHandlers::areaList);                         // requestGetAreaListUrl
        router.ashx("User/GetBankList.ashx", WalletHandlers::bankList);                    // getBankCardsListUrl
        router.ashx("User/IsExistCustomerBankCard.ashx", WalletHandlers::bankCardFree);    // requestIsExistBankCardUrl
        router.ashx("User/AddBank.ashx", WalletHandlers::addBankCard);                     // requestAddBankCardUrl
        router.ashx("User/EditBank.ashx", WalletHandlers::editBankCard);                   // requestEditBankCardUrl
        router.ashx("User/DelBank.ashx", WalletHandlers::deleteBankCard);                  // requestDeleteBankcardUrl
        router.ashx("User/DoDefaultBank.ashx", WalletHandlers::defaultBankCard);           // requestEditBankDefaultUrl
        router.ashx("My/GetMyYuE.ashx", (f, s) -> balance(f, s, INCOME));                  // requestGetBalanceUrl
        router.ashx("My/GetMyYuEList.ashx", (f, s) -> balanceRecords(f, s, INCOME));       // requestProfitsRecordUrl
        router.ashx("HBShop/GetMyHB.ashx", (f, s) -> balance(f, s, HB));                   // requestGetMyBalanceUrl
        router.ashx("HBShop/GetMyHBList.ashx", (f, s) -> balanceRecords(f, s, HB));        // requestGetRecordListUrl
        router.ashx("My/GetTXSetting.ashx", WalletHandlers::withdrawalSetting);            // requestWithdrawalSettingUrl
        router.ashx("My/AddTX.ashx", WalletHandlers::addWithdrawal);                       // requestAddWithdrawalUrl
        router.ashx("My/GetMyTXList.ashx", WalletHandlers::withdrawalList);                // requestWithdrawalRecordUrl
        router.ashx("My/GetOneUserByPhone.ashx", WalletHandlers::userByPhone);             // requestSearchByPhoneUrl
        router.ashx("My/DoSendHB.ashx", WalletHandlers::transferHb);                       // requestTransferHBUrl
        router.ashx("HBShop/GetDHOrderList.ashx", WalletHandlers::exchangeRecords);        // requestGetExchangeListUrl
        router.ashx("My/GetMyOrderList.ashx", (f, s) -> orderList(f, s, ORDERS));          // getOrderListUrl
        router.ashx("HBShop/GetOneOrderInfoByOrderId.ashx", (f, s) -> orderDetail(f, s, ORDERS));   // getOrderDetailsUrl
        router.ashx("My/DoCancelMyOrder.ashx", (f, s) -> cancelOrder(f, s, ORDERS));       // requestOrderCancelUrl
        router.ashx("My/DoQianShouMyOrder.ashx", (f, s) -> signOrder(f, s, ORDERS));       // requestOrderSignUrl
        router.ashx("My/DoDelMyOrder.ashx", (f, s) -> deleteOrder(f, s, ORDERS));          // requestOrderDeleteUrl
        router.ashx("NewShop/GetMyEntityGoodsOrderList.ashx", (f, s) -> orderList(f, s, PRODUCT_ORDERS));      // requestProductOrderListUrl
        router.ashx("NewShop/GetOneEntityOrderInfoByOrderId.ashx", (f, s) -> orderDetail(f, s, PRODUCT_ORDERS)); // requestProductOrderDetailUrl
        router.ashx("NewShop/DoCancelMyEntityOrder.ashx", (f, s) -> cancelOrder(f, s, PRODUCT_ORDERS));  // requestProductOrderCancelUrl
        router.ashx("NewShop/DoReceivingGoods.ashx", (f, s) -> signOrder(f, s, PRODUCT_ORDERS));        // requestProductOrderSignUrl
        router.ashx("NewShop/DoDelMyEntityOrder.ashx", (f, s) -> deleteOrder(f, s, PRODUCT_ORDERS));     // requestProductOrderDeleteUrl
    }

    // ---------------------------------------------------------------- addresses

    /** F_UserId. The user's addresses, the default first, with AddrDetail (AddressListModel). */
    static JsonObject addressList(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        List<JsonObject> found = new ArrayList<>(store.findAll(ADDRESSES, "F_UserId", userId));
        Collections.sort(found, defaultFirst());
        JsonArray data = new JsonArray();
        for (JsonObject address : found) {
            JsonObject item = ContentHandlers.pick(address, "ID", "LinkName", "LinkPhone", "Sheng", "Shi", "Qu",
                    "Address", "DefaultMark");
            item.addProperty("AddrDetail", Replies.field(address, "Sheng") + Replies.field(address, "Shi")
                    + Replies.field(address, "Qu") + Replies.field(address, "Address"));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** F_UserId, LinkName, LinkPhone, sheng, shi, qu, Address, defaultMark ("1" makes it the default). */
    static JsonObject addAddress(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        String problem = addressProblem(fields);
        if (problem != null) {
            return Replies.status(0, problem);
        }
        JsonObject address = new JsonObject();
        address.addProperty("ID", store.nextId(ADDRESSES, "ID"));
        address.addProperty("F_UserId", userId);
        store.add(ADDRESSES, address);
        fillAddress(store, address, fields);
        return Replies.ok("添加成功");
    }

    /** AddrID and the fields of addAddress but F_UserId. */
    static JsonObject editAddress(JsonObject fields, Store store) {
        JsonObject address = store.findOne(ADDRESSES, "ID", Replies.field(fields, "AddrID"));
        if (address == null) {
            return Replies.status(0, "地址不存在");
        }
        String problem = addressProblem(fields);
        if (problem != null) {
            return Replies.status(0, problem);
        }
        fillAddress(store, address, fields);
        return Replies.ok("修改成功");
    }

    /** AddrID. */
    static JsonObject deleteAddress(JsonObject fields, Store store) {
        JsonObject address = store.findOne(ADDRESSES, "ID", Replies.field(fields, "AddrID"));
        if (address == null) {
            return Replies.status(0, "地址不存在");
        }
        store.table(ADDRESSES).remove(address);
        return Replies.ok("删除成功");
    }

    private static String addressProblem(JsonObject fields) {
        if (Replies.field(fields, "LinkName").trim().isEmpty()) {
            return "请填写收货人姓名";
        }
        if (Replies.field(fields, "LinkPhone").trim().isEmpty()) {
            return "请填写手机号码";
        }
        if (Replies.field(fields, "sheng").isEmpty()) {
            return "请选择所在省市区";
        }
        if (Replies.field(fields, "Address").trim().isEmpty()) {
            return "请填写详细地址";
        }
        return null;
    }

    private static void fillAddress(Store store, JsonObject address, JsonObject fields) {
        address.addProperty("LinkName", Replies.field(fields, "LinkName"));
        address.addProperty("LinkPhone", Replies.field(fields, "LinkPhone"));
        address.addProperty("Sheng", Replies.field(fields, "sheng"));
        address.addProperty("Shi", Replies.field(fields, "shi"));
        address.addProperty("Qu", Replies.field(fields, "qu"));
        address.addProperty("Address", Replies.field(fields, "Address"));
        boolean isDefault = "1".equals(Replies.field(fields, "defaultMark"));
        if (isDefault) {
            for (JsonObject other : store.findAll(ADDRESSES, "F_UserId", Replies.field(address, "F_UserId"))) {
                other.addProperty("DefaultMark", 0);
            }
        }
        address.addProperty("DefaultMark", isDefault ? 1 : 0);
    }

    // ---------------------------------------------------------------- area list

    /** No fields. The provinces with their cities and districts (CityListModel). */
    static JsonObject areaList(JsonObject fields, Store store) {
        return Replies.ok("获取成功", store.table(AREAS).deepCopy());
    }

    // ---------------------------------------------------------------- withdrawal accounts

    /** F_UserId. The user's bank cards and Alipay accounts, the default first (BankListModel). */
    static JsonObject bankList(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        List<JsonObject> found = new ArrayList<>(store.findAll(BANK_CARDS, "F_UserId", userId));
        Collections.sort(found, defaultFirst());
        JsonArray data = new JsonArray();
        for (JsonObject card : found) {
            data.add(ContentHandlers.pick(card, "ID", "AccountType", "BankCard", "BankDeposit", "BankName",
                    "CardOwner", "Phone", "Qu", "Sheng", "Shi", "DefaultMark"));
        }
        return Replies.ok("获取成功", data);
    }

    /** F_UserId, card. Status 1 when the user has not bound that account number yet. */
    static JsonObject bankCardFree(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        if (userCard(store, userId, Replies.field(fields, "card")) != null) {
            return Replies.status(0, "该账户已绑定");
        }
        return Replies.ok("该账户可以绑定");
    }

    /**
     * F_UserId, CardOwner, Phone, BankName, BankCard, sheng, shi, qu, BankDeposit, accountType ("1"
     * an Alipay account; a bank card when absent). The user's first account becomes the default.
     */
    static JsonObject addBankCard(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        String problem = cardProblem(fields);
        if (problem != null) {
            return Replies.status(0, problem);
        }
        if (userCard(store, userId, Replies.field(fields, "BankCard")) != null) {
            return Replies.status(0, "该账户已绑定");
        }
        JsonObject card = new JsonObject();
        card.addProperty("ID", store.nextId(BANK_CARDS, "ID"));
        card.addProperty("F_UserId", userId);
        card.addProperty("AccountType", "1".equals(Replies.field(fields, "accountType")) ? "1" : "0");
        card.addProperty("DefaultMark", store.findAll(BANK_CARDS, "F_UserId", userId).isEmpty() ? "1" : "0");
        fillCard(card, fields);
        store.add(BANK_CARDS, card);
        return Replies.ok("添加成功");
    }

    /** CardID and the fields of addBankCard but F_UserId and accountType. */
    static JsonObject editBankCard(JsonObject fields, Store store) {
        JsonObject card = store.findOne(BANK_CARDS, "ID", Replies.field(fields, "CardID"));
        if (card == null) {
            return Replies.status(0, "账户不存在");
        }
        String problem = cardProblem(fields);
        if (problem != null) {
            return Replies.status(0, problem);
        }
        JsonObject same = userCard(store, Replies.field(card, "F_UserId"), Replies.field(fields, "BankCard"));
        if (same != null && same != card) {
            return Replies.status(0, "该账户已绑定");
        }
        fillCard(card, fields);
        return Replies.ok("修改成功");
    }

    /** CardID. When the default goes, the user's next account becomes the default. */
    static JsonObject deleteBankCard(JsonObject fields, Store store) {
        JsonObject card = store.findOne(BANK_CARDS, "ID", Replies.field(fields, "CardID"));
        if (card == null) {
            return Replies.status(0, "账户不存在");
        }
        store.table(BANK_CARDS).remove(card);
        List<JsonObject> left = store.findAll(BANK_CARDS, "F_UserId", Replies.field(card, "F_UserId"));
        if ("1".equals(Replies.field(card, "DefaultMark")) && !left.isEmpty()) {
            left.get(0).addProperty("DefaultMark", "1");
        }
        return Replies.ok("解绑成功");
    }

    /** CardID. Makes it the user's default account. */
    static JsonObject defaultBankCard(JsonObject fields, Store store) {
        JsonObject card = store.findOne(BANK_CARDS, "ID", Replies.field(fields, "CardID"));
        if (card == null) {
            return Replies.status(0, "账户不存在");
        }
        for (JsonObject other : store.findAll(BANK_CARDS, "F_UserId", Replies.field(card, "F_UserId"))) {
            other.addProperty("DefaultMark", "0");
        }
        card.addProperty("DefaultMark", "1");
        return Replies.ok("设置成功");
    }

    private static String cardProblem(JsonObject fields) {
        if (Replies.field(fields, "CardOwner").trim().isEmpty()) {
            return "请填写户名";
        }
        if (Replies.field(fields, "BankName").trim().isEmpty()) {
            return "请选择发卡行";
        }
        if (Replies.field(fields, "BankCard").trim().isEmpty()) {
            return "请填写账号";
        }
        return null;
    }

    private static void fillCard(JsonObject card, JsonObject fields) {
        card.addProperty("CardOwner", Replies.field(fields, "CardOwner"));
        card.addProperty("Phone", Replies.field(fields, "Phone"));
        card.addProperty("BankName", Replies.field(fields, "BankName"));
        card.addProperty("BankCard", Replies.field(fields, "BankCard"));
        card.addProperty("Sheng", Replies.field(fields, "sheng"));
        card.addProperty("Shi", Replies.field(fields, "shi"));
        card.addProperty("Qu", Replies.field(fields, "qu"));
        card.addProperty("BankDeposit", Replies.field(fields, "BankDeposit"));
    }

    private static JsonObject userCard(Store store, String userId, String number) {
        for (JsonObject card : store.findAll(BANK_CARDS, "F_UserId", userId)) {
            if (Replies.field(card, "BankCard").equals(number)) {
                return card;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- balances

    /** F_UserId. The income (YuE) or HB (HBYuE) balance and its total so far (BalanceModel). */
    static JsonObject balance(JsonObject fields, Store store, String balance) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        JsonObject item = new JsonObject();
        item.addProperty("YuE", Replies.money(balance(store, userId, balance)));
        item.addProperty("LeiJi", Replies.money(Replies.amount(balanceRecord(store, userId), totalField(balance))));
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /** F_UserId, PageIndex. The moves of the income or HB balance, newest first (BalanceListModel). */
    static JsonObject balanceRecords(JsonObject fields, Store store, String balance) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : store.findAll(BALANCE_RECORDS, "F_UserId", userId)) {
            if (kind(balance).equals(Replies.field(record, "Kind"))) {
                found.add(record);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject record : ContentHandlers.page(newestFirst(found), Replies.field(fields, "PageIndex"))) {
            data.add(ContentHandlers.pick(record, "F_CreateDate", "F_Description", "FenMoney", "Type"));
        }
        return Replies.ok("获取成功", data);
    }

    /** The user's income (YuE) or HB (HBYuE) balance; the other order areas pay from these. */
    public static BigDecimal balance(Store store, String userId, String balance) {
        return Replies.amount(balanceRecord(store, userId), balance);
    }

    /**
     * Moves the user's income (YuE) or HB (HBYuE) balance by change (negative to pay) and records
     * the move with its description and type (e.g. "支出"). A positive change also adds to the
     * total so far. The caller checks that the balance covers a payment.
     */
    public static void moveBalance(Store store, String userId, String balance, BigDecimal change,
                                   String description, String type) {
        JsonObject record = balanceRecord(store, userId);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("F_UserId", userId);
            store.add(BALANCES, record);
        }
        record.addProperty(balance, Replies.money(Replies.amount(record, balance).add(change)));
        if (change.signum() > 0) {
            record.addProperty(totalField(balance), Replies.money(Replies.amount(record, totalField(balance)).add(change)));
        }
        JsonObject move = new JsonObject();
        move.addProperty("ID", store.nextId(BALANCE_RECORDS, "ID"));
        move.addProperty("F_UserId", userId);
        move.addProperty("Kind", kind(balance));
        move.addProperty("F_Description", description);
        move.addProperty("FenMoney", (change.signum() > 0 ? "+" : "") + Replies.money(change));
        move.addProperty("Type", type);
        move.addProperty("F_CreateDate", Replies.now());
        store.add(BALANCE_RECORDS, move);
    }

    private static JsonObject balanceRecord(Store store, String userId) {
        return store.findOne(BALANCES, "F_UserId", userId);
    }

    private static String totalField(String balance) {
        return HB.equals(balance) ? "HBLeiJi" : "YuELeiJi";
    }

    private static String kind(String balance) {
        return HB.equals(balance) ? "hb" : "income";
    }

    // ---------------------------------------------------------------- withdrawal

    /** F_UserId. The withdrawal rules, with the user's own free amount as FreeTXE (WithdrawalSettingModel). */
    static JsonObject withdrawalSetting(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        if (store.table(WITHDRAWAL_SETTINGS).size() == 0) {
            return Replies.status(0, "暂无提现设置");
        }
        JsonObject item = settings(store).deepCopy();
        item.addProperty("FreeTXE", Replies.money(freeAmount(store, userId)));
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /**
     * F_UserId, TXCode, TXMoney, BankID, type ("3" takes the amount from the withdrawable
     * contribution, otherwise from the income balance). The amount must lie within MinMoney and
     * MaxMoney, be a multiple of 100 and be covered; it leaves the balance at once and waits for
     * review (Status "0"). The part above the user's free amount pays the fee rate TXSXFlv.
     */
    static JsonObject addWithdrawal(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String code = Replies.field(fields, "TXCode");
        boolean contribution = "3".equals(Replies.field(fields, "type"));
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        if (store.table(WITHDRAWAL_SETTINGS).size() == 0) {
            return Replies.status(0, "暂无提现设置");
        }
        JsonObject settings = settings(store);
        if (!"1".equals(Replies.field(settings, "status"))) {
            return Replies.status(0, Replies.field(settings, "CloseRemark"));
        }
        if (code.isEmpty() || store.findOne(WITHDRAWALS, "TXCode", code) != null) {
            return Replies.status(0, "提现单号无效");
        }
        JsonObject card = store.findOne(BANK_CARDS, "ID", Replies.field(fields, "BankID"));
        if (card == null || !userId.equals(Replies.field(card, "F_UserId"))) {
            return Replies.status(0, "请选择提现账户");
        }
        BigDecimal sum = Replies.amount(fields, "TXMoney");
        if (sum.signum() <= 0) {
            return Replies.status(0, "请输入提现金额");
        }
        if (sum.compareTo(Replies.amount(settings, "MinMoney")) < 0) {
            return Replies.status(0, "最低提现金额为" + Replies.money(Replies.amount(settings, "MinMoney")) + "元");
        }
        if (sum.compareTo(Replies.amount(settings, "MaxMoney")) > 0) {
            return Replies.status(0, "单次最多提现" + Replies.money(Replies.amount(settings, "MaxMoney")) + "元");
        }
        if (sum.remainder(new BigDecimal(100)).signum() != 0) {
            return Replies.status(0, "提现金额只能为100的倍数");
        }
        JsonObject member = null;
        BigDecimal available;
        if (contribution) {
            member = store.findOne(MemberHandlers.PUB_SORT_MEMBERS, "F_UserId", userId);
            if (member == null) {
                return Replies.status(0, "您还未开通推广专员");
            }
            available = Replies.amount(member, "TiXianYuE");
        } else {
            available = balance(store, userId, INCOME);
        }
        if (available.compareTo(sum) < 0) {
            return Replies.status(0, contribution ? "可提现贡献值不足" : "收益余额不足");
        }

        BigDecimal free = freeAmount(store, userId).min(sum);
        BigDecimal fee = sum.subtract(free).multiply(Replies.amount(settings, "TXSXFlv")).setScale(2, RoundingMode.HALF_UP);
        if (contribution) {
            member.addProperty("TiXianYuE", Replies.money(available.subtract(sum)));
        } else {
            moveBalance(store, userId, INCOME, sum.negate(), "余额提现", "提现");
        }
        JsonObject owner = balanceRecord(store, userId);
        if (owner == null) {
            owner = new JsonObject();
            owner.addProperty("F_UserId", userId);
            store.add(BALANCES, owner);
        }
        owner.addProperty("FreeTXE", Replies.money(freeAmount(store, userId).subtract(free)));

        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("ID", store.nextId(WITHDRAWALS, "ID"));
        withdrawal.addProperty("F_UserId", userId);
        withdrawal.addProperty("TXCode", code);
        withdrawal.addProperty("type", contribution ? "3" : "2");
        withdrawal.addProperty("BankID", Replies.field(card, "ID"));
        withdrawal.addProperty("TXMoney", Replies.money(sum));
        withdrawal.addProperty("SJMoney", Replies.money(sum.subtract(fee)));
        withdrawal.addProperty("Status", "0");
        withdrawal.addProperty("F_CreateDate", Replies.now());
        withdrawal.addProperty("CheckTime", "");
        store.add(WITHDRAWALS, withdrawal);
        return Replies.ok("提现申请已提交，请等待审核");
    }

    /**
     * F_UserId, PageIndex, type ("2" income, "3" contribution), selStatus ("0" pending, "1" paid,
     * "2" rejected). Newest first (WithdrawRecordModel).
     */
    static JsonObject withdrawalList(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        String type = "3".equals(Replies.field(fields, "type")) ? "3" : "2";
        String status = Replies.field(fields, "selStatus");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject withdrawal : store.findAll(WITHDRAWALS, "F_UserId", userId)) {
            if (type.equals(Replies.field(withdrawal, "type")) && status.equals(Replies.field(withdrawal, "Status"))) {
                found.add(withdrawal);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject withdrawal : ContentHandlers.page(newestFirst(found), Replies.field(fields, "PageIndex"))) {
            data.add(ContentHandlers.pick(withdrawal, "CheckTime", "F_CreateDate", "SJMoney", "TXMoney"));
        }
        return Replies.ok("获取成功", data);
    }

    private static JsonObject settings(Store store) {
        return store.table(WITHDRAWAL_SETTINGS).get(0).getAsJsonObject();
    }

    /** The user's amount still free of fee; the settings' FreeTXE until the user has a record of their own. */
    private static BigDecimal freeAmount(Store store, String userId) {
        JsonObject record = balanceRecord(store, userId);
        return record != null && record.has("FreeTXE") ? Replies.amount(record, "FreeTXE") : Replies.amount(settings(store), "FreeTXE");
    }

    // ---------------------------------------------------------------- HB transfer

    /** Phone. The user with that login phone, as the receiver of a transfer (HBTransferModel). */
    static JsonObject userByPhone(JsonObject fields, Store store) {
        JsonObject user = store.findOne(AccountHandlers.USERS, "F_Account", Replies.field(fields, "Phone"));
        if (user == null) {
            return Replies.status(0, "该会员不存在");
        }
        JsonObject item = ContentHandlers.pick(user, "F_Account", "F_HeadIcon", "F_RealName");
        item.addProperty("ToUserID", Replies.field(user, "F_UserId"));
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /** F_UserId, ToUserID, SendNum (a whole number of HB). Moves HB from one user to the other. */
    static JsonObject transferHb(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        String toUserId = Replies.field(fields, "ToUserID");
        if (!isUser(store, userId) || !isUser(store, toUserId)) {
            return Replies.status(0, "用户不存在");
        }
        if (userId.equals(toUserId)) {
            return Replies.status(0, "不能转赠给自己");
        }
        int count = ContentHandlers.number(Replies.field(fields, "SendNum"));
        if (count <= 0) {
            return Replies.status(0, "请输入转赠鸿包数量");
        }
        BigDecimal sum = new BigDecimal(count);
        if (balance(store, userId, HB).compareTo(sum) < 0) {
            return Replies.status(0, "鸿包余额不足");
        }
        JsonObject receiver = store.findOne(AccountHandlers.USERS, "F_UserId", toUserId);
        JsonObject sender = store.findOne(AccountHandlers.USERS, "F_UserId", userId);
        moveBalance(store, userId, HB, sum.negate(), "转赠给" + Replies.field(receiver, "F_Account"), "转赠");
        moveBalance(store, toUserId, HB, sum, "来自" + Replies.field(sender, "F_Account") + "的转赠", "转赠");
        JsonObject transfer = new JsonObject();
        transfer.addProperty("ID", store.nextId(HB_TRANSFERS, "ID"));
        transfer.addProperty("F_UserId", userId);
        transfer.addProperty("ToUserID", toUserId);
        transfer.addProperty("SendNum", String.valueOf(count));
        transfer.addProperty("F_CreateDate", Replies.now());
        store.add(HB_TRANSFERS, transfer);
        return Replies.ok("转赠成功");
    }

    // ---------------------------------------------------------------- orders

    /** F_UserId, PageIndex. The user's received HB orders (OrderType "1", Status "4"), newest first (ExchangeRecordModel). */
    static JsonObject exchangeRecords(JsonObject fields, Store store) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : store.findAll(ORDERS, "F_UserId", userId)) {
            if ("1".equals(Replies.field(order, "OrderType")) && "4".equals(Replies.field(order, "Status"))) {
                found.add(order);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject order : ContentHandlers.page(newestFirst(found), Replies.field(fields, "PageIndex"))) {
            JsonObject full = orderReply(order);
            JsonObject item = ContentHandlers.pick(full, "ID", "GoodPrice", "MainTitle", "payMoney", "shopName", "smallimg", "tag");
            item.addProperty("OrderNums", Replies.field(full, "Nums"));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * F_UserId, status, PageIndex. The user's orders of one list tab, newest first
     * (OrderListModel): "1" awaiting delivery, "2" shipped, "3" the received ones (Status "4");
     * for platform orders "0" those awaiting confirmation and "" all, for merchant orders "0" all.
     */
    static JsonObject orderList(JsonObject fields, Store store, String table) {
        String userId = Replies.field(fields, "F_UserId");
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        String tab = Replies.field(fields, "status");
        String wanted;
        if (tab.isEmpty() || (tab.equals("0") && PRODUCT_ORDERS.equals(table))) {
            wanted = null;
        } else if (tab.equals("3")) {
            wanted = "4";
        } else {
            wanted = tab;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : store.findAll(table, "F_UserId", userId)) {
            if (wanted == null || wanted.equals(Replies.field(order, "Status"))) {
                found.add(order);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject order : ContentHandlers.page(newestFirst(found), Replies.field(fields, "PageIndex"))) {
            data.add(orderReply(order));
        }
        return Replies.ok("获取成功", data);
    }

    /** OrderID. One order (OrderDetailModel). */
    static JsonObject orderDetail(JsonObject fields, Store store, String table) {
        JsonObject order = store.findOne(table, "ID", Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        JsonArray data = new JsonArray();
        data.add(orderReply(order));
        return Replies.ok("获取成功", data);
    }

    /** OrderID. Cancels an order that is not yet shipped; the HB it was paid with goes back. */
    static JsonObject cancelOrder(JsonObject fields, Store store, String table) {
        JsonObject order = store.findOne(table, "ID", Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        String status = Replies.field(order, "Status");
        if (!status.equals("0") && !status.equals("1")) {
            return Replies.status(0, "该订单不能取消");
        }
        setStatus(order, "3");
        order.addProperty("QxDate", Replies.now());
        BigDecimal hb = Replies.amount(order, "PayHBMoney");
        if (hb.signum() > 0) {
            moveBalance(store, Replies.field(order, "F_UserId"), HB, hb, "订单" + Replies.field(order, "OrderCode") + "取消退回", "退回");
        }
        return Replies.ok("订单已取消");
    }

    /** OrderID. Confirms receipt of a shipped order. */
    static JsonObject signOrder(JsonObject fields, Store store, String table) {
        JsonObject order = store.findOne(table, "ID", Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        if (!"2".equals(Replies.field(order, "Status"))) {
            return Replies.status(0, "该订单不能签收");
        }
        setStatus(order, "4");
        order.addProperty("QsDate", Replies.now());
        return Replies.ok("签收成功");
    }

    /** OrderID. Deletes a cancelled or received order. */
    static JsonObject deleteOrder(JsonObject fields, Store store, String table) {
        JsonObject order = store.findOne(table, "ID", Replies.field(fields, "OrderID"));
        if (order == null) {
            return Replies.status(0, "订单不存在");
        }
        String status = Replies.field(order, "Status");
        if (!status.equals("3") && !status.equals("4")) {
            return Replies.status(0, "该订单不能删除");
        }
        store.table(table).remove(order);
        return Replies.ok("删除成功");
    }

    /**
     * The order as the app's order models read it: every field present ("" when the record has
     * none, PayHBMoney "0.00"), StatusStr from Status when missing, and tag holding either nothing
     * or three entries.
     */
    static JsonObject orderReply(JsonObject order) {
        JsonObject item = new JsonObject();
        for (String name : ORDER_FIELDS) {
            item.addProperty(name, Replies.field(order, name));
        }
        if (item.get("PayHBMoney").getAsString().isEmpty()) {
            item.addProperty("PayHBMoney", "0.00");
        }
        if (item.get("StatusStr").getAsString().isEmpty()) {
            item.addProperty("StatusStr", statusText(Replies.field(order, "Status")));
        }
        JsonArray tags = new JsonArray();
        if (order.has("tag") && order.get("tag").isJsonArray() && order.getAsJsonArray("tag").size() > 0) {
            tags = order.getAsJsonArray("tag").deepCopy();
            while (tags.size() < 3) {
                JsonObject empty = new JsonObject();
                empty.addProperty("tag", "");
                tags.add(empty);
            }
        }
        item.add("tag", tags);
        return item;
    }

    private static void setStatus(JsonObject order, String status) {
        order.addProperty("Status", status);
        order.addProperty("StatusStr", statusText(status));
    }

    private static String statusText(String status) {
        int index = ContentHandlers.number(status);
        return status.isEmpty() || index < 0 || index >= STATUS_TEXT.length ? "" : STATUS_TEXT[index];
    }

    // ---------------------------------------------------------------- helpers

    static boolean isUser(Store store, String userId) {
        return store.findOne(AccountHandlers.USERS, "F_UserId", userId) != null;
    }

    /** Status 0 with the reason when the user is unknown or the order code empty or taken in the table; else null. */
    static JsonObject checkNewOrder(Store store, String userId, String table, String code) {
        if (!isUser(store, userId)) {
            return Replies.status(0, "用户不存在");
        }
        if (code.isEmpty() || store.findOne(table, "OrderCode", code) != null) {
            return Replies.status(0, "订单号无效");
        }
        return null;
    }

    private static Comparator<JsonObject> defaultFirst() {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Boolean.compare("1".equals(Replies.field(b, "DefaultMark")), "1".equals(Replies.field(a, "DefaultMark")));
            }
        };
    }

    /** Newest F_CreateDate first; the higher ID first on the same date. */
    static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> sorted = new ArrayList<>(records);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byDate = Replies.field(b, "F_CreateDate").compareTo(Replies.field(a, "F_CreateDate"));
                return byDate != 0 ? byDate
                        : Integer.compare(ContentHandlers.number(Replies.field(b, "ID")), ContentHandlers.number(Replies.field(a, "ID")));
            }
        });
        return sorted;
    }

}
