/*
 * Displays a task's web page from the TaskBean passed in the intent. Once the page has loaded, it
 * offers an accept button only for tasks whose status is "2". Accepting goes through a
 * confirmation dialog, then posts the user id, task id and an order code under request code 1092.
 * doInBackground sends that request, and onSuccess hands the reply to addTaskOrderInfo, which
 * closes the screen on status 1.
 */
package com.norridor.cheapclub.shopManager.taskManager;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseWebContentActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.shopManager.model.TaskListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_task_details)
public class TaskDetailsActivity extends BaseWebContentActivity {
  /**
   * Bound to the web frame and made visible in finishWebLoading.
   */
  @ViewInject(R.id.web_frame_layout)
  private FrameLayout llTaskD_main;

  @ViewInject(R.id.tvTaskD_submit)
  private TextView tvTaskD_submit;

  /**
   * Read from the intent in initView and used again after loading to check status and cost.
   */
  private TaskListModel.DataBean taskBean;
  private SelfTwoButtonDialog conformDialog;

  /**
   * webUrl joins APP_SERVER_SUO_URL with the task's web address; task_id and orderId come from the
   * same bean.
   */
  private String webUrl = "", task_id = "",orderId = "";

  /**
   * Requires a TaskBean serializable extra, which is read at once for the id, order id and web
   * address.
   */
  @Override
  public void initView(String titleName) {
    super.initView("详情");
    taskBean = (TaskListModel.DataBean) getIntent().getSerializableExtra("TaskBean");
    task_id = taskBean.getID();
    orderId = taskBean.getOrderID();
    webUrl = BaseHuiApp.APP_SERVER_SUO_URL + taskBean.getWebaddr();
    showWebViews(webUrl);
  }

  @Override
  public void finishWebLoading() {
    llTaskD_main.setVisibility(View.VISIBLE);
    // Only status "2" gets the accept button. For any other status the button is neither shown nor
    // wired here.
    if (taskBean.getStatus().equals("2")) {
      // The cost in the label comes from getIntegral, formatted by CommonUtils.splitPriceDecimal.
      tvTaskD_submit.setText("消耗" + CommonUtils.splitPriceDecimal(taskBean.getIntegral()) + "鸿包，接受");
      tvTaskD_submit.setVisibility(View.VISIBLE);

      tvTaskD_submit.setOnClickListener(new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
          showConformDialog();
        }
      });
    }
  }

  /**
   * Built once and reused; only the confirm listener is reattached on each show.
   */
  private void showConformDialog() {
    if (conformDialog == null) {
      conformDialog = new SelfTwoButtonDialog(mContext);
      conformDialog.setMessage("请确认是否接受，并消耗相应鸿包？");
      conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
        @Override
        public void onNoClick() {
          conformDialog.dismiss();
        }
      });
    }
    conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
      @Override
      public void onYesClick() {
        conformDialog.dismiss();
        requestReceiveTaskDataApi();
      }
    });
    conformDialog.show();
  }

  // 添加任务订单
  private void requestReceiveTaskDataApi() {
    // The request carries the stored user id, the task id and an OrderCode made by
    // CommonUtils.getOrderIdByTime16 at confirm time.
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("F_UserId", commonPreferences.getUserId());
    hashMap.put("taskID", task_id);
    hashMap.put("OrderCode", CommonUtils.getOrderIdByTime16());
    requestMap = new HashMap<>();
    requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
    request(1092, true);
  }

  @Override
  public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
    // 1092 is the only request code this screen sends or handles.
    if (requestCode == 1092) {
      action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddTaskOrderUrl);
    }
  }

  @Override
  public void onSuccess(int requestCode, Object object) {
    if (requestCode == 1092) {
      addTaskOrderInfo(object.toString());
    }
  }

  @Override
  public void onFailure(int requestCode, int state, Object errorMsg) {
    ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
  }

  /**
   * Status 1 shows a success toast and closes the screen. Other statuses show the server message
   * and leave the screen open so the user can try again.
   */
  private void addTaskOrderInfo(String jsonData) {
    dialog.dismiss();
    try {
      if (!TextUtils.isEmpty(jsonData)) {
        StatusMessage resultModel = JsonMananger.jsonToBean(jsonData, StatusMessage.class);
        if (resultModel != null) {
          if (resultModel.getStatus() == 1) {
            ToastUtils.showAnimSuccessToast("接受成功");
            finish();
          } else {
            ToastUtils.showAnimErrorToast(resultModel.getMessage());
          }
        } else {
          ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
        }
      } else {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
      }
    } catch (HttpException e) {
      ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
    }
  }

}
