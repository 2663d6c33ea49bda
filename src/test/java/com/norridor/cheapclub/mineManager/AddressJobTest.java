/*
 * Tests the address list in its order-picker mode (TypeFrom 2) and the form for adding and editing
 * an address. The addresses are written straight into the StandIn store for a member made with
 * WalletJobTest.newMember. openPicker opens the list and waits for the expected row count; each
 * test then taps rows or buttons, fills the form, and checks the toast or dialog text and the
 * stored rows. Robolectric does not run the screens that get started, so the tests build each form
 * from the started intent and hand its result back to the picker themselves.
 */
package com.norridor.cheapclub.mineManager;

import static com.norridor.cheapclub.mineManager.WalletJobTest.chooseArea;
import static com.norridor.cheapclub.mineManager.WalletJobTest.click;
import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.mineManager.WalletJobTest.newMember;
import static com.norridor.cheapclub.mineManager.WalletJobTest.rowView;
import static com.norridor.cheapclub.mineManager.WalletJobTest.rows;
import static com.norridor.cheapclub.mineManager.WalletJobTest.tapRow;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.mineManager.controller.AddressActivity;
import com.norridor.cheapclub.mineManager.controller.AddressEditActivity;
import com.norridor.cheapclub.mineManager.model.AddressListModel;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J42: the address picker of the order screens, adding and editing an address. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    /** Adds an address of the user; returns its id. */
    static String addAddress(String userId, String name, int isDefault) {
        // Writes the row directly into the store's "addresses" table, so the app sees it on its
        // next request without going through the form.
        Store store = StandIn.server().store();
        JsonObject address = new JsonObject();
        address.addProperty("ID", store.nextId("addresses", "ID"));
        address.addProperty("F_UserId", userId);
        address.addProperty("LinkName", name);
        address.addProperty("LinkPhone", "13712345678");
        address.addProperty("Sheng", "山东省");
        address.addProperty("Shi", "青岛市");
        address.addProperty("Qu", "市南区");
        address.addProperty("Address", "香港中路" + address.get("ID").getAsString() + "号");
        // DefaultMark 1 marks the member's default address, 0 an ordinary one.
        address.addProperty("DefaultMark", isDefault);
        store.add("addresses", address);
        return address.get("ID").getAsString();
    }

    /** The picker as an order screen opens it, with the user's addresses shown. */
    private static AddressActivity openPicker(int count) {
        // TypeFrom 2 opens the list as the order screens do. Rows are not shown right after setup,
        // so the helper waits until the count matches.
        AddressActivity picker = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("TypeFrom", 2)).setup().get();
        Jobs.until(() -> rows(picker, R.id.rvAddress_list) == count);
        return picker;
    }

    @Test
    public void pickerReturnsTheChosenAddressDefaultFirst() {
        String userId = newMember("0.00", "0.00");
        // The default address is added second. Finding it in row 0 shows that the list puts the
        // default first rather than following insertion order.
        addAddress(userId, "刘一", 0);
        String defaultId = addAddress(userId, "陈二", 1);
        AddressActivity picker = openPicker(2);
        RecyclerView list = picker.findViewById(R.id.rvAddress_list);

        // In picker mode a row tap finishes the screen and returns that row as the serializable
        // "AddressBean" extra.
        tapRow(list, 0);
        assertTrue(picker.isFinishing());
        AddressListModel.DataBean chosen = (AddressListModel.DataBean) shadowOf(picker).getResultIntent().getSerializableExtra("AddressBean");
        assertEquals(defaultId, chosen.getID());
        // getAddrDetail joins province, city, district and street, for example 山东省 + 青岛市 + 市南区 +
        // 香港中路<ID>号.
        assertEquals("山东省青岛市市南区香港中路" + defaultId + "号", chosen.getAddrDetail());
        assertEquals(1, chosen.getDefaultMark());
    }

    @Test
    public void pickerRefusesToDelete() {
        String userId = newMember("0.00", "0.00");
        String id = addAddress(userId, "刘一", 1);
        AddressActivity picker = openPicker(1);
        Jobs.pause();
        // The delete control is clickable in picker mode, but it only opens the one-button dialog,
        // and the stored address stays.
        rowView(picker.findViewById(R.id.rvAddress_list), 0).findViewById(R.id.llAddress_delete).performClick();
        assertEquals("选择收货地址时不可进行删除操作", dialogUntil(com.norridor.huibase.R.id.huibase_tv_one_message));
        assertEquals(1, StandIn.server().store().findAll("addresses", "ID", id).size());
    }

    @Test
    public void newDefaultAddressAddedThroughTheForm() {
        String userId = newMember("0.00", "0.00");
        String oldId = addAddress(userId, "刘一", 1);
        AddressActivity picker = openPicker(1);
        Jobs.pause();
        // The top-right icon starts the form for a new address with TypeFrom 1. The test then
        // builds the form from that same intent.
        picker.findViewById(R.id.iv_top_right).performClick();
        ShadowActivity.IntentForResult next = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(AddressEditActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.intent.getIntExtra("TypeFrom", 0));

        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, next.intent).setup().get();
        ((EditText) edit.findViewById(R.id.etAddress_name)).setText("周三");
        ((EditText) edit.findViewById(R.id.etAddress_phone)).setText("13811112222");
        ((EditText) edit.findViewById(R.id.etAddress_detail)).setText("深南大道1号");
        click(edit, R.id.tvAddress_area);
        ShadowActivity.IntentForResult area = shadowOf(edit).getNextStartedActivityForResult();
        // The area chooser never runs here, so its result is delivered by hand with the intent
        // that chooseArea builds. The form then shows the three parts joined.
        shadowOf(edit).receiveResult(area.intent, Activity.RESULT_OK, chooseArea(area.intent, "广东省", "深圳市", "福田区"));
        assertEquals("广东省深圳市福田区", text(edit, R.id.tvAddress_area));

        click(edit, R.id.tvAddress_submit);
        Jobs.until(edit::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Store store = StandIn.server().store();
        List<JsonObject> addresses = store.findAll("addresses", "F_UserId", userId);
        // The new address is the member's second stored row and carries DefaultMark 1, and the old
        // default now has 0.
        JsonObject added = addresses.get(1);
        assertEquals("周三", added.get("LinkName").getAsString());
        assertEquals("福田区", added.get("Qu").getAsString());
        assertEquals(1, added.get("DefaultMark").getAsInt());
        assertEquals(0, store.findOne("addresses", "ID", oldId).get("DefaultMark").getAsInt());

        // The picker reloads only when it receives the form's result, so the test delivers
        // RESULT_OK and waits for the second row.
        shadowOf(picker).receiveResult(next.intent, Activity.RESULT_OK, null);
        Jobs.until(() -> rows(picker, R.id.rvAddress_list) == 2);
    }

    @Test
    public void addressEditedThenFormChecks() {
        String userId = newMember("0.00", "0.00");
        String id = addAddress(userId, "刘一", 1);
        AddressActivity picker = openPicker(1);
        Jobs.pause();
        rowView(picker.findViewById(R.id.rvAddress_list), 0).findViewById(R.id.llAddress_edit).performClick();
        Intent next = shadowOf(picker).getNextStartedActivityForResult().intent;
        // A row's edit control opens the same form with TypeFrom 2, filled from the stored
        // address, area included.
        assertEquals(2, next.getIntExtra("TypeFrom", 0));

        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, next).setup().get();
        assertEquals("山东省青岛市市南区", text(edit, R.id.tvAddress_area));
        EditText detail = edit.findViewById(R.id.etAddress_detail);
        detail.setText("");
        click(edit, R.id.tvAddress_submit);
        // Each submit shows the toast of the first failing check, in the order name, phone,
        // detail. Here only detail is empty; next the phone is also short, so its toast wins; then
        // the name is also empty and its toast wins.
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etAddress_phone)).setText("1381111");
        click(edit, R.id.tvAddress_submit);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etAddress_name)).setText("");
        click(edit, R.id.tvAddress_submit);
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.etAddress_name)).setText("刘一一");
        ((EditText) edit.findViewById(R.id.etAddress_phone)).setText("13811112222");
        // With all three fields valid the form saves. The area was left alone, so Qu keeps its
        // stored value.
        detail.setText("东海西路5号");
        click(edit, R.id.tvAddress_submit);
        toastUntil("修改成功");
        assertTrue(edit.isFinishing());
        JsonObject stored = StandIn.server().store().findOne("addresses", "ID", id);
        assertEquals("刘一一", stored.get("LinkName").getAsString());
        assertEquals("东海西路5号", stored.get("Address").getAsString());
        assertEquals("市南区", stored.get("Qu").getAsString());
    }

    @Test
    public void addressDeletedFromTheEditForm() {
        String userId = newMember("0.00", "0.00");
        String keptId = addAddress(userId, "刘一", 1);
        addAddress(userId, "陈二", 0);
        AddressActivity picker = openPicker(2);
        Jobs.pause();
        // Row 1 is the non-default address, because the default is listed first. The form opened
        // for an existing address shows the "删除" text at top right.
        rowView(picker.findViewById(R.id.rvAddress_list), 1).findViewById(R.id.llAddress_edit).performClick();
        Intent next = shadowOf(picker).getNextStartedActivityForResult().intent;

        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, next).setup().get();
        assertTrue(edit.findViewById(R.id.tv_top_right).isShown());
        assertEquals("删除", text(edit, R.id.tv_top_right));
        click(edit, R.id.tv_top_right);
        assertEquals("确定删除地址信息？", dialogUntil(com.norridor.huibase.R.id.huibase_tv_two_message));
        // Clicking huibase_tv_two_no in the confirmation dialog removes the address: the form
        // finishes and only the default address is left.
        ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.huibase_tv_two_no).performClick();
        Jobs.until(edit::isFinishing);
        List<JsonObject> left = StandIn.server().store().findAll("addresses", "F_UserId", userId);
        assertEquals(1, left.size());
        assertEquals(keptId, left.get(0).get("ID").getAsString());

        // As in the add test, the picker reloads only after it gets the form's result.
        shadowOf(picker).receiveResult(next, Activity.RESULT_OK, null);
        Jobs.until(() -> rows(picker, R.id.rvAddress_list) == 1);
    }
}
