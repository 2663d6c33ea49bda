/*
 * Seeds the store behind StandIn.server() with users, goods, groups and coupons for the job tests,
 * and logs a user in through CommonPreferences, so each test builds its own data before it opens a
 * screen. logInNewUser comes first, because the other helpers take its returned id as owner or
 * member. addGoods returns the record from which addGroup and addCoupon copy their ID, TypeID,
 * MainTitle, smallimg, prices and address. Every id comes from the store's nextId for the table it
 * goes into.
 */
package com.norridor.cheapclub.homeManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.StandIn;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;

import org.robolectric.RuntimeEnvironment;

/** Data and view helpers of the goods, coupon and group-buy job tests (J18-J24). */
public final class GoodsScreens {

    /**
     * Static, so one counter serves every test in the run; it is read and advanced only inside the
     * synchronized newType, so two calls never get the same value.
     */
    private static int nextType = 8000;

    private GoodsScreens() {
    }

    public static Store store() {
        return StandIn.server().store();
    }

    /** A goods type no record has yet. */
    public static synchronized String newType() {
        // Post-increment returns the current value and then advances it: the first call gives
        // "8000", the next "8001".
        return String.valueOf(nextType++);
    }

    /** Adds a user to the stand-in and stores it as logged in with the role, located in 深圳市南山区; returns its id. */
    public static String logInNewUser(String userType) {
        // F_UserId of the returned record is the new user's id; the name and role are then set on
        // this same object before its F_Account is copied into the login info.
        JsonObject user = Jobs.addUser("135", "");
        String id = user.get("F_UserId").getAsString();
        user.addProperty("F_RealName", "买家" + id);
        user.addProperty("F_GroupRoleId", userType);
        CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());
        preferences.setIsAgreement(true);
        preferences.setFirstLogin(false);
        // The real name saved here is the same "买家" + id that PinOrderJobTest expects after the
        // starter label on the group detail screen; the empty strings are passed as they stand.
        preferences.saveUserLoginInfo(id, user.get("F_Account").getAsString(), "买家" + id, "", userType, "", "",
                "广东省", "深圳市", "南山区");
        // The map location repeats the province, city and district of the login info, so both give
        // the same area.
        preferences.saveMapLocationNames("广东省", "深圳市", "南山区");
        return id;
    }

    /** Adds goods of the type to shopGoods (valid until 2030, 3 to a group) and returns the record. */
    public static JsonObject addGoods(String typeId, String title, String addr, String goodPrice, String groupPrice) {
        Store store = store();
        JsonObject goods = new JsonObject();
        // nextId is asked for the shopGoods ID before the record is added, so it is computed from
        // the table as it stands.
        goods.addProperty("ID", store.nextId("shopGoods", "ID"));
        goods.addProperty("TypeID", typeId);
        goods.addProperty("MainTitle", title);
        goods.addProperty("smallimg", "/upload/goods/test.jpg");
        goods.addProperty("GoodPrice", goodPrice);
        goods.addProperty("GroupPrice", groupPrice);
        // Every goods record allows groups of 3; addGroup sets its own GroupPersons and never
        // reads this one.
        goods.addProperty("GroupPersons", "3");
        goods.addProperty("addr", addr);
        goods.addProperty("shopLatitude", "22.540503");
        goods.addProperty("shopLongitude", "113.934528");
        goods.addProperty("CouponStartDate", "2024-01-01");
        goods.addProperty("CouponEndDate", "2030-12-31");
        // tag is added as an empty array rather than left out.
        goods.add("tag", new JsonArray());
        store.add("shopGoods", goods);
        return goods;
    }

    /**
     * Adds an open group (GroupType "1" goods, "4" PT) of the goods for persons, started by the first
     * member and joined by the others, ending at endTime; returns its GroupStartID.
     */
    public static String addGroup(JsonObject goods, String groupType, int persons, String endTime, String... members) {
        Store store = store();
        String id = store.nextId("pinGroups", "GroupStartID");
        JsonObject group = new JsonObject();
        group.addProperty("GroupStartID", id);
        group.addProperty("GroupType", groupType);
        // goods must carry ID, TypeID, MainTitle, smallimg, GroupPrice and addr, as addGoods
        // records do; a missing one makes get return null and getAsString throw.
        group.addProperty("GoodsID", goods.get("ID").getAsString());
        group.addProperty("TypeID", goods.get("TypeID").getAsString());
        group.addProperty("MainTitle", goods.get("MainTitle").getAsString());
        group.addProperty("smallimg", goods.get("smallimg").getAsString());
        group.addProperty("GroupPrice", goods.get("GroupPrice").getAsString());
        // Group size comes from persons, not from the goods: persons 2 with members starter and
        // "1001" is already full, while persons 3 with only the starter still lacks 2.
        group.addProperty("GroupPersons", String.valueOf(persons));
        group.addProperty("GroupStartTime", "2024-06-01 10:00:00");
        // The start time is fixed, so an endTime such as "2024-01-01 00:00:00" gives a group that
        // has already ended.
        group.addProperty("GroupEndTime", endTime);
        group.addProperty("status", "1");
        // members must hold at least one id; with an empty array, members[0] throws
        // ArrayIndexOutOfBoundsException before anything is stored.
        group.addProperty("PublishUserID", members[0]);
        group.addProperty("CouponStartDate", "2024-01-01");
        group.addProperty("CouponEndDate", "2030-12-31");
        group.addProperty("detailAddr", goods.get("addr").getAsString());
        group.addProperty("tag1", "");
        group.addProperty("tag2", "");
        group.addProperty("tag3", "");
        group.add("tag", new JsonArray());
        store.add("pinGroups", group);
        // Every member, the starter included, gets one pinGroupMembers row, and these rows are
        // what joined counts are taken from.
        for (String member : members) {
            JsonObject joined = new JsonObject();
            joined.addProperty("GroupStartID", id);
            joined.addProperty("JoinUserId", member);
            joined.addProperty("payDate", "2024-06-01 10:00:30");
            joined.addProperty("IsZhongJiang", "0");
            store.add("pinGroupMembers", joined);
        }
        return id;
    }

    /** Adds an e-voucher of the owner for the goods with the status ("3" on sale at sellPrice); returns its id. */
    public static String addCoupon(String ownerId, JsonObject goods, String status, String sellPrice) {
        Store store = store();
        JsonObject coupon = new JsonObject();
        String id = store.nextId("myCoupons", "ID");
        coupon.addProperty("ID", id);
        coupon.addProperty("F_UserId", ownerId);
        coupon.addProperty("Status", status);
        coupon.addProperty("GoodsID", goods.get("ID").getAsString());
        coupon.addProperty("MainTitle", goods.get("MainTitle").getAsString() + "代金券");
        coupon.addProperty("smallimg", goods.get("smallimg").getAsString());
        coupon.addProperty("addr", goods.get("addr").getAsString());
        // BuyPrice is the goods' GoodPrice, while SellPrice is the resale price passed in: for
        // goods at "80.00" with sellPrice "50.00", the coupon is bought for 50.00.
        coupon.addProperty("BuyPrice", goods.get("GoodPrice").getAsString());
        coupon.addProperty("SellPrice", sellPrice);
        coupon.addProperty("CouponStartDate", "2024-01-01");
        // Unlike the goods dates, this end date carries a time of day.
        coupon.addProperty("CouponEndDate", "2030-12-31 23:59:59");
        coupon.addProperty("tag1", "随时退");
        coupon.addProperty("tag2", "");
        coupon.addProperty("tag3", "");
        JsonArray tags = new JsonArray();
        JsonObject tag = new JsonObject();
        tag.addProperty("tag", "随时退");
        tags.add(tag);
        // The same tag text is stored both as tag1 and as the single entry of the tag array.
        coupon.add("tag", tags);
        store.add("myCoupons", coupon);
        return id;
    }
}
