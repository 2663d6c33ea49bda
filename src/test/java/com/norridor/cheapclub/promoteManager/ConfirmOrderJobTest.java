/*
 * Tests the screens for promotion orders paid offline by scanning a code, against rows written
 * straight into the store behind StandIn.server(). The order helper builds such a row with a
 * chosen Status, CheckStatus and date; each test adds rows, logs the user in, then opens the list
 * or the detail screen. The list test checks which rows appear and that cancelling one sets its
 * Status to 3 and drops it. The details test checks that submit needs a photo, feeds a generated
 * image back as the gallery result and verifies the stored proof fields.
 */
package com.norridor.cheapclub.promoteManager;

import static com.norridor.cheapclub.Jobs.TWO_MESSAGE;
import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.promoteManager.Members.logIn;
import static com.norridor.cheapclub.promoteManager.Members.newUser;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.promoteManager.controller.ConfirmOrderDetailsActivity;
import com.norridor.cheapclub.promoteManager.controller.ConfirmOrderListActivity;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J36 orders paid offline to the QR code: the list awaiting confirmation, cancel, proof upload. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderJobTest {

    /**
     * Shared by the helper and the tests; rows added here are what the screens are expected to
     * load.
     */
    private final Store store = StandIn.server().store();

    /** A promotion order as PubSort/AddOrderNew makes it in the offline pay mode, with the given states. */
    private JsonObject order(String userId, String status, String checkStatus, String date) {
        JsonObject order = new JsonObject();
        // nextId gives each row its own ID, and OrderCode is built from it, so ID 7 gives PS7.
        order.addProperty("ID", store.nextId("orders", "ID"));
        order.addProperty("F_UserId", userId);
        order.addProperty("OrderCode", "PS" + order.get("ID").getAsString());
        order.addProperty("OrderType", "2");
        order.addProperty("Status", status);
        order.addProperty("CheckStatus", checkStatus);
        order.addProperty("GoodsID", "1");
        order.addProperty("PromoteKind", "new");
        order.addProperty("shopName", "便宜吧自营");
        order.addProperty("MainTitle", "推广专员入门礼包");
        order.addProperty("GoodPrice", "399.00");
        order.addProperty("Nums", "1");
        order.addProperty("payMoney", "399.00");
        // tag is stored as an empty array rather than left absent.
        order.add("tag", new JsonArray());
        order.addProperty("DeliverName", "邮寄");
        order.addProperty("LinkName", "陈推广");
        order.addProperty("WorkOrderPayment", "扫码支付");
        order.addProperty("F_CreateDate", date);
        store.add("orders", order);
        return order;
    }

    @Test
    public void listShowsOrdersAwaitingConfirmationAndCancelsOne() {
        String[] user = newUser("0");
        // Three orders for one user: Status 0 with CheckStatus 0 awaits proof, Status 0 with
        // CheckStatus 1 is under review, and the Status 1 row must not be listed, so the list
        // settles at two rows.
        JsonObject due = order(user[0], "0", "0", "2024-03-02 10:00:00");
        order(user[0], "0", "1", "2024-03-01 10:00:00");
        order(user[0], "1", "", "2024-03-03 10:00:00");
        logIn(user);

        ConfirmOrderListActivity list = Robolectric.buildActivity(ConfirmOrderListActivity.class,
                new Intent().putExtra("TypeFrom", 0)).setup().get();
        RecyclerView orders = list.findViewById(R.id.recycler_view);
        Jobs.until(() -> rows(orders) == 2);
        // The 03-02 order awaiting proof is expected first, ahead of the older one under review.
        assertEquals("待上传凭证", text(row(orders, 0), R.id.tvOrderL_state));
        assertEquals("凭证审核中", text(row(orders, 1), R.id.tvOrderL_state));
        // Only an order still awaiting proof can be cancelled; the row under review hides its
        // cancel button.
        assertEquals(View.GONE, row(orders, 1).findViewById(R.id.tvOrderL_cancel).getVisibility());

        Jobs.pause();
        row(orders, 0).findViewById(R.id.tvOrderL_cancel).performClick();
        // dialogUntil with TWO_MESSAGE returns the text of the two-button prompt once it shows,
        // and confirm accepts it.
        assertEquals("确定要取消此条订单吗？", dialogUntil(TWO_MESSAGE));
        confirm();
        Jobs.until(() -> rows(orders) == 1);
        // Reads the object handed to store.add rather than fetching the row again, so the check
        // depends on the cancel changing that same object to Status 3.
        assertEquals("3", due.get("Status").getAsString());
        // After the cancel, the remaining row, now at position 0, is the one under review.
        assertEquals("凭证审核中", text(row(orders, 0), R.id.tvOrderL_state));
    }

    @Test
    public void proofOfPaymentIsPickedAndUploaded() throws Exception {
        String[] user = newUser("0");
        JsonObject order = order(user[0], "0", "0", "2024-03-02 10:00:00");
        logIn(user);
        // Camera and storage permissions are granted before the screen opens, as for a user who
        // has already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ConfirmOrderDetailsActivity details = Robolectric.buildActivity(ConfirmOrderDetailsActivity.class,
                new Intent().putExtra("OrderId", order.get("ID").getAsString())).setup().get();
        // The detail layout becomes visible once the order named by OrderId has loaded.
        Jobs.until(() -> details.findViewById(R.id.llOrderD_main).getVisibility() == View.VISIBLE);
        assertTrue(text(details, R.id.tvOrderD_status).startsWith("您的订单待上传凭证"));
        Jobs.pause();
        details.findViewById(R.id.tvOrderD_submit).performClick();
        // Submitting with no proof photo is refused with this toast.
        assertEquals("请添加需要上传凭证的照片", ShadowToast.getTextOfLatestToast());

        Jobs.pause();
        details.findViewById(R.id.ivOrderD_ping_zheng).performClick();
        Dialog photos = ShadowDialog.getLatestDialog();
        Jobs.pause();
        photos.findViewById(R.id.photo_gallery).performClick();
        ShadowActivity.IntentForResult album = shadowOf(details).getNextStartedActivityForResult();
        // The gallery pick is started for a result with request code 160, and that same intent is
        // answered below.
        assertEquals(160, album.requestCode);
        // A blank 64 by 48 RGB image is written as a PNG to the app cache, so the gallery result
        // points at a real, readable file.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        ImageIO.write(image, "png", file);
        // Delivers RESULT_OK with the file's URI as the picked photo, which is what the second
        // submit sends.
        shadowOf(details).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Jobs.pause();
        details.findViewById(R.id.tvOrderD_submit).performClick();
        Jobs.until(() -> text(details, R.id.tvOrderD_status).startsWith("您的订单凭证审核中"));
        assertEquals("1", order.get("CheckStatus").getAsString());
        // The stored path is built from the order ID and ends in .jpg, even though the picked file
        // was a PNG.
        assertEquals("/upload/pingzheng/" + order.get("ID").getAsString() + ".jpg", order.get("PingZhengImg").getAsString());
        assertTrue(order.get("PingZhengData").getAsString().length() > 0);
        // Once the order is under review, the bottom action bar is hidden and the screen reports
        // RESULT_OK to whatever opened it.
        assertEquals(View.GONE, details.findViewById(R.id.llOrderD_bottom).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }
}
