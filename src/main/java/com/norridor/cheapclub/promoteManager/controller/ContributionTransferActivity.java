/*
 * Lets the user give part of their contribution balance to another member. The balance arrives as
 * a string extra and is truncated to an int. A phone number typed in the search field is posted to
 * a search endpoint, and the first match fills the recipient card and sets touserId. Submit checks
 * the recipient and the amount against the balance, then posts a transfer. Both requests share
 * requestMap and are told apart by the codes 1065 and 1066, which the background and success
 * callbacks branch on; a successful transfer returns RESULT_OK and closes the screen.
 */
package com.norridor.cheapclub.promoteManager.controller;

import android.content.Context;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contribution_transfer)
public class ContributionTransferActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ivTransferC_cancel)
    private ImageView ivTransferC_cancel;
    @ViewInject(R.id.etTransferC_words)
    private EditText etTransferC_words;
    @ViewInject(R.id.llTransferC_person)
    private LinearLayout llTransferC_person;
    @ViewInject(R.id.ivTransferC_head)
    private ImageView ivTransferC_head;
    @ViewInject(R.id.tvTransferC_name)
    private TextView tvTransferC_name;
    @ViewInject(R.id.tvTransferC_number)
    private TextView tvTransferC_number;
    @ViewInject(R.id.etTransferC_money)
    private EditText etTransferC_money;
    @ViewInject(R.id.tvTransferC_submit)
    private TextView tvTransferC_submit;

    /**
     * Last phone number sent to the search request; it is set just before each search call.
     */
    private String searchWord = "";
    /**
     * Recipient id from the latest search. It is emptied at the start of each search response and
     * refilled only on a match, so submit stays blocked until a search succeeds.
     */
    private String touserId = "";
    /**
     * Whole-number balance that the typed amount is checked against; any fraction in the extra is
     * dropped.
     */
    private int totalMoney = 0;

    @Override
    public void initView(String title) {
        // The title argument is replaced by this screen's fixed title.
        super.initView("贡献值转赠");

        String TotalMoney = getIntent().getStringExtra("TotalMoney");
        // Parsed as a double first so decimal strings are accepted, then cast: "12.8" gives 12. A
        // missing or non-numeric extra makes parseDouble throw.
        totalMoney = (int) Double.parseDouble(TotalMoney);
        etTransferC_money.setText(totalMoney + "");
        // Moves the cursor to the end of the text just set.
        etTransferC_money.setSelection(etTransferC_money.getText().length());
        setEditTextHitTextSize();
        initViewListener();
    }

    /**
     * Puts the balance into the hint and then empties the field, so the value prefilled in
     * initView is cleared and the user starts from a blank amount.
     */
    private void setEditTextHitTextSize() {
        etTransferC_money.setHint("可转赠的贡献值数量为" + totalMoney);
        etTransferC_money.setText("");
    }

    /**
     * Cancel and submit share onClick. The search field starts a lookup either when it reaches
     * eleven characters or on the keyboard's search action.
     */
    private void initViewListener() {
        View[] array = {ivTransferC_cancel, tvTransferC_submit};
        for (View v : array) {
            v.setOnClickListener(this);
        }
        etTransferC_words.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires when the trimmed text is exactly 11 characters, for example on typing the
                // 11th digit; a 12th character, or deleting back to 10, sends nothing.
                if (s.toString().trim().length() == 11) {
                    searchWord = s.toString().trim();
                    requestSearchUserDataApi();
                }
            }
        });
        etTransferC_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike the watcher path, the text is sent untrimmed and at any length.
                    searchWord = etTransferC_words.getText().toString();
                    requestSearchUserDataApi();
                    // Returning true consumes the search action.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ivTransferC_cancel) {
            // Clearing the text leaves touserId and the recipient card as they are; touserId
            // changes only when the next search response arrives.
            etTransferC_words.setText("");

        } else if (i == R.id.tvTransferC_submit) {
            String money = etTransferC_money.getText().toString();
            // Checks run in order and stop at the first failure: recipient, then non-empty amount,
            // then non-zero balance, then the limit. With a balance of 50, entering 60 shows the
            // over-limit toast and entering 50 sends the transfer.
            if (TextUtils.isEmpty(touserId)) {
                ToastUtils.showAnimToast("请先搜索要转赠的会员");
            } else if (TextUtils.isEmpty(money)) {
                ToastUtils.showAnimToast("请输入转赠贡献值数量");
            } else if (totalMoney == 0) {
                ToastUtils.showAnimToast("待转出的贡献值数量不足");
            } else if (Integer.parseInt(money) > totalMoney) {
                ToastUtils.showAnimToast("转出贡献值数量超限");
            } else {
                // The amount goes to the server as the typed string.
                requestTransferDataApi(money);
            }
        }
    }

    /**
     * Shows the progress dialog, which getSearchUserInfo or onFailure later dismisses.
     */
    public void requestSearchUserDataApi() {
        dialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("Phone", searchWord);

        // requestMap is replaced rather than reused, so the background call posts only this
        // request's parameters.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // 1065 is the code doInBackground and onSuccess use to send this call to the phone search
        // URL and its reply to getSearchUserInfo.
        request(1065, true);
    }

    public void requestTransferDataApi(String sendNum) {
        dialog.show();

        Map<String, String> map = new HashMap<>();
        // The sender is the stored user id; the recipient comes from the last successful search.
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("ToUserID", touserId);
        map.put("SendNum", sendNum);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // 1066 sends this call to the transfer URL and its reply to getResultInfo.
        request(1066, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        if (what == 1065) {//搜索
            action.requestPostHttpData(result, requestMap, CommonUrl.requestSearchByPhoneUrl);
        } else if (what == 1066) {//转赠
            action.requestPostHttpData(result, requestMap, CommonUrl.requestDoSendTiXiUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == 1065) {
            getSearchUserInfo(result.toString());
        } else if (what == 1066) {
            getResultInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int what, int responseCode, Object result) {
        // Both requests share this handler, so either failure ends with the same network error
        // toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getSearchUserInfo(String resultJson) {
        dialog.dismiss();
        // Cleared before parsing, so an empty body, a non-success status or a parse error all
        // leave no recipient selected.
        touserId = "";
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                HBTransferModel userModel = JsonMananger.jsonToBean(resultJson, HBTransferModel.class);
                if (userModel != null) {
                    // Only the first entry of the data list is used, even when several members
                    // match.
                    if (userModel.getStatus() == 1 && userModel.getData().size() > 0) {
                        llTransferC_person.setVisibility(View.VISIBLE);

                        HBTransferModel.DataBean dataBean = userModel.getData().get(0);

                        // The icon path is appended to the server base URL, and the default head
                        // image shows while it loads.
                        Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getF_HeadIcon())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.ic_head)).into(ivTransferC_head);
                        tvTransferC_name.setText(dataBean.getF_RealName());
                        tvTransferC_number.setText(dataBean.getF_Account());

                        touserId = dataBean.getToUserID();

                    } else {
                        ToastUtils.showAnimErrorToast(userModel.getMessage());
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    public void getResultInfo(String resultJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                StatusMessage userModel = JsonMananger.jsonToBean(resultJson, StatusMessage.class);
                if (userModel != null) {
                    // Status 1 means the transfer succeeded: the caller receives RESULT_OK and
                    // this screen closes.
                    if (userModel.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(userModel.getMessage());
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        // Any other status shows the server's message in a dialog and keeps the
                        // screen open for another try.
                        showOneDialog(userModel.getMessage());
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
