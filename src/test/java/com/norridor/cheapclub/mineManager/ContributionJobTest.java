/*
 * Tests the contribution screens against members and records written straight into the StandIn
 * store. ContributionActivity shows three balances and a record list and opens a screen for each
 * balance. ProfitsActivity with TypeFrom 1 lists withdrawable records and withdrawals and opens
 * ContributionTransferActivity. The transfer screen searches for a member by phone number, checks
 * the amount and moves the balance. The Members helpers newUser, join and logIn decide who is
 * logged in and what they hold. The member objects that join returns are read after a transfer to
 * see the changed balances.
 */
package com.norridor.cheapclub.mineManager;

import static com.norridor.cheapclub.Jobs.ONE_MESSAGE;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.promoteManager.Members.join;
import static com.norridor.cheapclub.promoteManager.Members.logIn;
import static com.norridor.cheapclub.promoteManager.Members.newUser;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.mineManager.controller.ContributionActivity;
import com.norridor.cheapclub.mineManager.controller.ProfitsActivity;
import com.norridor.cheapclub.mineManager.controller.WebSignActivity;
import com.norridor.cheapclub.promoteManager.controller.ContributionRecordActivity;
import com.norridor.cheapclub.promoteManager.controller.ContributionTransferActivity;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J37 contribution value overview, records and token page; J38 contribution records and transfer. */
@RunWith(RobolectricTestRunner.class)
public class ContributionJobTest {

    /**
     * The store that both the helpers and the assertions use. Rows added here are what the screens
     * load.
     */
    private final Store store = StandIn.server().store();

    /**
     * Adds one income record to "gongXianRecords". syType decides which list shows it: the subsidy
     * screen, opened with TypeFrom 4, lists only the syType "4" record.
     */
    private void addRecord(String userId, String syType, String money, String text, String date) {
        JsonObject record = new JsonObject();
        record.addProperty("ID", store.nextId("gongXianRecords", "ID"));
        record.addProperty("F_UserId", userId);
        record.addProperty("syType", syType);
        record.addProperty("FenMoney", money);
        record.addProperty("Type", "收入");
        record.addProperty("F_DescriptionShort", text);
        // F_Description is the text and the amount joined by a full-width comma. The overview row
        // shows this joined form, for example "出资补助，+30.00".
        record.addProperty("F_Description", text + "，" + money);
        record.addProperty("TXMemo", "");
        record.addProperty("F_CreateDate", date);
        store.add("gongXianRecords", record);
    }

    @Test
    public void overviewShowsBalancesRecordsAndOpensEachBalance() {
        String[] user = newUser("0");
        // join's three amounts appear in the overview as tvContribution_ti_xian 500.00, sheng_ji
        // 120.00 and bu_zhu 30.00.
        join(user[0], "500.00", "120.00", "30.00");
        addRecord(user[0], "3", "+120.00", "升级贡献", "2024-03-01 10:00:00");
        addRecord(user[0], "4", "+30.00", "出资补助", "2024-03-02 10:00:00");
        logIn(user);

        ContributionActivity overview = Robolectric.buildActivity(ContributionActivity.class).setup().get();
        RecyclerView records = overview.findViewById(R.id.refreshL_recycler);
        // Waits for both the balance text and the two rows before reading anything.
        Jobs.until(() -> text(overview, R.id.tvContribution_ti_xian).equals("500.00") && rows(records) == 2);
        assertEquals("120.00", text(overview, R.id.tvContribution_sheng_ji));
        assertEquals("30.00", text(overview, R.id.tvContribution_bu_zhu));
        // Row 0 is the record dated 2024-03-02, so the list shows newer records first.
        assertEquals("出资补助，+30.00", text(row(records, 0), R.id.tvContribution_title));

        Jobs.pause();
        overview.findViewById(R.id.llContribution_bu_zhu).performClick();
        Intent intent = next(overview, ContributionRecordActivity.class);
        // The subsidy tile opens the record screen with TypeFrom 4. Further down, the withdrawable
        // tile opens ProfitsActivity with TypeFrom 1.
        assertEquals(4, intent.getIntExtra("TypeFrom", 0));
        ContributionRecordActivity subsidy = Robolectric.buildActivity(ContributionRecordActivity.class, intent).setup().get();
        RecyclerView list = subsidy.findViewById(R.id.recycler_view);
        Jobs.until(() -> rows(list) == 1);
        assertEquals("+30.00", text(row(list, 0), R.id.tvProfits_money));
        assertEquals("出资补助", text(row(list, 0), R.id.tvProfits_title));

        Jobs.pause();
        overview.findViewById(R.id.llContribution_ti_xian).performClick();
        assertEquals(1, next(overview, ProfitsActivity.class).getIntExtra("TypeFrom", 0));
    }

