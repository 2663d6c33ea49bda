/*
 * Tests the income, withdrawal, payout account and HB screens against the balances, withdrawals,
 * bankCards and hbTransfers tables of the StandIn server store. newMember seeds a logged-in user
 * with a balance row, two income records and one default bank card. Helpers such as addCard and
 * addWithdrawal add more rows before a screen is built. Screens are chained the way the app chains
 * them: each click records a started intent, the test builds the next activity from it, and
 * results are handed back with receiveResult. Lists are measured and laid out by hand so their
 * rows exist, and Jobs.pause is called before clicks.
 */
package com.norridor.cheapclub.mineManager;

import static com.norridor.cheapclub.Jobs.ONE_MESSAGE;
import static com.norridor.cheapclub.Jobs.ONE_YES;
import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.loginManager.controller.CityChooseActivity;
import com.norridor.cheapclub.mineManager.controller.AddZhfbActivity;
import com.norridor.cheapclub.mineManager.controller.BankAddActivity;
import com.norridor.cheapclub.mineManager.controller.BankListActivity;
import com.norridor.cheapclub.mineManager.controller.FragmentWithdrawalRecord;
import com.norridor.cheapclub.mineManager.controller.OrderDetailsActivity;
import com.norridor.cheapclub.mineManager.controller.ProfitsActivity;
import com.norridor.cheapclub.mineManager.controller.RewardActivity;
import com.norridor.cheapclub.mineManager.controller.WithdrawalActivity;
import com.norridor.cheapclub.mineManager.controller.WithdrawalRecordActivity;
import com.norridor.cheapclub.mineManager.model.BankListModel;
import com.norridor.cheapclub.shopManager.controller.ExchangeRecordActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBTransferActivity;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;

