package com.norridor.cheapclub.carManager;

import static com.norridor.cheapclub.Jobs.ONE_MESSAGE;
import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.mineManager.MemberScreens.logInNewUser;
import static com.norridor.cheapclub.mineManager.MemberScreens.page;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.mineManager.MemberScreens.tabList;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.carManager.controller.CarCodeListActivity;
import com.norridor.cheapclub.carManager.controller.CarDetailWebActivity;
import com.norridor.cheapclub.carManager.controller.CarHistoryListActivity;
import com.norridor.cheapclub.carManager.controller.CarOrderActivity;
import com.norridor.cheapclub.carManager.controller.CarOrderDetailsActivity;
import com.norridor.cheapclub.carManager.controller.CarOrderListActivity;
import com.norridor.cheapclub.carManager.controller.CarOrderResultActivity;
import com.norridor.cheapclub.carManager.controller.CarPinDetailsActivity;
import com.norridor.cheapclub.carManager.controller.CarPublicListActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J11 拼车拼房 list, J46 微拍购 orders (detail, my codes, draw result, history), J47 join a 微拍购 group and pay. */
@RunWith(RobolectricTestRunner.class)
public class CarJobTest {

    /** Adds a paid order of the user for the group with the status and codes; returns its id. */
    private static String addOrder(String userId, String groupId, String status, String... codes) {
        // Builds a paid order record in the carOrders table. nextId hands out a fresh id, and
        // OrderNums is the count of the codes given: for example, codes "8010011" and "8010012"
        // give "2".
        Store store = StandIn.server().store();
        JsonObject order = new JsonObject();
        String id = store.nextId("carOrders", "ID");
        order.addProperty("ID", id);
        order.addProperty("F_UserId", userId);
        order.addProperty("GroupID", groupId);
        // The order number "PPT" plus the id is what the detail screen is expected to show.
        order.addProperty("OrderCode", "PPT" + id);
        order.addProperty("OrderNums", String.valueOf(codes.length));
        order.addProperty("payMoney", "9.90");
        order.addProperty("payDate", "2024-06-22 10:00:00");
        order.addProperty("WorkOrderPayment", "支付宝");
        order.addProperty("LinkName", "周会员");
        order.addProperty("LinkPhone", "13600000000");
        order.addProperty("SHAddress", "广东省深圳市南山区海德三道一号");
        JsonArray list = new JsonArray();
        for (String code : codes) {
            list.add(code);
        }
        order.add("Codes", list);
        // The seconds of the creation time are the id's last two characters, so id "12" gives
        // "2024-06-22 09:59:12". An id shorter than two characters makes substring throw.
        order.addProperty("F_CreateDate", "2024-06-22 09:59:" + id.substring(id.length() - 2));
        order.addProperty("Status", status);
        store.add("carOrders", order);
        return id;
    }

