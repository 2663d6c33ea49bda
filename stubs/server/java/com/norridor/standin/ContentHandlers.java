// Stand-in for the app's HTTP server: the content shown on the main tabs (jobs J7-J10, J12, J29).
// Tables (data files standin/<table>.json):
//   banners        - banner and pop-up ads; Place says which list a record belongs to ("news", "htp",
//                    "hbshop", "popup"); RedirectType "0" records also carry Title and Paragraphs,
//                    the text of their detail page
//   notices        - notices with Title, F_CreateDate and Paragraphs
//   news           - articles with MainTitle, Img, F_CreateDate, ReadNum, IsTui ("1" = shown on the
//                    news tab) and Paragraphs
//   htpTypes       - the category tiles of the HTP tab (ShowType "1".."5")
//   htpGoods       - HTP goods as HtpGoodsListModel reads them, plus TypeID and IsHot
//   shopGoods, hbGoods, productGoods - goods that banners with RedirectType "1", "2", "6" lead to
//   pinGroups      - started group-buys (GroupType "1" goods, "2" HB, "4" PT, "5" physical goods)
//   pinGroupMembers - who joined which group (GroupStartID, JoinUserId, payDate, IsZhongJiang)
//   contentPages   - plain pages (Page, Title, Paragraphs)
// Detail pages are made from these records: newsDetail.html?ID=, noticeDetail.html?ID= and
// advDetail.html?ID=; the list replies give their server paths in webaddr.
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ContentHandlers {

    static final String BANNERS = "banners";
    static final String NOTICES = "notices";
    static final String NEWS = "news";
    static final String HTP_TYPES = "htpTypes";
    static final String HTP_GOODS = "htpGoods";
    static final String SHOP_GOODS = "shopGoods";
    static final String HB_GOODS = "hbGoods";
    static final String PRODUCT_GOODS = "productGoods";
    static final String PIN_GROUPS = "pinGroups";
    static final String PIN_GROUP_MEMBERS = "pinGroupMembers";
    static final String CONTENT_PAGES = "contentPages";

    static final int PAGE_SIZE = 10;

    private ContentHandlers() {
    }

    public static void register(Router router) {
        router.ashx("Article/GetNewsLBT.ashx", (f, s) -> banners(s, "news"));       // requestGetNewsLBTUrl
        router.ashx("Article/GetHTPLBT.ashx", (f, s) -> banners(s, "htp"));         // requestGetHTPLBTUrl
        router.ashx("Article/GetHBShopLBT.ashx", (f, s) -> banners(s, "hbshop"));   // getShopAdvUrl
        router.ashx("Article/GetTanChu.ashx", (f, s) -> banners(s, "popup"));       // requestCarAdvUrl
        router.ashx("Article/GetNoticeList.ashx", ContentHandlers::noticeList);     // getNoticeListUrl
        router.ashx("Article/GetNewsList.ashx", ContentHandlers::newsList);         // requestGetNewsListUrl
        router.ashx("HTCGroup/GetHTPTypes.ashx", ContentHandlers::htpTypes);        // requestGetHTPTypesUrl
        router.ashx("HTCGroup/GetHTCGoodsList.ashx", ContentHandlers::hotHtpGoods); // requestGetHTCGoodsListUrl
        router.ashx("Other/GetLBTGoodsList.ashx", ContentHandlers::bannerGoods);    // requestGetGoodsListUrl
        router.ashx("Shop/GetOneGroupInfo.ashx", ContentHandlers::groupInfo);       // getGroupsInformationUrl
        router.page("newsDetail.html", ContentHandlers::newsPage);
        router.page("noticeDetail.html", ContentHandlers::noticePage);
        router.page("advDetail.html", ContentHandlers::advPage);
        router.page("gif_ceshi.html", (q, s) -> storedPage("gif_ceshi.html", s));  // requestPromoteAdvUrl
    }

    /** No fields. The banners of one place in table order, as HomeBannerModel reads them. */
    static JsonObject banners(Store store, String place) {
        JsonArray data = new JsonArray();
        for (JsonObject banner : store.findAll(BANNERS, "Place", place)) {
            JsonObject item = pick(banner, "GoodsID", "Img", "RedirectType");
            item.addProperty("webaddr", "0".equals(Replies.field(banner, "RedirectType"))
                    ? pagePath("advDetail.html", Replies.field(banner, "ID")) : "");
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** No fields. Every notice, newest first, as NoticeListModel reads it. */
    static JsonObject noticeList(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject notice : newestFirst(Replies.records(store, NOTICES))) {
            JsonObject item = pick(notice, "Title");
            item.addProperty("webaddr", pagePath("noticeDetail.html", Replies.field(notice, "ID")));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** searchType ("1" = the articles picked for the news tab, otherwise all), PageIndex. Newest first. */
    static JsonObject newsList(JsonObject fields, Store store) {
        List<JsonObject> found = "1".equals(Replies.field(fields, "searchType"))
                ? store.findAll(NEWS, "IsTui", "1") : Replies.records(store, NEWS);
        JsonArray data = new JsonArray();
        for (JsonObject article : page(newestFirst(found), Replies.field(fields, "PageIndex"))) {
            JsonObject item = pick(article, "F_CreateDate", "Img", "MainTitle", "ReadNum");
            item.addProperty("webaddr", pagePath("newsDetail.html", Replies.field(article, "ID")));
            data.add(item);
        }
        return Replies.ok("获取成功", data);
    }

    /** No fields. The category tiles of the HTP tab in table order (HomeTypeListModel). */
    static JsonObject htpTypes(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject type : Replies.records(store, HTP_TYPES)) {
            data.add(pick(type, "ID", "Img", "ShowType", "Title", "Url"));
        }
        return Replies.ok("获取成功", data);
    }

    /** PageIndex (the HTP tab sends none: page 1). The goods marked IsHot "1" (HtpGoodsListModel). */
    static JsonObject hotHtpGoods(JsonObject fields, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject goods : page(store.findAll(HTP_GOODS, "IsHot", "1"), Replies.field(fields, "PageIndex"))) {
            data.add(pick(goods, "ID", "GoodPrice", "GroupPersons", "GroupPrice", "GroupStartID",
                    "GroupTeamSuccessNums", "IsPubSortBuZhu", "MainTitle", "ReturnMoney", "smallimg", "tag1"));
        }
        return Replies.ok("获取成功", data);
    }

    /**
     * redirectType ("1" goods, "2" HB goods, "6" physical goods), GoodsID. The goods a banner leads
     * to, as BannerGoodsModel reads it; for HB goods GroupCreateID is its open group, if any, and
     * GroupPrice that group's price.
     */
    static JsonObject bannerGoods(JsonObject fields, Store store) {
        String redirectType = Replies.field(fields, "redirectType");
        String table;
        if ("1".equals(redirectType)) {
            table = SHOP_GOODS;
        } else if ("2".equals(redirectType)) {
            table = HB_GOODS;
        } else if ("6".equals(redirectType)) {
            table = PRODUCT_GOODS;
        } else {
            return Replies.status(0, "该广告不链接商品");
        }
        JsonObject goods = store.findOne(table, "ID", Replies.field(fields, "GoodsID"));
        if (goods == null) {
            return Replies.status(0, "商品不存在或已下架");
        }
        JsonObject item = pick(goods, "ID", "addr", "CouponEndDate", "CouponStartDate", "GoodPrice",
                "GroupPrice", "MainTitle", "shopLatitude", "shopLongitude", "smallimg", "tag", "TypeID");
        String groupId = "";
        if (HB_GOODS.equals(table)) {
            for (JsonObject group : store.findAll(PIN_GROUPS, "GoodsID", Replies.field(goods, "ID"))) {
                if ("2".equals(Replies.field(group, "GroupType")) && leaveNums(group, store) > 0) {
                    groupId = Replies.field(group, "GroupStartID");
                    item.addProperty("GroupPrice", Replies.field(group, "GroupPrice"));
                    break;
                }
            }
        }
        item.addProperty("GroupCreateID", groupId);
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /**
     * GroupStartID, GroupType. One group as GroupDetailsModel reads it: the starter's name, the
     * members who joined (detailList) and how many places are left (leaveNums).
     */
    static JsonObject groupInfo(JsonObject fields, Store store) {
        JsonObject group = store.findOne(PIN_GROUPS, "GroupStartID", Replies.field(fields, "GroupStartID"));
        String groupType = Replies.field(fields, "GroupType");
        if (group == null || (!groupType.isEmpty() && !groupType.equals(Replies.field(group, "GroupType")))) {
            return Replies.status(0, "该拼团不存在");
        }
        JsonObject item = pick(group, "GroupStartID", "TypeID", "MainTitle", "smallimg", "GroupPrice",
                "GroupPersons", "GroupStartTime", "GroupEndTime", "status", "PublishUserID", "GoodsID",
                "CouponStartDate", "CouponEndDate", "detailAddr", "tag1", "tag2", "tag3", "tag");
        item.addProperty("leaveNums", String.valueOf(leaveNums(group, store)));
        String publisher = Replies.field(group, "PublishUserID");
        item.addProperty("F_RealName", MemberHandlers.userField(store, publisher, group, "F_RealName"));
        JsonArray detailList = new JsonArray();
        for (JsonObject member : store.findAll(PIN_GROUP_MEMBERS, "GroupStartID", Replies.field(group, "GroupStartID"))) {
            String userId = Replies.field(member, "JoinUserId");
            JsonObject detail = pick(member, "JoinUserId", "payDate", "IsZhongJiang");
            detail.addProperty("F_HeadIcon", MemberHandlers.userField(store, userId, member, "F_HeadIcon"));
            detail.addProperty("F_RealName", MemberHandlers.userField(store, userId, member, "F_RealName"));
            detailList.add(detail);
        }
        item.add("detailList", detailList);
        JsonArray data = new JsonArray();
        data.add(item);
        return Replies.ok("获取成功", data);
    }

    /** ID. The article; each view counts one more read. */
    static String newsPage(Map<String, String> query, Store store) {
        JsonObject article = store.findOne(NEWS, "ID", query.get("ID"));
        if (article == null) {
            throw new Router.UnknownPathException("newsDetail.html?ID=" + query.get("ID"));
        }
        article.addProperty("ReadNum", String.valueOf(number(Replies.field(article, "ReadNum")) + 1));
        List<String> lines = new ArrayList<>();
        lines.add(Replies.field(article, "F_CreateDate") + "  阅读 " + Replies.field(article, "ReadNum"));
        lines.addAll(Replies.paragraphs(article));
        return Replies.html(Replies.field(article, "MainTitle"), lines);
    }

    /** ID. The notice. */
    static String noticePage(Map<String, String> query, Store store) {
        JsonObject notice = store.findOne(NOTICES, "ID", query.get("ID"));
        if (notice == null) {
            throw new Router.UnknownPathException("noticeDetail.html?ID=" + query.get("ID"));
        }
        List<String> lines = new ArrayList<>();
        lines.add(Replies.field(notice, "F_CreateDate"));
        lines.addAll(Replies.paragraphs(notice));
        return Replies.html(Replies.field(notice, "Title"), lines);
    }

    /** ID. The text behind a banner or pop-up ad that links to a web page. */
    static String advPage(Map<String, String> query, Store store) {
        JsonObject banner = store.findOne(BANNERS, "ID", query.get("ID"));
        if (banner == null || !banner.has("Paragraphs")) {
            throw new Router.UnknownPathException("advDetail.html?ID=" + query.get("ID"));
        }
        return Replies.html(Replies.field(banner, "Title"), Replies.paragraphs(banner));
    }

    /** The record of table "contentPages" whose Page is the given name. */
    static String storedPage(String name, Store store) {
        JsonObject record = store.findOne(CONTENT_PAGES, "Page", name);
        if (record == null) {
            throw new Router.UnknownPathException(name);
        }
        return Replies.html(Replies.field(record, "Title"), Replies.paragraphs(record));
    }

    /** Places still open in a group: GroupPersons less the members who joined, not below 0. */
    static int leaveNums(JsonObject group, Store store) {
        int joined = store.findAll(PIN_GROUP_MEMBERS, "GroupStartID", Replies.field(group, "GroupStartID")).size();
        return Math.max(0, number(Replies.field(group, "GroupPersons")) - joined);
    }

    /** The server path of one of the pages above, as the app puts it after APP_SERVER_SUO_URL. */
    static String pagePath(String page, String id) {
        return StandInServer.VIEWS_PREFIX + page + "?ID=" + id;
    }

    /** The page (1-based, PAGE_SIZE records) that pageIndex names; a missing or bad index is page 1. */
    static List<JsonObject> page(List<JsonObject> records, String pageIndex) {
        int index = Math.max(1, number(pageIndex));
        int from = Math.min(records.size(), (index - 1) * PAGE_SIZE);
        return records.subList(from, Math.min(records.size(), from + PAGE_SIZE));
    }

    /** A copy holding only the named fields that the record has. */
    static JsonObject pick(JsonObject record, String... names) {
        JsonObject copy = new JsonObject();
        for (String name : names) {
            if (record.has(name)) {
                copy.add(name, record.get(name).deepCopy());
            }
        }
        return copy;
    }

    /** A whole number from text; 0 when it is empty or not a number. */
    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> sorted = new ArrayList<>(records);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Replies.field(b, "F_CreateDate").compareTo(Replies.field(a, "F_CreateDate"));
            }
        });
        return sorted;
    }

}
