/*
 * Robolectric tests for paying a merchant order by picking a QR image in CaptureActivity.
 * merchantOrder seeds an open "payOrders" row, image() renders the order ID as a QR PNG, and
 * scan() answers the scanner's album pick with that file. A decoded ID goes to
 * PaymentOrderActivity as "ScanningCode". Paying moves the order's Status from "0" to "1" and
 * spends HB. PaymentFinishActivity then moves it to "2". The order rows and balances live in the
 * shared store, which tests change directly to force the refusal paths.
 */
package com.norridor.cheapclub.zxing;

import static com.norridor.cheapclub.Jobs.ONE_MESSAGE;
import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.promoteManager.Members.logIn;
import static com.norridor.cheapclub.promoteManager.Members.newUser;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.promoteManager.Members;
import com.norridor.cheapclub.shopManager.hongbaoManager.PaymentFinishActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.PaymentOrderActivity;
import com.norridor.cheapclub.zxing.activity.CaptureActivity;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** J33 pay a merchant by scanning its QR code: picked image → order → HB part → confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayJobTest {

    /**
     * The activities read and update these same tables, so tests seed orders here and check Status
     * and HBYuE afterwards.
     */
    private final Store store = StandIn.server().store();

    /** Adds an open merchant order to the stand-in; returns its id (the content of its QR code). */
    private JsonObject merchantOrder(String money, String maxHb) {
        JsonObject order = new JsonObject();
        order.addProperty("ID", store.nextId("payOrders", "ID"));
        // The page shows this code as "订单编号：XX" followed by the ID.
        order.addProperty("OrderCode", "XX" + order.get("ID").getAsString());
        order.addProperty("ShopName", "楼兰便利店");
        order.addProperty("ShopAddr", "深圳市南山区科技园南路20号");
        order.addProperty("MendianImg", "");
        order.addProperty("OrderMoney", money);
        order.addProperty("MaxHB", maxHb);
        // "0" is an unpaid order. It is "1" after the pay tap and "2" after the finish tap, and a
        // "2" order is refused as already paid.
        order.addProperty("Status", "0");
        store.add("payOrders", order);
        return order;
    }

    /** A PNG file of the QR code of the text (or a blank image when text is null), as a file Uri. */
    private static Uri image(String text) throws IOException, WriterException {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // new BitMatrix(300) has no bits set, so a null text gives an all-white image with nothing
        // to decode.
        BitMatrix matrix = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set bits become black pixels and clear bits white, matching the 300×300 image
                // one to one.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // nanoTime makes each call write a new file, so images from earlier calls are never
        // overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr_" + System.nanoTime() + ".png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /**
     * Depth-first search that returns the first Button in the view tree, or null. scan() relies on
     * the album button being the first Button under the decor view.
     */
    private static Button albumButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = albumButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the scanner, picks the image from the album and returns the scanner. */
    private CaptureActivity scan(Uri picked) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        albumButton(capture.getWindow().getDecorView()).performClick();
        // The album is opened for a result, and the check below makes sure it is a pick Intent.
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Members.forgetStarted(capture);
        // The picked file Uri comes back as the result data. The scanner decodes it while handling
        // the result, so by the time scan() returns it has either moved on or shown a toast.
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return capture;
    }

    @Test
    public void scannedMerchantCodeIsPaidWithHbThenConfirmed() throws Exception {
        String[] user = newUser("20.00");
        logIn(user);
        JsonObject order = merchantOrder("100.00", "30.00");
        String orderId = order.get("ID").getAsString();

        CaptureActivity capture = scan(image(orderId));
        // A decoded code makes the scanner finish itself and start the payment page with the
        // decoded text as "ScanningCode".
        assertTrue(capture.isFinishing());
        Intent intent = next(capture, PaymentOrderActivity.class);
        assertEquals(orderId, intent.getStringExtra("ScanningCode"));

        PaymentOrderActivity pay = Robolectric.buildActivity(PaymentOrderActivity.class, intent).setup().get();
        Jobs.until(() -> pay.findViewById(R.id.llPaymentO_main).getVisibility() == View.VISIBLE);
        assertEquals("订单编号：XX" + orderId, text(pay, R.id.tvPaymentO_code));
        assertEquals("100.00元", text(pay, R.id.tvPaymentO_price));
        assertEquals("20.00鸿包", text(pay, R.id.tvPaymentO_hbao));
        // 100.00 less the 20.00 HB used gives 80.00. The full 20.00 balance is under the 30.00
        // cap, so all of it is spent.
        assertEquals("80.00元", text(pay, R.id.tvPaymentO_money));

        Jobs.pause();
        pay.findViewById(R.id.tvPaymentO_pay).performClick();
        Jobs.until(pay::isFinishing);
        Intent finishIntent = next(pay, PaymentFinishActivity.class);
        // After paying, the order is "1" and the HB balance is 0.00. Final confirmation still
        // waits for the finish page.
        assertEquals("1", order.get("Status").getAsString());
        assertEquals("0.00", store.findOne("balances", "F_UserId", user[0]).get("HBYuE").getAsString());

        PaymentFinishActivity finish = Robolectric.buildActivity(PaymentFinishActivity.class, finishIntent).setup().get();
        assertEquals("80.00元", text(finish, R.id.tvPayment_money));
        Jobs.pause();
        finish.findViewById(R.id.tvPayment_finish).performClick();
        Jobs.until(finish::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Only the finish tap moves the order to "2" and shows "支付成功".
        assertEquals("2", order.get("Status").getAsString());
    }

    @Test
    public void imageWithoutACodeStaysOnTheScanner() throws Exception {
        logIn(newUser("0"));
        CaptureActivity capture = scan(image(null));
        // A blank image gives the "未识别到二维码" toast. The scanner stays open and starts no other
        // activity.
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    @Test
    public void paidOrderAndChangedHbAreRefused() {
        String[] user = newUser("50.00");
        logIn(user);
        JsonObject paid = merchantOrder("30.00", "30.00");
        // The stored row is set to "2" before the page opens, so loading it gives "该订单已支付". The
        // controller is not kept because only the toast is checked.
        paid.addProperty("Status", "2");
        Robolectric.buildActivity(PaymentOrderActivity.class,
                new Intent().putExtra("ScanningCode", paid.get("ID").getAsString())).setup();
        toastUntil("该订单已支付");

        JsonObject order = merchantOrder("100.00", "30.00");
        PaymentOrderActivity pay = Robolectric.buildActivity(PaymentOrderActivity.class,
                new Intent().putExtra("ScanningCode", order.get("ID").getAsString())).setup().get();
        Jobs.until(() -> pay.findViewById(R.id.llPaymentO_main).getVisibility() == View.VISIBLE);
        // The page has loaded with a 50.00 balance, capped at 30 HB. Lowering the balance to 10.00
        // before the tap makes the pay step see a changed HB amount.
        store.findOne("balances", "F_UserId", user[0]).addProperty("HBYuE", "10.00");
        Jobs.pause();
        pay.findViewById(R.id.tvPaymentO_pay).performClick();
        // The change is refused through a dialog. The page stays open, the order stays "0", and
        // the balance is not touched.
        assertEquals("可用鸿包已变动，请重新扫码支付", dialogUntil(ONE_MESSAGE));
        assertFalse(pay.isFinishing());
        assertEquals("0", order.get("Status").getAsString());
        assertEquals("10.00", store.findOne("balances", "F_UserId", user[0]).get("HBYuE").getAsString());
    }
}