    @Test
    public void ordersShowDetailCodesResultAndHistory() {
        // The first element of the returned array is the new user's id, which the seeded orders
        // belong to.
        String userId = logInNewUser("2")[0];
        // The open order has status "1" and the drawn order has status "3". The test expects them
        // under the tabs that tabList reaches with the keys 1 and 3.
        String open = addOrder(userId, "801", "1", "8010011", "8010012");
        String drawn = addOrder(userId, "803", "3", "8030007");

        CarOrderListActivity orders = Robolectric.buildActivity(CarOrderListActivity.class).setup().get();
        // The list fills from a request thread, so the test waits. rows gives -1 while the adapter
        // is missing, so the wait also covers a list that is not built yet.
        Jobs.until(() -> rows(tabList(orders, "OrderStatus", 1)) == 1);
        // row measures and lays the list out at 1080 by 8000 first, so a view holder for position
        // 0 exists to read texts from.
        View first = row(tabList(orders, "OrderStatus", 1), 0);
        assertEquals("第12期", text(first, R.id.tvOrderC_qi));
        assertEquals("拼团中", text(first, R.id.tvOrderC_state));
        assertEquals("拼团进度：", text(first, R.id.tvOrderC_tuan));
        assertEquals("40%", text(first, R.id.tvOrderC_number));

        // tap first pauses past the double-tap throttles. The detail screen is then built from the
        // intent the list started, so it gets the same extras.
        tap(first);
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(CarOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        CarOrderDetailsActivity detail = Robolectric.buildActivity(CarOrderDetailsActivity.class, next).setup().get();
        assertEquals("PPT" + open, text(detail, R.id.tvCarOrderD_orderNumber));
        assertEquals("9.90元", text(detail, R.id.tvCarOrderD_pay));

        tap(detail.findViewById(R.id.tvCarOrderD_my_code));
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CarCodeListActivity.class.getName(), next.getComponent().getClassName());
        CarCodeListActivity codes = Robolectric.buildActivity(CarCodeListActivity.class, next).setup().get();
        RecyclerView codeList = codes.findViewById(R.id.rvCarCode_list);
        // Two codes were seeded for the open order, so two rows are expected, with the first code
        // in row 0.
        Jobs.until(() -> rows(codeList) == 2);
        assertEquals("8010011", text(row(codeList, 0), R.id.tvCarCode_code));
        // The open order has not been drawn, so the prize line says so rather than showing a code.
        assertEquals("中奖码：未开奖", text(codes, R.id.tvCarCode_prize));

        ((ViewPager) orders.findViewById(R.id.vp_type)).setCurrentItem(2);
        // After the pager moves to item 2, the test waits on the list under key 3, which matches
        // the drawn order's status.
        Jobs.until(() -> rows(tabList(orders, "OrderStatus", 3)) == 1);
        View won = row(tabList(orders, "OrderStatus", 3), 0);
        assertEquals("已中奖", text(won, R.id.tvOrderC_state));
        // MainActivity, under which these screens run, hands the app its order handler.
        CheapClubApp.getInstance().setOrderHandler(new Handler(Looper.getMainLooper()));
        // The result screen is built from the intent that the row's result button started. It is
        // expected to show the win and the drawn order's only code.
        tap(won.findViewById(R.id.tvOrderC_result));
        next = shadowOf(orders).getNextStartedActivity();
        CarOrderResultActivity result = Robolectric.buildActivity(CarOrderResultActivity.class, next).setup().get();
        assertEquals("恭喜您已中奖！", text(result, R.id.tvCarR_status));
        assertEquals("8030007", text(result, R.id.tvCarR_code));

        tap(result.findViewById(R.id.tvCarR_history));
        next = shadowOf(result).getNextStartedActivity();
        assertEquals(CarHistoryListActivity.class.getName(), next.getComponent().getClassName());
        CarHistoryListActivity history = Robolectric.buildActivity(CarHistoryListActivity.class, next).setup().get();
        RecyclerView historyList = history.findViewById(R.id.recycler_list);
        // The history list is expected to hold two rows, and row 0 carries the drawn order's code.
        Jobs.until(() -> rows(historyList) == 2);
        assertEquals("第10期", text(row(historyList, 0), R.id.tvCar_code01));
        assertEquals("8030007", text(row(historyList, 0), R.id.tvCar_code03));

        // Deleting asks first. confirm checks the two-button dialog's message and taps yes, and
        // only then does the list empty and the record leave the Store.
        tap(won.findViewById(R.id.tvOrderC_delete));
        confirm("确定要删除此条订单吗？");
        Jobs.until(() -> rows(tabList(orders, "OrderStatus", 3)) == 0);
        assertNull(StandIn.server().store().findOne("carOrders", "ID", drawn));
    }

    @Test
    public void historyMasksTheWinnersPhone() {
        StandIn.server();
        CarHistoryListActivity history = Robolectric.buildActivity(CarHistoryListActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_list);
        Jobs.until(() -> rows(list) == 2);
        // The winner's phone in the second row is shown with its middle four digits hidden.
        assertEquals("中奖人：139****5678", text(row(list, 1), R.id.tvCarH_winner));
    }