/** J40 income and withdrawal, J41 withdrawal accounts, J43 my HB: against the stand-in's wallet tables. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    /**
     * A new user of the stand-in with the given income and HB balances, one bank card ending in
     * 5678 and two income records, logged in on the device; returns the user id.
     */
    static String newMember(String income, String hb) {
        Store store = StandIn.server().store();
        // The object returned by Jobs.addUser carries the generated F_UserId and F_Account, which
        // the balance, record and card rows below reuse.
        JsonObject user = Jobs.addUser("137", "王钱包");
        String id = user.get("F_UserId").getAsString();
        String phone = user.get("F_Account").getAsString();

        JsonObject balance = new JsonObject();
        balance.addProperty("F_UserId", id);
        balance.addProperty("YuE", income);
        // YuELeiJi is fixed at "2000.00", and openWithdrawal checks it as the income total.
        // HBLeiJi is set equal to the HB balance, which is why the HB total shown matches the
        // balance.
        balance.addProperty("YuELeiJi", "2000.00");
        balance.addProperty("HBYuE", hb);
        balance.addProperty("HBLeiJi", hb);
        store.add("balances", balance);
        // The two income records, 1200 and 800, add up to the fixed total of 2000 and give the
        // income list its two rows.
        for (String[] move : new String[][]{{"推荐会员收益", "+1200.00", "2024-04-01 10:00:00"}, {"拼团返利", "+800.00", "2024-04-02 10:00:00"}}) {
            JsonObject record = new JsonObject();
            record.addProperty("ID", store.nextId("balanceRecords", "ID"));
            record.addProperty("F_UserId", id);
            record.addProperty("Kind", "income");
            record.addProperty("F_Description", move[0]);
            record.addProperty("FenMoney", move[1]);
            record.addProperty("Type", "收入");
            record.addProperty("F_CreateDate", move[2]);
            store.add("balanceRecords", record);
        }
        JsonObject card = new JsonObject();
        card.addProperty("ID", store.nextId("bankCards", "ID"));
        card.addProperty("F_UserId", id);
        card.addProperty("AccountType", "0");
        card.addProperty("BankName", "工商银行");
        card.addProperty("BankCard", "6222020200045678");
        card.addProperty("CardOwner", "王钱包");
        card.addProperty("Phone", phone);
        // DefaultMark "1" makes this the card the withdrawal screen shows first, checked by its
        // tail 5678.
        card.addProperty("DefaultMark", "1");
        store.add("bankCards", card);

        // The login is saved in CommonPreferences with user type "1", so every screen built
        // afterwards acts for this user.
        new CommonPreferences(RuntimeEnvironment.getApplication())
                .saveUserLoginInfo(id, phone, "王钱包", "", "1", "个商", "", "广东省", "深圳市", "南山区");
        return id;
    }

    static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Returns -1 while the list has no adapter yet, so a Jobs.until on a row count keeps
        // waiting instead of throwing before the screen has bound its list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps row i of a list, as a finger on the shown row would. */
    static void tapRow(RecyclerView list, int i) {
        // Pauses through Jobs.pause before clicking, the same order that click and chooseArea
        // keep.
        Jobs.pause();
        rowView(list, i).performClick();
    }

    /** Row i of a list, laid out as the screen shows it. */
    static View rowView(RecyclerView list, int i) {
        // Measuring and laying out at a fixed 1080 by 5000 pixels makes the RecyclerView bind
        // holders for the rows in that area. A row outside it has no holder, and the itemView
        // access then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void click(Activity activity, int id) {
        Jobs.pause();
        activity.findViewById(id).performClick();
    }

    /** The withdrawal screen as the income screen opens it, with its card and rules loaded. */
    private WithdrawalActivity openWithdrawal(String userId, String balance) {
        // TypeFrom 0 opens the income screen. The contribution test below starts the withdrawal
        // screen directly with TypeFrom 1 instead.
        ProfitsActivity profits = Robolectric.buildActivity(ProfitsActivity.class,
                new Intent().putExtra("TypeFrom", 0)).setup().get();
        // Waits for both the balance text and the two seeded income records before going on.
        Jobs.until(() -> balance.equals(text(profits, R.id.tvProfits_balance)) && rows(profits, R.id.refreshL_recycler) == 2);
        assertEquals("2000.00", text(profits, R.id.tvProfits_total));

        click(profits, R.id.llProfits_withdraw);
        ShadowActivity.IntentForResult next = shadowOf(profits).getNextStartedActivityForResult();
        assertEquals(WithdrawalActivity.class.getName(), next.intent.getComponent().getClassName());
        // The income screen passes its balance on as TotalMoney, and the limit hint checked later
        // shows the same amount.
        assertEquals(balance, next.intent.getStringExtra("TotalMoney"));
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class, next.intent).setup().get();
        // Waits for the main layout to become visible and for the default card's tail, so the form
        // is ready before anything is typed.
        Jobs.until(() -> withdrawal.findViewById(R.id.llWithdrawal_main).getVisibility() == View.VISIBLE
                && text(withdrawal, R.id.tvWithdrawal_number).equals("尾号 5678"));
        return withdrawal;
    }

    private static void submit(WithdrawalActivity withdrawal, String money) {
        ((EditText) withdrawal.findViewById(R.id.etWithdrawal_money)).setText(money);
        click(withdrawal, R.id.tvWithdrawal_submit);
    }

    @Test
    public void incomeWithdrawalIsStoredAndAwaitsReview() {
        String userId = newMember("1500.00", "0.00");
        WithdrawalActivity withdrawal = openWithdrawal(userId, "1500.00");

        // 300 passes every client check: it is at least 100, a multiple of 100 and within the 1500
        // balance.
        submit(withdrawal, "300");
        assertEquals("提现申请已提交，请等待审核", dialogUntil(ONE_MESSAGE));
        Store store = StandIn.server().store();
        // Income withdrawals are stored with type "2"; the contribution test expects "3". Status
        // "0" is the state that the record screen lists in its first tab.
        JsonObject stored = store.findAll("withdrawals", "F_UserId", userId).get(0);
        assertEquals("300.00", stored.get("TXMoney").getAsString());
        assertEquals("0", stored.get("Status").getAsString());
        assertEquals("2", stored.get("type").getAsString());
        // YuE drops as soon as the request is stored, before any review: 1500 minus 300 leaves
        // 1200.
        assertEquals("1200.00", store.findOne("balances", "F_UserId", userId).get("YuE").getAsString());

        // Confirming the one-button dialog finishes the screen with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(ONE_YES).performClick();
        assertTrue(withdrawal.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(withdrawal).getResultCode());
    }

    @Test
    public void withdrawalChecksTheAmountBeforeSending() {
        String userId = newMember("1500.00", "0.00");
        WithdrawalActivity withdrawal = openWithdrawal(userId, "1500.00");
        // The hint shows the balance as whole yuan, so "1500.00" appears as 1500.
        assertEquals("本次最多可提现1500元", ((EditText) withdrawal.findViewById(R.id.etWithdrawal_money)).getHint().toString());

        // The checks come in this order: empty, under 100, over the balance, not a multiple of
        // 100. Only the minimum check uses a dialog and the others use toasts. None of them
        // reaches the server, as the empty withdrawals table confirms.
        submit(withdrawal, "");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        submit(withdrawal, "50");
        assertEquals("最低提现金额为100元", dialogUntil(ONE_MESSAGE));
        ShadowDialog.getLatestDialog().findViewById(ONE_YES).performClick();
        submit(withdrawal, "1600");
        // 1600 is over 100 and a multiple of 100, so only the balance check can refuse it.
        assertEquals("转出金额超限", ShadowToast.getTextOfLatestToast());
        submit(withdrawal, "250");
        // 250 is above the minimum and within the balance, so only the multiple-of-100 rule
        // refuses it.
        assertEquals("提现金额只能为100的倍数", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.server().store().findAll("withdrawals", "F_UserId", userId).isEmpty());
        assertFalse(withdrawal.isFinishing());
    }

    @Test
    public void withdrawalAboveTheServersLimitIsRefused() {
        // A balance of 80000 lets 60000 pass every client check, so the refusal can only come from
        // the server's single-withdrawal limit of 50000.
        String userId = newMember("80000.00", "0.00");
        WithdrawalActivity withdrawal = openWithdrawal(userId, "80000.00");
        submit(withdrawal, "60000");
        assertEquals("单次最多提现50000.00元", dialogUntil(ONE_MESSAGE));
        ShadowDialog.getLatestDialog().findViewById(ONE_YES).performClick();
        assertFalse(withdrawal.isFinishing());
        // A refused request leaves YuE unchanged and the screen open.
        assertEquals("80000.00", StandIn.server().store().findOne("balances", "F_UserId", userId).get("YuE").getAsString());
    }

    @Test
    public void contributionWithdrawalIsPaidFromTheWithdrawableContribution() {
        String userId = newMember("1500.00", "0.00");
        Store store = StandIn.server().store();
        // The pubSortMembers row supplies the contribution balance TiXianYuE. The assertion below
        // reads this local object, relying on the store keeping this instance and updating it in
        // place.
        JsonObject member = new JsonObject();
        member.addProperty("F_UserId", userId);
        member.addProperty("Tixi", "0");
        member.addProperty("TiXianYuE", "800.00");
        store.add("pubSortMembers", member);
        // The screen is started directly with TypeFrom 1 and 800.00 as TotalMoney, not through the
        // income screen.
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class,
                new Intent().putExtra("TypeFrom", 1).putExtra("TotalMoney", "800.00")).setup().get();
        Jobs.until(() -> withdrawal.findViewById(R.id.llWithdrawal_main).getVisibility() == View.VISIBLE
                && text(withdrawal, R.id.tvWithdrawal_number).equals("尾号 5678"));

        submit(withdrawal, "500");
        assertEquals("提现申请已提交，请等待审核", dialogUntil(ONE_MESSAGE));
        // TiXianYuE drops from 800 to 300 while YuE stays at 1500, so a contribution withdrawal
        // draws only on the contribution balance.
        assertEquals("3", store.findAll("withdrawals", "F_UserId", userId).get(0).get("type").getAsString());
        assertEquals("300.00", member.get("TiXianYuE").getAsString());
        assertEquals("1500.00", store.findOne("balances", "F_UserId", userId).get("YuE").getAsString());
    }

    /** Adds an account of the user; returns its id. */
    static String addCard(String userId, String type, String bank, String number, String isDefault) {
        // The id is read back from the built record so callers can match it against picks, edits
        // and stored withdrawals.
        Store store = StandIn.server().store();
        JsonObject card = new JsonObject();
        card.addProperty("ID", store.nextId("bankCards", "ID"));
        card.addProperty("F_UserId", userId);
        card.addProperty("AccountType", type);
        card.addProperty("BankName", bank);
        card.addProperty("BankCard", number);
        card.addProperty("CardOwner", "王钱包");
        card.addProperty("Phone", "13700000000");
        card.addProperty("DefaultMark", isDefault);
        store.add("bankCards", card);
        return card.get("ID").getAsString();
    }

    /**
     * Records one withdrawal whose creation date is built from the status digit, so each status
     * sorts apart. Only the pending status "0" gets an empty check time.
     */
    static void addWithdrawal(String userId, String type, String status, String money) {
        Store store = StandIn.server().store();
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("ID", store.nextId("withdrawals", "ID"));
        withdrawal.addProperty("F_UserId", userId);
        withdrawal.addProperty("TXCode", "T" + withdrawal.get("ID").getAsString());
        withdrawal.addProperty("type", type);
        withdrawal.addProperty("TXMoney", money);
        withdrawal.addProperty("SJMoney", money);
        withdrawal.addProperty("Status", status);
        withdrawal.addProperty("F_CreateDate", "2024-04-0" + status + " 10:00:00");
        withdrawal.addProperty("CheckTime", status.equals("0") ? "" : "2024-04-09 10:00:00");
        store.add("withdrawals", withdrawal);
    }

    /**
     * Each record tab is a FragmentWithdrawalRecord whose TypeTitle argument is its tab index. The
     * list is found through that fragment's own view because every tab uses the same recycler_view
     * id. If no such fragment exists, an AssertionError is thrown.
     */
    private static RecyclerView recordList(WithdrawalRecordActivity records, int tab) {
        for (Fragment fragment : records.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentWithdrawalRecord && fragment.getArguments().getInt("TypeTitle") == tab) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no record tab " + tab);
    }

    @Test
    public void withdrawalRecordsAreListedByStatus() {
        String userId = newMember("1500.00", "0.00");
        // Seeds two pending, one status "1" and one status "2" income withdrawal, plus one pending
        // contribution withdrawal. Only the type "2" rows are expected in the lists, which gives
        // 2, 1 and 1 rows.
        addWithdrawal(userId, "2", "0", "200.00");
        addWithdrawal(userId, "2", "0", "300.00");
        addWithdrawal(userId, "2", "1", "400.00");
        addWithdrawal(userId, "2", "2", "600.00");
        addWithdrawal(userId, "3", "0", "500.00");
        WithdrawalActivity withdrawal = openWithdrawal(userId, "1500.00");
        // The top-right label opens the record screen with a plain start, not for a result.
        click(withdrawal, R.id.tv_top_right);
        Intent next = shadowOf(withdrawal).getNextStartedActivity();
        assertEquals(WithdrawalRecordActivity.class.getName(), next.getComponent().getClassName());

        WithdrawalRecordActivity records = Robolectric.buildActivity(WithdrawalRecordActivity.class, next).setup().get();
        Jobs.until(() -> recordList(records, 0).getAdapter().getItemCount() == 2);
        View pending = rowView(recordList(records, 0), 0);
        // A pending row shows both its amount field and its creation date field.
        assertTrue(pending.findViewById(R.id.tvRecordW_money_create).isShown());
        assertTrue(pending.findViewById(R.id.tvRecordW_date_create).isShown());
        // Clicking the middle and right labels switches to tabs 1 and 2, which then load their own
        // lists.
        records.findViewById(R.id.tvWithdraw_middle).performClick();
        Jobs.until(() -> recordList(records, 1).getAdapter().getItemCount() == 1);
        records.findViewById(R.id.tvWithdraw_right).performClick();
        Jobs.until(() -> recordList(records, 2).getAdapter().getItemCount() == 1);
        // The status "2" row shows its amount and, in the cancel-date field, the check time that
        // addWithdrawal set.
        View refused = rowView(recordList(records, 2), 0);
        assertTrue(refused.findViewById(R.id.tvRecordW_money_create).isShown());
        assertEquals("600.00", text(refused, R.id.tvRecordW_money_create));
        assertTrue(refused.findViewById(R.id.tvRecordW_date_cancel).isShown());
        assertEquals("2024-04-09 10:00:00", text(refused, R.id.tvRecordW_date_cancel));
    }

    @Test
    public void withdrawalToAnAccountPickedFromTheList() {
        String userId = newMember("1500.00", "0.00");
        // A second, non-default account of type "1" gives the list two rows, with the seeded card
        // first.
        String alipayId = addCard(userId, "1", "支付宝", "wang@example.com", "0");
        WithdrawalActivity withdrawal = openWithdrawal(userId, "1500.00");

        click(withdrawal, R.id.llWithdrawal_bank);
        ShadowActivity.IntentForResult next = shadowOf(withdrawal).getNextStartedActivityForResult();
        assertEquals(BankListActivity.class.getName(), next.intent.getComponent().getClassName());
        // With TypeFrom 2, tapping a row finishes the list with the pick. With TypeFrom 1, the
        // tests below see a tap open an action dialog instead.
        assertEquals(2, next.intent.getIntExtra("TypeFrom", 0));
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, next.intent).setup().get();
        Jobs.until(() -> rows(banks, R.id.rvBank_list) == 2);
        tapRow(banks.findViewById(R.id.rvBank_list), 1);
        assertTrue(banks.isFinishing());
        // The pick comes back as a serializable BankListModel.DataBean under the BankBean extra.
        Intent picked = shadowOf(banks).getResultIntent();
        assertEquals(alipayId, ((BankListModel.DataBean) picked.getSerializableExtra("BankBean")).getID());

        // Each activity is built separately, so receiveResult is needed to deliver the pick to the
        // withdrawal screen's onActivityResult.
        shadowOf(withdrawal).receiveResult(next.intent, Activity.RESULT_OK, picked);
        // For this account the whole account text is shown, not a last-four tail like the bank
        // card's.
        assertEquals("wang@example.com", text(withdrawal, R.id.tvWithdrawal_number));
        submit(withdrawal, "200");
        assertEquals("提现申请已提交，请等待审核", dialogUntil(ONE_MESSAGE));
        // The stored request carries the picked account's id as BankID.
        assertEquals(alipayId, StandIn.server().store().findAll("withdrawals", "F_UserId", userId).get(0).get("BankID").getAsString());
    }

    /** Picks province, city and district in the city chooser; returns its result. */
    static Intent chooseArea(Intent started, String... names) {
        // The chooser must be started with ChooseType 0, the mode in which three picks finish it.
        assertEquals(CityChooseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("ChooseType", -1));
        CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, started).setup().get();
        // llCityC_choose turns visible once the area data is shown, and only then can rows be
        // looked up.
        Jobs.until(() -> chooser.findViewById(R.id.llCityC_choose).getVisibility() == View.VISIBLE);
        ViewGroupFinder finder = new ViewGroupFinder(chooser.findViewById(R.id.indexable_city_choose));
        // The names are tapped in order: province, city, district. The list changes after each
        // tap, which is why ViewGroupFinder lays it out again on every lookup. After the last pick
        // the chooser must have finished with RESULT_OK.
        for (String name : names) {
            Jobs.pause();
            finder.row(name).performClick();
        }
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The result intent carries the chosen names. The form test below fakes one with
        // ProvinceName, CityName and AreaName extras.
        return shadowOf(chooser).getResultIntent();
    }

    /** Finds the shown row of a name in the chooser's list. */
    static final class ViewGroupFinder {
        /**
         * Holds the first RecyclerView among the chooser layout's direct children. It stays null
         * if there is none, and row then fails with a NullPointerException.
         */
        private final RecyclerView list;

        ViewGroupFinder(android.view.ViewGroup layout) {
            RecyclerView found = null;
            // Only direct children are searched, and the loop stops at the first RecyclerView
            // found.
            for (int i = 0; i < layout.getChildCount() && found == null; i++) {
                if (layout.getChildAt(i) instanceof RecyclerView) {
                    found = (RecyclerView) layout.getChildAt(i);
                }
            }
            list = found;
        }

        View row(String name) {
            // Measured and laid out at a fixed size so the list creates child views. Only rows
            // within the 5000-pixel height can be found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // A row matches only if the child is itself a TextView with exactly that text. A
                // row wrapped in another layout never matches and ends in the AssertionError
                // below.
                if (child instanceof TextView && name.equals(((TextView) child).getText().toString())) {
                    return child;
                }
            }
            throw new AssertionError("no row " + name);
        }
    }

    private BankAddActivity openBankAdd(BankListActivity banks) {
        // Opens the add form from the list's add label and builds it from the recorded for-result
        // intent.
        click(banks, R.id.tvBank_add);
        ShadowActivity.IntentForResult next = shadowOf(banks).getNextStartedActivityForResult();
        assertEquals(BankAddActivity.class.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(BankAddActivity.class, next.intent).setup().get();
    }

    private static void fillBankForm(BankAddActivity add, String number) {
        ((EditText) add.findViewById(R.id.etBank_name)).setText("王钱包");
        ((EditText) add.findViewById(R.id.etBank_phone)).setText("13712345678");
        // The bank is picked from a bottom-sheet ListView dialog. Item 1 is the bank the tests
        // then expect in tvBank_title and in the stored record.
        add.findViewById(R.id.llBank_title).performClick();
        ListView banks = ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.huibase_lv_bottom_items);
        shadowOf(banks).performItemClick(1);
        ((EditText) add.findViewById(R.id.etBank_code)).setText(number);
        ((EditText) add.findViewById(R.id.etBank_area_name)).setText("建设银行深圳福田支行");
    }

    @Test
    public void bankCardAddedThroughTheFormAppearsInTheList() {
        String userId = newMember("0.00", "0.00");
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class,
                new Intent().putExtra("TypeFrom", 1)).setup().get();
        Jobs.until(() -> rows(banks, R.id.rvBank_list) == 1);

        BankAddActivity add = openBankAdd(banks);
        // The number is typed with spaces, and the stored BankCard must have them removed.
        fillBankForm(add, "6217 0000 1111 2222");
        assertEquals("建设银行", text(add, R.id.tvBank_title));
        click(add, R.id.llBank_area);
        ShadowActivity.IntentForResult area = shadowOf(add).getNextStartedActivityForResult();
        // chooseArea runs the real chooser, and its result is handed back to the form. The form
        // then shows the three names joined without separators.
        shadowOf(add).receiveResult(area.intent, Activity.RESULT_OK, chooseArea(area.intent, "广东省", "深圳市", "福田区"));
        assertEquals("广东省深圳市福田区", text(add, R.id.tvBank_area));

        click(add, R.id.tvBank_save);
        Jobs.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Index 1 is the new card, after the seeded card at index 0.
        JsonObject card = StandIn.server().store().findAll("bankCards", "F_UserId", userId).get(1);
        assertEquals("6217000011112222", card.get("BankCard").getAsString());
        assertEquals("建设银行", card.get("BankName").getAsString());
        assertEquals("福田区", card.get("Qu").getAsString());
        assertEquals("0", card.get("AccountType").getAsString());

        // Handing RESULT_OK back to the list, even with no data, makes it reload, so the new card
        // shows as a second row.
        shadowOf(banks).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        Jobs.until(() -> rows(banks, R.id.rvBank_list) == 2);
    }

    @Test
    public void bankCardFormChecksAndABoundNumberIsRefused() {
        String userId = newMember("0.00", "0.00");
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class,
                new Intent().putExtra("TypeFrom", 1)).setup().get();
        BankAddActivity add = openBankAdd(banks);
        // An empty form is refused first on the holder name.
        click(add, R.id.tvBank_save);
        assertEquals("请填写持卡人姓名", ShadowToast.getTextOfLatestToast());
        // This number is the one newMember already bound. Once the area is filled, the server
        // refuses it.
        fillBankForm(add, "6222020200045678");
        click(add, R.id.tvBank_save);
        // With everything else filled in, the missing area is reported next.
        assertEquals("请选择银行卡的开户城市", ShadowToast.getTextOfLatestToast());

        click(add, R.id.llBank_area);
        // This time the chooser's result is faked with the extras the form reads, instead of
        // running the chooser again.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("ProvinceName", "广东省").putExtra("CityName", "深圳市").putExtra("AreaName", "南山区"));
        click(add, R.id.tvBank_save);
        toastUntil("该账户已绑定");
        assertFalse(add.isFinishing());
        // Only the seeded card is still stored.
        assertEquals(1, StandIn.server().store().findAll("bankCards", "F_UserId", userId).size());
    }

    @Test
    public void accountMadeDefaultThenBankCardUnbound() {
        String userId = newMember("0.00", "0.00");
        // The added account starts as non-default, so it is row 1, under the default card.
        String alipayId = addCard(userId, "1", "支付宝", "wang@example.com", "0");
        Store store = StandIn.server().store();
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class,
                new Intent().putExtra("TypeFrom", 1)).setup().get();
        Jobs.until(() -> rows(banks, R.id.rvBank_list) == 2);

        // With TypeFrom 1, tapping a row opens an action dialog. For this account its edit label
        // names the Alipay account.
        tapRow(banks.findViewById(R.id.rvBank_list), 1);
        assertEquals("修改支付宝账户", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBank_edit)).getText().toString());
        // tvBank_top makes the account the default. The wait covers the store update, the reloaded
        // list and the closed dialog together.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBank_top).performClick();
        Jobs.until(() -> "1".equals(store.findOne("bankCards", "ID", alipayId).get("DefaultMark").getAsString())
                && rows(banks, R.id.rvBank_list) == 2 && !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = banks.findViewById(R.id.rvBank_list);
        // The new default now sorts first: row 0 shows the Alipay name and the bank card moves to
        // row 1.
        assertEquals("支付宝", ((TextView) rowView(list, 0).findViewById(R.id.tvBankL_name)).getText().toString());

        tapRow(list, 1);
        // Deleting first asks for confirmation in a two-button dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBank_delete).performClick();
        assertEquals("请确认是否解除此银行卡的绑定？", dialogUntil(com.norridor.huibase.R.id.huibase_tv_two_message));
        ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.huibase_tv_two_yes).performClick();
        Jobs.until(() -> rows(banks, R.id.rvBank_list) == 1);
        assertEquals(1, store.findAll("bankCards", "F_UserId", userId).size());
        // Only the Alipay account is left.
        assertEquals(alipayId, store.findAll("bankCards", "F_UserId", userId).get(0).get("ID").getAsString());
    }

    @Test
    public void alipayAccountEdited() {
        String userId = newMember("0.00", "0.00");
        String alipayId = addCard(userId, "1", "支付宝", "wang@example.com", "0");
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class,
                new Intent().putExtra("TypeFrom", 1)).setup().get();
        Jobs.until(() -> rows(banks, R.id.rvBank_list) == 2);
        // A positive height shows the laid-out row has real size before it is tapped.
        assertTrue(rowView(banks.findViewById(R.id.rvBank_list), 1).getHeight() > 0);
        tapRow(banks.findViewById(R.id.rvBank_list), 1);
        // The edit label starts AddZhfbActivity for a result, already filled with the current
        // account.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBank_edit).performClick();
        ShadowActivity.IntentForResult next = shadowOf(banks).getNextStartedActivityForResult();
        assertEquals(AddZhfbActivity.class.getName(), next.intent.getComponent().getClassName());

        AddZhfbActivity edit = Robolectric.buildActivity(AddZhfbActivity.class, next.intent).setup().get();
        assertEquals("wang@example.com", text(edit, R.id.etAddZh_code));
        ((EditText) edit.findViewById(R.id.etAddZh_code)).setText("wang.new@example.com");
        click(edit, R.id.tvAddZh_save);
        Jobs.until(edit::isFinishing);
        JsonObject card = StandIn.server().store().findOne("bankCards", "ID", alipayId);
        // Saving changes the number on the same record and keeps AccountType "1".
        assertEquals("wang.new@example.com", card.get("BankCard").getAsString());
        assertEquals("1", card.get("AccountType").getAsString());
    }

    /** A user to give HB to; returns the phone. */
    static String receiver() {
        // Adds a second user whose phone begins with "136". Only the phone is needed, because the
        // transfer screen searches members by phone.
        return Jobs.addUser("136", "赵收").get("F_Account").getAsString();
    }

    private HBTransferActivity openTransfer(RewardActivity reward) {
        click(reward, R.id.llReward_transfer);
        ShadowActivity.IntentForResult next = shadowOf(reward).getNextStartedActivityForResult();
        assertEquals(HBTransferActivity.class.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(HBTransferActivity.class, next.intent).setup().get();
    }

    private static RewardActivity openReward(String balance) {
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
        // Waits for the HB balance, which is loaded after setup.
        Jobs.until(() -> balance.equals(text(reward, R.id.tvReward_balance)));
        return reward;
    }

    @Test
    public void hbTransferMovesHbToTheMemberFound() {
        String phone = receiver();
        String userId = newMember("0.00", "300.00");
        RewardActivity reward = openReward("300.00");
        // The total equals the balance because newMember sets HBLeiJi to the same value.
        assertEquals("300.00", text(reward, R.id.tvReward_total));

        HBTransferActivity transfer = openTransfer(reward);
        ((EditText) transfer.findViewById(R.id.etTransfer_words)).setText(phone);
        // Typing the phone runs a search. The person panel becomes visible only when a member is
        // found.
        Jobs.until(() -> transfer.findViewById(R.id.llTransfer_person).getVisibility() == View.VISIBLE);
        assertEquals("赵收", text(transfer, R.id.tvTransfer_name));
        ((EditText) transfer.findViewById(R.id.etTransfer_money)).setText("120");
        transfer.findViewById(R.id.tvTransfer_submit).performClick();
        // Submitting 120 closes the screen and shows a success toast.
        Jobs.until(transfer::isFinishing);
        assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());

        Store store = StandIn.server().store();
        String toId = store.findOne("users", "F_Account", phone).get("F_UserId").getAsString();
        // 300 minus 120 leaves 180 for the sender, and the receiver ends with 120.
        assertEquals("180.00", store.findOne("balances", "F_UserId", userId).get("HBYuE").getAsString());
        assertEquals("120.00", store.findOne("balances", "F_UserId", toId).get("HBYuE").getAsString());
        // The transfer record keeps the amount as typed, "120" without decimals, unlike the
        // balances.
        assertEquals("120", store.findOne("hbTransfers", "F_UserId", userId).get("SendNum").getAsString());

        // Returning RESULT_OK makes the reward screen reload both its balance and its list, which
        // then has one row.
        shadowOf(reward).receiveResult(transfer.getIntent(), Activity.RESULT_OK, null);
        Jobs.until(() -> "180.00".equals(text(reward, R.id.tvReward_balance)) && rows(reward, R.id.refreshL_recycler) == 1);
    }

    @Test
    public void hbTransferNeedsAMemberAndEnoughHb() {
        String phone = receiver();
        String userId = newMember("0.00", "50.00");
        String ownPhone = StandIn.server().store().findOne("users", "F_UserId", userId).get("F_Account").getAsString();
        HBTransferActivity transfer = openTransfer(openReward("50.00"));
        // The hint shows the HB balance as a whole number, so 50.00 appears as 50.
        assertEquals("可转赠的鸿包数量为50", ((EditText) transfer.findViewById(R.id.etTransfer_money)).getHint().toString());

        ((EditText) transfer.findViewById(R.id.etTransfer_money)).setText("20");
        // Submitting before any member has been found is refused on the client.
        transfer.findViewById(R.id.tvTransfer_submit).performClick();
        assertEquals("请先搜索要转赠的会员", ShadowToast.getTextOfLatestToast());
        ((EditText) transfer.findViewById(R.id.etTransfer_words)).setText("13599999999");
        // An unknown phone is answered with a toast from the search.
        toastUntil("该会员不存在");

        ((EditText) transfer.findViewById(R.id.etTransfer_words)).setText(phone);
        Jobs.until(() -> transfer.findViewById(R.id.llTransfer_person).getVisibility() == View.VISIBLE);
        ((EditText) transfer.findViewById(R.id.etTransfer_money)).setText("60");
        transfer.findViewById(R.id.tvTransfer_submit).performClick();
        // 60 is more than the 50 HB held, so it is refused with a toast.
        assertEquals("转出鸿包数量超限", ShadowToast.getTextOfLatestToast());

        ((EditText) transfer.findViewById(R.id.etTransfer_words)).setText(ownPhone);
        // Searching for one's own phone still finds the member, so the self check only happens on
        // submit.
        Jobs.until(() -> ownPhone.equals(text(transfer, R.id.tvTransfer_number)));
        ((EditText) transfer.findViewById(R.id.etTransfer_money)).setText("20");
        transfer.findViewById(R.id.tvTransfer_submit).performClick();
        // The transfer to oneself is refused with a toast, the screen stays open and the HB
        // balance is unchanged.
        toastUntil("不能转赠给自己");
        assertFalse(transfer.isFinishing());
        assertEquals("50.00", StandIn.server().store().findOne("balances", "F_UserId", userId).get("HBYuE").getAsString());
    }

    @Test
    public void exchangeRecordsListTheReceivedHbOrders() {
        String userId = newMember("0.00", "10.00");
        // Three orders are added through OrderJobTest.addOrder. The list shows only the two whose
        // last argument is "4", and the last one added comes first.
        OrderJobTest.addOrder("orders", userId, "1", "4");
        OrderJobTest.addOrder("orders", userId, "1", "1");
        String received = OrderJobTest.addOrder("orders", userId, "1", "4");
        RewardActivity reward = openReward("10.00");
        click(reward, R.id.llReward_exchange);
        Intent next = shadowOf(reward).getNextStartedActivity();
        assertEquals(ExchangeRecordActivity.class.getName(), next.getComponent().getClassName());

        ExchangeRecordActivity records = Robolectric.buildActivity(ExchangeRecordActivity.class, next).setup().get();
        Jobs.until(() -> rows(records, R.id.recycler_view) == 2);
        tapRow(records.findViewById(R.id.recycler_view), 0);
        // Tapping a row opens the order details for a result, carrying that order's id as OrderId.
        Intent detail = shadowOf(records).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(received, detail.getStringExtra("OrderId"));
    }
}