    @Test
    public void tokenExchangeLoadsTheAbsoluteDownloadPage() {
        logIn(newUser("0"));
        ContributionActivity overview = Robolectric.buildActivity(ContributionActivity.class).setup().get();
        Jobs.pause();
        overview.findViewById(R.id.llContribution_htp).performClick();
        Intent intent = next(overview, WebSignActivity.class);

        WebSignActivity page = Robolectric.buildActivity(WebSignActivity.class, intent).setup().get();
        assertEquals("通证兑换", text(page, R.id.tv_top_center));
        WebView web = page.findViewById(R.id.web_sign);
        // The token page loads CommonUrl.requestTokenhtpDownloadUrl unchanged, with no server
        // prefix added.
        assertEquals(CommonUrl.requestTokenhtpDownloadUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withdrawableRecordsListTransfersAndWithdrawalCodes() {
        String[] user = newUser("0");
        join(user[0], "300.00", "0.00", "0.00");
        addRecord(user[0], "1", "+300.00", "推广返佣", "2024-03-01 10:00:00");
        addRecord(user[0], "3", "+50.00", "升级贡献", "2024-03-02 10:00:00");
        // A pending withdrawal of 100.00 with its own code. It comes first in the list, signed
        // -100.00 and showing its code, while the record row below hides its code row.
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("ID", store.nextId("withdrawals", "ID"));
        withdrawal.addProperty("F_UserId", user[0]);
        withdrawal.addProperty("TXCode", "TX" + user[0]);
        withdrawal.addProperty("type", "3");
        withdrawal.addProperty("TXMoney", "100.00");
        withdrawal.addProperty("Status", "0");
        withdrawal.addProperty("F_CreateDate", "2024-03-05 10:00:00");
        store.add("withdrawals", withdrawal);
        logIn(user);

        ProfitsActivity profits = Robolectric.buildActivity(ProfitsActivity.class,
                new Intent().putExtra("TypeFrom", 1)).setup().get();
        RecyclerView list = profits.findViewById(R.id.refreshL_recycler);
        // The 300.00 balance comes from join, not from the records. The list holds two rows: the
        // withdrawal first, then one record.
        Jobs.until(() -> text(profits, R.id.tvProfits_balance).equals("300.00") && rows(list) == 2);
        assertEquals("提现贡献值", text(profits, R.id.tv_top_center));
        View first = row(list, 0);
        assertEquals("贡献值提现", text(first, R.id.tvProfits_title));
        assertEquals("-100.00", text(first, R.id.tvProfits_money));
        assertEquals("TX" + user[0], text(first, R.id.tvProfits_code));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.llProfits_code).getVisibility());
    }

