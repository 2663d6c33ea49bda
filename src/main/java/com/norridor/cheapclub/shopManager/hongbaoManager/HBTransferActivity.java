/*
 * Transfers hongbao to another member: the user finds the recipient by phone number, then submits
 * an amount no larger than the total the caller passed in. Searching (code 1065) and transferring
 * (code 1066) share requestMap and the one dialog. Each request method fills requestMap,
 * doInBackground posts it to the URL picked by the code, and onSuccess routes the response text to
 * the matching parser. A successful search sets touserId, which submit requires; a successful
 * transfer returns RESULT_OK to the caller and closes.
 */
package com.norridor.cheapclub.shopManager.hongbaoManager;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.model.HBTransferModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 鸿包转赠
 */

@ContentView(R.layout.activity_hbtransfer)
public class HBTransferActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ivTransfer_cancel)
    private ImageView ivTransfer_cancel;
    @ViewInject(R.id.etTransfer_money)
    private EditText etTransfer_money;
    @ViewInject(R.id.etTransfer_words)
    private EditText etTransfer_words;
    @ViewInject(R.id.llTransfer_person)
    private LinearLayout llTransfer_person;
    @ViewInject(R.id.ivTransfer_head)
    private ImageView ivTransfer_head;
    @ViewInject(R.id.tvTransfer_name)
    private TextView tvTransfer_name;
    @ViewInject(R.id.tvTransfer_number)
    private TextView tvTransfer_number;
    @ViewInject(R.id.tvTransfer_submit)
    private TextView tvTransfer_submit;

    /**
     * searchWord is the phone number last sent to the search; touserId is the recipient that
     * search found and stays empty until a search returns a member.
     */
    private String searchWord = "", touserId = "";
    /**
     * Whole-number total the user may transfer; submit compares the entered amount against it.
     */
    private int totalMoney = 0;

    @Override
    public void initView(String savedInstanceState) {
        super.initView("鸿包转赠");
        // The TotalMoney extra may carry a fraction, and the int cast truncates it, so "12.8"
        // becomes 12.
        totalMoney = (int) Double.parseDouble(getIntent().getStringExtra("TotalMoney"));
        etTransfer_money.setText("" + totalMoney);
        etTransfer_money.setSelection(etTransfer_money.getText().length());
        // The amount field ends up empty, with the total shown only in its hint, so the user types
        // the amount.
        setEditTextHitTextSize();

        initViewListener();
    }

    private void setEditTextHitTextSize() {
        etTransfer_money.setHint("可转赠的鸿包数量为" + totalMoney);
        etTransfer_money.setText("");
    }

    private void initViewListener() {
        View[] views = {ivTransfer_cancel, tvTransfer_submit};
        for (View v : views) {
            v.setOnClickListener(this);
        }

        etTransfer_words.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Search automatically once a full 11-digit phone number is entered
                if (editable.toString().trim().length() == 11) {
                    searchWord = editable.toString().trim();
                    requestSearchUserDataApi();
                }
            }
        });
        etTransfer_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike the text watcher, the search key sends the raw text without trimming
                    // and whatever its length.
                    searchWord = etTransfer_words.getText().toString();
                    requestSearchUserDataApi();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTransfer_cancel:
                // The cancel icon only clears the phone field; touserId is not reset, so a
                // recipient found earlier still counts for submit.
                etTransfer_words.setText("");
                break;
            case R.id.tvTransfer_submit:
                String transferMoney = etTransfer_money.getText().toString();
                // Checks run in order: recipient found, amount entered, total above zero, amount
                // within total. With totalMoney 12, entering 15 shows the over-limit toast and
                // sends nothing, while entering 12 sends the transfer.
                if (TextUtils.isEmpty(touserId)) {
                    ToastUtils.showAnimToast("请先搜索要转赠的会员");
                } else if (TextUtils.isEmpty(transferMoney)) {
                    ToastUtils.showAnimToast("请输入转赠鸿包数量");
                } else if (totalMoney == 0) {
                    ToastUtils.showAnimToast("待转出的鸿包数量不足");
                } else if (Integer.parseInt(transferMoney) > totalMoney) {
                    ToastUtils.showAnimToast("转出鸿包数量超限");
                } else {
                    requestTransferDataApi(transferMoney);
                }
                break;

        }
    }

    public void requestSearchUserDataApi() {
        // The dialog stays up until getSearchUserInfo or onFailure dismisses it.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("Phone", searchWord);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1065, true);
    }

    public void requestTransferDataApi(String transferMoney) {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        // The sender is the logged-in user id from preferences, and the amount is sent exactly as
        // typed.
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("ToUserID", touserId);
        map.put("SendNum", transferMoney);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1066, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        switch (what) {
            case 1065:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestSearchByPhoneUrl);
                break;
            case 1066:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestTransferHBUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case 1065:
                getSearchUserInfo(result.toString());
                break;
            case 1066:
                getResultInfo(result.toString());
                break;

        }
    }

    @Override
    public void onFailure(int what, int errorCode, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getSearchUserInfo(String string) {
        dialog.dismiss();
        // The previous recipient is cleared before parsing, so a failed or empty search leaves
        // submit blocked until a new search succeeds.
        touserId = "";
        try {
            if (!TextUtils.isEmpty(string)) {

                HBTransferModel myMessage = JsonMananger.jsonToBean(string, HBTransferModel.class);
                if (myMessage != null) {
                    if (myMessage.getStatus() == 1 && myMessage.getData().size() > 0) {
                        llTransfer_person.setVisibility(View.VISIBLE);

                        // Only the first match is used when several members come back. The head
                        // icon path is appended to the server base URL, with a placeholder shown
                        // while it loads.
                        HBTransferModel.DataBean dataBean = myMessage.getData().get(0);
                        Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getF_HeadIcon())
                                .apply(new RequestOptions().placeholder(R.drawable.ic_head)).into(ivTransfer_head);
                        tvTransfer_name.setText(dataBean.getF_RealName());
                        tvTransfer_number.setText(dataBean.getF_Account());
                        touserId = dataBean.getToUserID();
                    } else {
                        ToastUtils.showAnimErrorToast(myMessage.getMessage());
                    }
                }
            }
        } catch (HttpException myException) {
        }
    }

    public void getResultInfo(String string) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(string)) {
                StatusMessage myMessage = JsonMananger.jsonToBean(string, StatusMessage.class);
                if (myMessage != null) {
                    // On success the caller receives RESULT_OK before this screen finishes; a
                    // status other than 1 shows the server's own message and keeps the screen
                    // open.
                    if (myMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(myMessage.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(myMessage.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }

        } catch (HttpException myException) {
            // A HttpException while parsing shows the unusual-request toast instead of the
            // request-failed one.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

}