    @Test
    public void promotionListOpensTheGroupPage() {
        logInNewUser("2");
        CarPublicListActivity list = Robolectric.buildActivity(CarPublicListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_list);
        Jobs.until(() -> rows(rows) == 2);

        tap(row(rows, 0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CarDetailWebActivity.class.getName(), next.getComponent().getClassName());
        // The first promotion row opens group "801", which is passed on as the GroupId extra.
        assertEquals("801", next.getStringExtra("GroupId"));
        CarDetailWebActivity web = Robolectric.buildActivity(CarDetailWebActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl();
        // The page address is the web base URL plus the page name, with the group id as its query.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "ppgoodDetail.cshtml?groupId=801", url);
        assertTrue(page(url).contains("新能源轿车一年使用权"));
    }

    /** Opens the group from its page and goes on to the order screen; returns it once the address shows. */
    private static CarOrderActivity orderScreen(String groupId) {
        // Starts from the group's web page with only a GroupId extra, as the promotion list would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailWebActivity.class).putExtra("GroupId", groupId);
        CarDetailWebActivity web = Robolectric.buildActivity(CarDetailWebActivity.class, intent).setup().get();
        tap(web.findViewById(R.id.tvCarDW_join));
        // The web page starts the join screen for a result, so the intent is read from the
        // for-result record, not from the plain next started activity.
        Intent next = shadowOf(web).getNextStartedActivityForResult().intent;
        CarPinDetailsActivity pin = Robolectric.buildActivity(CarPinDetailsActivity.class, next).setup().get();
        // The group details load asynchronously, so the test waits for the name before reading the
        // period and the chart.
        Jobs.until(() -> text(pin, R.id.tvPinC_name).equals("新能源轿车一年使用权"));
        assertEquals("第12期", text(pin, R.id.tvPinC_qi));
        List<com.github.mikephil.charting.data.PieEntry> slices =
                ((PieChart) pin.findViewById(R.id.chart1)).getData().getDataSet().getEntries();
        // The first pie slice of 0.4 agrees with the "40%" progress that the order list shows for
        // the open order.
        assertEquals(0.4f, slices.get(0).getValue(), 0.001f);

        tap(pin.findViewById(R.id.tvCarPD_join));
        next = shadowOf(pin).getNextStartedActivityForResult().intent;
        assertEquals(CarOrderActivity.class.getName(), next.getComponent().getClassName());
        CarOrderActivity order = Robolectric.buildActivity(CarOrderActivity.class, next).setup().get();
        // The helper returns only once the address text is filled, so callers tap on a loaded
        // order screen.
        Jobs.until(() -> text(order, R.id.tvOrderA_address).endsWith("海德三道一号"));
        return order;
    }

    @Test
    public void joiningCreatesAnUnpaidOrderAndAlipayLeavesItUnpaid() {
        String userId = logInNewUser("2")[0];
        CarOrderActivity order = orderScreen("801");
        // Starting from one piece, add10 gives 11 pieces, and 11 × 9.90 = 108.90.
        tap(order.findViewById(R.id.tvCarO_add10));
        assertEquals("108.90 元", text(order, R.id.tvCarO_money));
        tap(order.findViewById(R.id.tvCarO_submit));
        // Submitting asks for confirmation before any order reaches the Store.
        confirm("请确认是否提交订单");

        Store store = StandIn.server().store();
        Jobs.until(() -> store.findOne("carOrders", "F_UserId", userId) != null);
        JsonObject stored = store.findOne("carOrders", "F_UserId", userId);
        assertEquals("801", stored.get("GroupID").getAsString());
        // The stored count "11" and amount "108.90" match the screen after the add10 tap, and
        // Status "0" marks the order unpaid.
        assertEquals("11", stored.get("OrderNums").getAsString());
        assertEquals("108.90", stored.get("payMoney").getAsString());
        assertEquals("0", stored.get("Status").getAsString());

        // Alipay cannot complete here, so one of the SDK's failure memos comes as a toast. The
        // screen stays open and the order stays unpaid.
        Jobs.alipayFailureUntil();
        assertFalse(order.isFinishing());
        assertEquals("0", stored.get("Status").getAsString());
    }

    @Test
    public void minusTenFromTenPiecesLeavesOne() {
        logInNewUser("2");
        CarOrderActivity order = orderScreen("801");
        tap(order.findViewById(R.id.tvCarO_add10));
        // The first child of num_control lowers the count by one: from 11 pieces to 10, which is
        // 99.00.
        tap(((ViewGroup) order.findViewById(R.id.num_control)).getChildAt(0));
        assertEquals("99.00 元", text(order, R.id.tvCarO_money));
        // Taking ten from ten pieces does not reach zero. The count stops at one, which shows
        // 9.90.
        tap(order.findViewById(R.id.tvCarO_sub10));
        assertEquals("9.90 元", text(order, R.id.tvCarO_money));
    }

    @Test
    public void wechatPaymentWithoutWechatLeavesTheOrderUnpaid() {
        String userId = logInNewUser("2")[0];
        CarOrderActivity order = orderScreen("801");
        // Picks WeChat as the payment method before submitting.
        tap(order.findViewById(R.id.llPayment_weChat));
        tap(order.findViewById(R.id.tvCarO_submit));
        confirm("请确认是否提交订单");
        // Without a WeChat client the app only shows a toast. The order record has already been
        // created and keeps Status "0".
        toastUntil("请先安装微信客户端");
        assertFalse(order.isFinishing());
        assertEquals("0", StandIn.server().store().findOne("carOrders", "F_UserId", userId).get("Status").getAsString());
    }

    @Test
    public void fullGroupCannotBeJoinedAndUnknownGroupIsReported() {
        logInNewUser("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarPinDetailsActivity.class).putExtra("GroupId", "802");
        // Group 802 is full, so the screen's title reads 拼团结束 and the bar with the join button is
        // hidden.
        CarPinDetailsActivity full = Robolectric.buildActivity(CarPinDetailsActivity.class, intent).setup().get();
        Jobs.until(() -> text(full, R.id.tv_top_center).equals("拼团结束"));
        assertEquals(View.GONE, full.findViewById(R.id.llCarPD_bottom).getVisibility());

        intent = new Intent(RuntimeEnvironment.getApplication(), CarPinDetailsActivity.class).putExtra("GroupId", "899");
        Robolectric.buildActivity(CarPinDetailsActivity.class, intent).setup();
        assertEquals("该拼团不存在", dialogUntil(ONE_MESSAGE));
    }

    @Test
    public void orderListReportsAFailedConnection() {
        logInNewUser("2");
        // The server address points at a closed port only while these steps run, so the list's
        // request fails and the network-error toast appears.
        Jobs.withoutServer(() -> {
            Robolectric.buildActivity(CarOrderListActivity.class).setup();
            toastUntil(RuntimeEnvironment.getApplication().getString(R.string.network_error));
        });
    }
}