    @Test
    public void transferMovesWithdrawableContributionToAnotherMember() {
        String[] receiver = newUser("0");
        JsonObject receiverMember = join(receiver[0], "10.00", "0.00", "0.00");
        String[] sender = newUser("0");
        JsonObject senderMember = join(sender[0], "300.00", "0.00", "0.00");
        logIn(sender);

        ProfitsActivity profits = Robolectric.buildActivity(ProfitsActivity.class,
                new Intent().putExtra("TypeFrom", 1)).setup().get();
        Jobs.until(() -> text(profits, R.id.tvProfits_balance).equals("300.00"));
        Jobs.pause();
        // The transfer screen is started for a result, and the balance is passed as the
        // "TotalMoney" string, which caps the amount.
        profits.findViewById(R.id.llProfits_transfer).performClick();
        Intent intent = shadowOf(profits).getNextStartedActivityForResult().intent;
        assertEquals("300.00", intent.getStringExtra("TotalMoney"));

        ContributionTransferActivity transfer = Robolectric.buildActivity(ContributionTransferActivity.class, intent).setup().get();
        ((EditText) transfer.findViewById(R.id.etTransferC_words)).setText(receiver[1]);
        // Typing the receiver's phone number (receiver[1]) starts a search. The member panel
        // becomes visible once the member is found.
        Jobs.until(() -> transfer.findViewById(R.id.llTransferC_person).getVisibility() == View.VISIBLE);
        assertEquals(receiver[1], text(transfer, R.id.tvTransferC_number));
        ((EditText) transfer.findViewById(R.id.etTransferC_money)).setText("120");
        transfer.findViewById(R.id.tvTransferC_submit).performClick();
        Jobs.until(transfer::isFinishing);

        assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());
        // Moving 120 leaves the sender 300.00 - 120 = 180.00 and the receiver 10.00 + 120 =
        // 130.00. Each side also gets one record, -120.00 and +120.00. The objects that join
        // returned show the new values, so they are the stored rows.
        assertEquals("180.00", senderMember.get("TiXianYuE").getAsString());
        assertEquals("130.00", receiverMember.get("TiXianYuE").getAsString());
        assertEquals("-120.00", store.findOne("gongXianRecords", "F_UserId", sender[0]).get("FenMoney").getAsString());
        assertEquals("+120.00", store.findOne("gongXianRecords", "F_UserId", receiver[0]).get("FenMoney").getAsString());
    }

    @Test
    public void transferChecksTheMemberAndTheAmount() {
        String[] stranger = newUser("0");
        String[] sender = newUser("0");
        JsonObject senderMember = join(sender[0], "50.00", "0.00", "0.00");
        logIn(sender);
        ContributionTransferActivity transfer = Robolectric.buildActivity(ContributionTransferActivity.class,
                new Intent().putExtra("TotalMoney", "50.00")).setup().get();
        EditText money = transfer.findViewById(R.id.etTransferC_money);
        money.setText("20");
        // Submitting before any search fails first, whatever the amount.
        transfer.findViewById(R.id.tvTransferC_submit).performClick();
        assertEquals("请先搜索要转赠的会员", ShadowToast.getTextOfLatestToast());

        ((EditText) transfer.findViewById(R.id.etTransferC_words)).setText(stranger[1]);
        Jobs.until(() -> transfer.findViewById(R.id.llTransferC_person).getVisibility() == View.VISIBLE);
        // 51 is more than the 50.00 passed in TotalMoney, so the amount check fails.
        money.setText("51");
        transfer.findViewById(R.id.tvTransferC_submit).performClick();
        assertEquals("转出贡献值数量超限", ShadowToast.getTextOfLatestToast());

        // A valid amount to a member who never joined gets the one-button dialog. The screen stays
        // open and the sender's balance is unchanged.
        money.setText("20");
        transfer.findViewById(R.id.tvTransferC_submit).performClick();
        assertEquals("对方还未开通推广专员", dialogUntil(ONE_MESSAGE));
        assertFalse(transfer.isFinishing());
        assertEquals("50.00", senderMember.get("TiXianYuE").getAsString());
    }

    @Test
    public void aSearchThatFindsNoMemberForgetsTheMemberFoundBefore() {
        String[] found = newUser("0");
        JsonObject foundMember = join(found[0], "10.00", "0.00", "0.00");
        String[] sender = newUser("0");
        join(sender[0], "50.00", "0.00", "0.00");
        logIn(sender);
        ContributionTransferActivity transfer = Robolectric.buildActivity(ContributionTransferActivity.class,
                new Intent().putExtra("TotalMoney", "50.00")).setup().get();
        EditText words = transfer.findViewById(R.id.etTransferC_words);
        words.setText(found[1]);
        Jobs.until(() -> transfer.findViewById(R.id.llTransferC_person).getVisibility() == View.VISIBLE);
        // Searching again for an unknown number shows the not-found toast and drops the member
        // found before. A submit then asks for a search again, and the found member's balance
        // stays 10.00.
        words.setText("13999999999");
        Jobs.until(() -> "该会员不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) transfer.findViewById(R.id.etTransferC_money)).setText("20");
        transfer.findViewById(R.id.tvTransferC_submit).performClick();
        assertEquals("请先搜索要转赠的会员", ShadowToast.getTextOfLatestToast());
        assertEquals("10.00", foundMember.get("TiXianYuE").getAsString());
    }
}
