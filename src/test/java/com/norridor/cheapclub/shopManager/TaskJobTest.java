/*
 * Robolectric tests for the task flow. A task is listed in TaskListActivity, accepted in
 * TaskDetailsActivity for HB, and then filled in and handed in through TaskAuditActivity. Tests
 * put rows straight into the shared store under "tasks", "taskOrders" and "balances", then drive
 * the activities and check both the screens and the rows those activities changed. task() adds the
 * task, tab() finds a tab's FragmentTaskList by its NameTitle argument and waits for a row count,
 * and details() opens the first available task and finishes its WebView load. details() and tab()
 * need the TaskListActivity to be built first, and the task added before that.
 */
package com.norridor.cheapclub.shopManager;

import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.promoteManager.Members.logIn;
import static com.norridor.cheapclub.promoteManager.Members.newUser;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.shopManager.taskManager.FragmentTaskList;
import com.norridor.cheapclub.shopManager.taskManager.TaskAuditActivity;
import com.norridor.cheapclub.shopManager.taskManager.TaskDetailsActivity;
import com.norridor.cheapclub.shopManager.taskManager.TaskListActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J32 consulting tasks: the two task tabs, accepting a task for HB, handing in the details. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobTest {

    /**
     * The store comes from StandIn.server(). The activities under test load and change these same
     * tables, so tests can seed rows and read back results here.
     */
    private final Store store = StandIn.server().store();

    /** The list of the task tab at position (0 "限时任务", 1 "我的任务"), once it holds rows rows. */
    private RecyclerView tab(TaskListActivity tasks, int position, int rows) {
        // If no fragment has the wanted title, fragment stays null and the next findViewById call
        // fails the test.
        FragmentTaskList fragment = null;
        for (Fragment candidate : tasks.getSupportFragmentManager().getFragments()) {
            // Tabs are matched by the "NameTitle" argument, not by their order in the fragment
            // manager. Position 0 maps to "限时任务" and any other value to "我的任务". If several match,
            // the last one wins.
            if (candidate instanceof FragmentTaskList && candidate.getArguments().getString("NameTitle")
                    .equals(position == 0 ? "限时任务" : "我的任务")) {
                fragment = (FragmentTaskList) candidate;
            }
        }
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The check is for an exact count. For example, tab(tasks, 1, 0) passes only once "我的任务"
        // has loaded and shows no rows.
        Jobs.until(() -> rows(list) == rows);
        return list;
    }

    /**
     * integral is the HB cost of accepting. With "25", the button reads "消耗25鸿包，接受" and a 100.00
     * balance drops to 75.00.
     */
    private JsonObject task(String integral) {
        JsonObject task = new JsonObject();
        task.addProperty("ID", store.nextId("tasks", "ID"));
        // Appending the new ID keeps every title distinct, so the title assertion in details()
        // identifies this task.
        task.addProperty("Title", "企业社保咨询" + task.get("ID").getAsString());
        task.addProperty("Bounty", "60.00");
        task.addProperty("Integral", integral);
        task.addProperty("F_CreateDate", "2030-01-01 09:00:00");
        store.add("tasks", task);
        return task;
    }

    /** Opens the task's page from the first row of the available tasks and lets the page finish loading. */
    private TaskDetailsActivity details(TaskListActivity tasks, JsonObject task) {
        // Waits until the available tab lists every row in "tasks", then requires row 0 to be the
        // given task. Each test therefore adds just one task.
        RecyclerView available = tab(tasks, 0, store.table("tasks").size());
        assertEquals(task.get("Title").getAsString(), text(row(available, 0), R.id.tvTaskL_title));
        assertEquals("接受", text(row(available, 0), R.id.tvTaskL_submit));
        Jobs.pause();
        row(available, 0).findViewById(R.id.tvTaskL_submit).performClick();
        // The list starts the details page for a result, so the Intent comes from the for-result
        // queue, not getNextStartedActivity.
        ShadowActivity.IntentForResult next = shadowOf(tasks).getNextStartedActivityForResult();
        assertEquals(TaskDetailsActivity.class.getName(), next.intent.getComponent().getClassName());

        // The page is built from the captured Intent so it gets the same extras the list put on
        // it.
        TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class, next.intent).setup().get();
        WebView web = details.findViewById(R.id.web_content);
        String url = BaseHuiApp.APP_SERVER_SUO_URL + "/App_Ashx/Views/taskDetail.html?ID=" + task.get("ID").getAsString();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand
        // with the expected URL. This runs the page's after-load step.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return details;
    }

    @Test
    public void taskIsAcceptedForHbThenItsDetailsAreHandedIn() throws Exception {
        // The user starts with 100.00 HB. Accepting the 25-integral task must leave 75.00, which
        // is checked further on.
        String[] user = newUser("100.00");
        logIn(user);
        JsonObject task = task("25");
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class,
                new Intent().putExtra("Tittle", "企业咨询服务")).setup().get();
        assertEquals("企业咨询服务", text(tasks, R.id.tv_top_center));
        // "我的任务" must load empty before the task is accepted.
        tab(tasks, 1, 0);

        TaskDetailsActivity details = details(tasks, task);
        assertEquals("消耗25鸿包，接受", text(details, R.id.tvTaskD_submit));
        Jobs.pause();
        details.findViewById(R.id.tvTaskD_submit).performClick();
        confirm();
        Jobs.until(details::isFinishing);
        assertEquals("接受成功", ShadowToast.getTextOfLatestToast());
        // The order is found by user ID only. This works because the user is new and has exactly
        // this one order.
        JsonObject order = store.findOne("taskOrders", "F_UserId", user[0]);
        assertEquals(task.get("ID").getAsString(), order.get("TaskID").getAsString());
        assertEquals("75.00", store.findOne("balances", "F_UserId", user[0]).get("HBYuE").getAsString());

        // A fresh list, built without a title extra, now shows the accepted task under "我的任务". Its
        // button changes to "上传信息".
        TaskListActivity again = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        RecyclerView mine = tab(again, 1, 1);
        assertEquals("上传信息", text(row(mine, 0), R.id.tvTaskL_submit));
        Jobs.pause();
        row(mine, 0).findViewById(R.id.tvTaskL_submit).performClick();
        Intent auditIntent = shadowOf(again).getNextStartedActivityForResult().intent;
        // The audit page is keyed by the order's ID, not the task's.
        assertEquals(order.get("ID").getAsString(), auditIntent.getStringExtra("OrderId"));

        // Mounted external storage and camera and storage permissions are set before the audit
        // page is built and the image slot is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TaskAuditActivity audit = Robolectric.buildActivity(TaskAuditActivity.class, auditIntent).setup().get();
        // The main layout only becomes visible once the order has loaded, so taps before this
        // point could hit an empty form.
        Jobs.until(() -> audit.findViewById(R.id.llTaskA_main).getVisibility() == View.VISIBLE);
        Jobs.pause();
        audit.findViewById(R.id.ivTaskA_image2).performClick();
        Jobs.pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery).performClick();
        ImageView slot = audit.findViewById(R.id.ivTaskA_image2);
        // The current drawable is kept before the result comes in, so the wait below can tell the
        // picked image apart from what the slot showed before.
        Object placeholder = slot.getDrawable();
        ShadowActivity.IntentForResult gallery = shadowOf(audit).getNextStartedActivityForResult();
        // 160 is the request code the gallery pick is started with, and receiveResult hands it
        // back.
        assertEquals(160, gallery.requestCode);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        // A real 80×60 PNG is written to the cache directory so the page has a file it can decode
        // from the returned Uri.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(audit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Done only when the slot holds a BitmapDrawable that is not the earlier object.
        Jobs.until(() -> slot.getDrawable() instanceof BitmapDrawable && slot.getDrawable() != placeholder);

        ((EditText) audit.findViewById(R.id.etTaskA_name)).setText("赵咨询");
        ((EditText) audit.findViewById(R.id.etTaskA_code)).setText("440305198805051234");
        ((EditText) audit.findViewById(R.id.etTaskA_phone)).setText("13712345678");
        Jobs.pause();
        audit.findViewById(R.id.tvTaskA_submit).performClick();
        confirm();
        Jobs.until(audit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(audit).getResultCode());
        // The checks run on the order object fetched earlier, without reading the store again.
        // After hand-in its Type is "3" and the entered name is stored.
        assertEquals("3", order.get("Type").getAsString());
        assertEquals("赵咨询", order.get("UserName").getAsString());
        // Only slot 2 was filled, so ImgOne stays empty. ImgTwo is the path built from the order
        // ID with the "_2.jpg" suffix, and its image data is not empty.
        assertEquals("", order.get("ImgOne").getAsString());
        assertEquals("/upload/task/" + order.get("ID").getAsString() + "_2.jpg", order.get("ImgTwo").getAsString());
        assertTrue(order.get("ImgTwoData").getAsString().length() > 0);
    }

    @Test
    public void acceptingNeedsEnoughHb() {
        // 5.00 HB is below the task's 25, so acceptance must be refused after the confirmation.
        String[] user = newUser("5.00");
        logIn(user);
        JsonObject task = task("25");
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        TaskDetailsActivity details = details(tasks, task);
        Jobs.pause();
        details.findViewById(R.id.tvTaskD_submit).performClick();
        confirm();
        toastUntil("鸿包余额不足");
        // A refused acceptance leaves the page open and adds no order for the user.
        assertFalse(details.isFinishing());
        assertTrue(store.findAll("taskOrders", "F_UserId", user[0]).isEmpty());
    }

    @Test
    public void detailsNeedANameAndAFailedReviewShowsItsReason() {
        String[] user = newUser("0");
        logIn(user);
        // An open order (Type "0") is put in directly, without going through acceptance, to test
        // the audit form alone.
        JsonObject open = new JsonObject();
        open.addProperty("ID", store.nextId("taskOrders", "ID"));
        open.addProperty("F_UserId", user[0]);
        open.addProperty("TaskID", "1");
        open.addProperty("Type", "0");
        store.add("taskOrders", open);
        TaskAuditActivity audit = Robolectric.buildActivity(TaskAuditActivity.class,
                new Intent().putExtra("OrderId", open.get("ID").getAsString())).setup().get();
        Jobs.until(() -> audit.findViewById(R.id.llTaskA_main).getVisibility() == View.VISIBLE);
        ((EditText) audit.findViewById(R.id.etTaskA_phone)).setText("13712345678");
        Jobs.pause();
        audit.findViewById(R.id.tvTaskA_submit).performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());

        JsonObject failed = new JsonObject();
        failed.addProperty("ID", store.nextId("taskOrders", "ID"));
        failed.addProperty("F_UserId", user[0]);
        failed.addProperty("TaskID", "2");
        // Type "2" is a failed review. The page then labels its button "审核失败" and shows the
        // Remarks text after the string resource and "\n失败原因：".
        failed.addProperty("Type", "2");
        failed.addProperty("UserName", "钱失败");
        failed.addProperty("Phone", "13700000001");
        failed.addProperty("Remarks", "截图不清晰");
        store.add("taskOrders", failed);
        TaskAuditActivity reviewed = Robolectric.buildActivity(TaskAuditActivity.class,
                new Intent().putExtra("OrderId", failed.get("ID").getAsString())).setup().get();
        Jobs.until(() -> reviewed.findViewById(R.id.llTaskA_main).getVisibility() == View.VISIBLE);
        assertEquals("审核失败", text(reviewed, R.id.tvTaskA_submit));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.introduce_order_task_fail) + "\n失败原因：截图不清晰",
                text(reviewed, R.id.tvTaskA_instruction));
        // The stored UserName is filled back into the name field of the reviewed order.
        assertEquals("钱失败", text(reviewed, R.id.etTaskA_name));
    }
}
