/*
 * Shows a withdrawal form that moves money from the balance passed in the starting intent to a
 * bank card or Alipay account. On start it shows the loading dialog and fires request 1055 for the
 * user's cards and request 1063 for the withdrawal rules. Each reply fills part of the screen: the
 * first card becomes the target, and the rules set the minimum, the notes and the field hint. A
 * text watcher normalizes the typed amount and flags amounts above the balance, and submit checks
 * card, amount, minimum, that flag and the multiple-of-100 rule before posting request 1064. The
 * request code links each request method to its URL in doInBackground and its parser in onSuccess,
 * and a server status of 1 closes the screen with RESULT_OK.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.model.BankListModel;
import com.norridor.cheapclub.mineManager.model.WithdrawalSettingModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_withdrawal)
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llWithdrawal_main)
    private LinearLayout llWithdrawal_main;
    @ViewInject(R.id.tvWithdrawal_total)
    private TextView tvWithdrawal_total;
    @ViewInject(R.id.tvWithdrawal_left)
    private TextView tvWithdrawal_left;
    @ViewInject(R.id.tvWithdrawal_right)
    private TextView tvWithdrawal_right;
    @ViewInject(R.id.tvWithdrawal_number)
    private TextView tvWithdrawal_number;
    @ViewInject(R.id.llWithdrawal_bank)
    private LinearLayout llWithdrawal_bank;
    @ViewInject(R.id.ivWithdrawal_name)
    private ImageView ivWithdrawal_name;
    @ViewInject(R.id.tvWithdrawal_bank)
    private TextView tvWithdrawal_bank;

    @ViewInject(R.id.etWithdrawal_money)
    private EditText etWithdrawal_money;
    @ViewInject(R.id.ivWithdrawal_clear)
    private ImageView ivWithdrawal_clear;
    @ViewInject(R.id.tvWithdrawal_all)
    private TextView tvWithdrawal_all;
    @ViewInject(R.id.llWithdrawal_choose_money)
    private LinearLayout llWithdrawal_choose_money;

    @ViewInject(R.id.llWithdrawal_tixian_money)
    private LinearLayout llWithdrawal_tixian_money;
    @ViewInject(R.id.tvWithdrawal_text3)
    private TextView tvWithdrawal_text3;
    @ViewInject(R.id.llWithdrawal_text3)
    private LinearLayout llWithdrawal_text3;
    @ViewInject(R.id.llWithdrawal_text4)
    private LinearLayout llWithdrawal_text4;
    @ViewInject(R.id.tvWithdrawal_text1)
    private TextView tvWithdrawal_text1;
    @ViewInject(R.id.tvWithdrawal_text2)
    private TextView tvWithdrawal_text2;
    @ViewInject(R.id.tvWithdrawal_text4)
    private TextView tvWithdrawal_text4;
    @ViewInject(R.id.tvWithdrawal_transfinite)
    private TextView tvWithdrawal_transfinite;
    @ViewInject(R.id.tvWithdrawal_remain)
    private TextView tvWithdrawal_remain;

    @ViewInject(R.id.tvWithdrawal_submit)
    private TextView tvWithdrawal_submit;
    /**
     * Created on first use and then reused, so each call replaces its message and button listener.
     */
    private SelfOneButtonDialog resultDialog;

    /**
     * Whole-yuan values: the balance from the intent and the minimum from the settings reply, both
     * truncated, so "99.80" becomes 99.
     */
    private int totalMoney = 0,minMoney = 0;
    /**
     * Largest amount shown in the hint, which is the balance rounded down to hundreds.
     */
    private int ketiMoney = 0;
    /**
     * Set by the text watcher whenever the amount's whole part exceeds totalMoney; submit refuses
     * while it is true.
     */
    private boolean isTransfinite = false;
    /**
     * Stays empty until setBankInformation applies a card; submit rejects an empty value, and the
     * value is sent as BankID.
     */
    private String bankId = "",etMoney = "";
    /**
     * typeFrom comes from the intent and is passed on to the record screen, and a value of 1 adds
     * type "3" to the withdrawal request; typeChoose records which of the two option buttons was
     * pressed last (1 left, 2 right).
     */
    private int typeFrom = 0,typeChoose = 0;
    private Intent intent = null;

    @Override
    public void initView(String title) {
        // The title argument is ignored and the page title is fixed here.
        super.initView("提现");

        tv_top_right.setText("提现记录");
        tv_top_right.setVisibility(View.VISIBLE);
        typeFrom = getIntent().getIntExtra("TypeFrom",0);
        tvWithdrawal_total.setText(getIntent().getStringExtra("TotalMoney"));
        // The displayed balance keeps the text as given, while the comparison value drops the
        // fraction, e.g. "1234.56" is shown as is and compared as 1234.
        totalMoney = (int)Double.parseDouble(getIntent().getStringExtra("TotalMoney"));

        initViewListener();
        // Starts the two loading requests; the main form stays hidden until the settings reply
        // succeeds.
        onLoadDataRefresh();

    }

    private void initViewListener() {
        // All listed views share this activity as their click listener, and onClick tells them
        // apart by id.
        View[] viewArray = {tv_top_right,tvWithdrawal_left,tvWithdrawal_right,llWithdrawal_bank,ivWithdrawal_clear,
        tvWithdrawal_all,tvWithdrawal_submit};
        for (View view : viewArray) {
            view.setOnClickListener(this);
        }
    }

    private void initEditMoneyListener() {
        // Registered from onLoadData, which runs once from initView, so only one watcher is
        // attached.
        etWithdrawal_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String temp = s.toString();
            }

            // Keeps at most two decimals and normalizes a leading "." or "0"
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // Calling setText inside the watcher fires it again with the shortened
                        // text, which then passes the checks; the cursor moves to the end so
                        // typing continues after the last digit. E.g. "12.345" becomes "12.34".
                        etWithdrawal_money.setText(s);
                        etWithdrawal_money.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    // A lone "." becomes "0." with the cursor after it.
                    s = "0" + s;
                    etWithdrawal_money.setText(s);
                    etWithdrawal_money.setSelection(2);
                }
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // A leading zero may only be followed by a dot, so "05" is cut back to "0"
                    // while "0.5" is kept.
                    if ((!s.toString().substring(1, 2).equals("."))) {
                        etWithdrawal_money.setText(s.subSequence(0, 1));
                        etWithdrawal_money.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field again rather than s, because the normalizing in onTextChanged
                // may have replaced the text.
                String content = etWithdrawal_money.getText().toString();
                if (content.equals("")) {
                    ivWithdrawal_clear.setVisibility(View.INVISIBLE);
                    tvWithdrawal_transfinite.setVisibility(View.GONE);
                } else {
                    ivWithdrawal_clear.setVisibility(View.VISIBLE);
                    // Only whole parts are compared: with a balance of 500, "500.99" counts as
                    // within the limit and "501" does not.
                    if ((int) Double.parseDouble(content) > totalMoney) {
                        isTransfinite = true;
                        tvWithdrawal_transfinite.setVisibility(View.VISIBLE);
                    } else {
                        isTransfinite = false;
                        tvWithdrawal_transfinite.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // isCanClick guards the navigation and submit taps; the option buttons and the clear
            // and all actions skip it.
            case R.id.tv_top_right:
                if (CheapClubApp.isCanClick()) {
                    intent = new Intent(mContext, WithdrawalRecordActivity.class);
                    intent.putExtra("TypeFrom",typeFrom);
                    startActivity(intent);
                }
                break;
            case R.id.tvWithdrawal_left:
                // The two option buttons swap their styling so that one looks selected at a time.
                typeChoose = 1;
                tvWithdrawal_left.setBackgroundResource(R.drawable.rounded_default_5);
                tvWithdrawal_left.setTextColor(getResources().getColor(R.color.white));
                tvWithdrawal_right.setBackgroundResource(R.drawable.rounded_white_6);
                tvWithdrawal_right.setTextColor(getResources().getColor(R.color.text_black));
                break;
            case R.id.tvWithdrawal_right:
                typeChoose = 2;
                tvWithdrawal_left.setBackgroundResource(R.drawable.rounded_white_6);
                tvWithdrawal_left.setTextColor(getResources().getColor(R.color.text_black));
                tvWithdrawal_right.setBackgroundResource(R.drawable.rounded_default_5);
                tvWithdrawal_right.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.llWithdrawal_bank:
                if (CheapClubApp.isCanClick()) {
                    intent = new Intent(mContext, BankListActivity.class);
                    intent.putExtra("TypeFrom",2);
                    // The chosen card comes back through onActivityResult under request code 4023.
                    startActivityForResult(intent, 4023);
                }
                break;
            case R.id.ivWithdrawal_clear:
                etWithdrawal_money.setText("");
                break;

            case R.id.tvWithdrawal_all:
                // Fills in the whole-yuan balance, and the watcher then updates the clear icon and
                // the limit flag.
                etWithdrawal_money.setText(""+totalMoney);
                break;
            case R.id.tvWithdrawal_submit:
                // Checks run in order and stop at the first failure: card chosen, amount entered,
                // not below minimum, not over the balance, multiple of 100.
                if (CheapClubApp.isCanClick()) {
                    if (TextUtils.isEmpty(bankId)) {
                        ToastUtils.showAnimErrorToast("请选择银行卡");
                        return;
                    }
                    etMoney = etWithdrawal_money.getText().toString();
                    if (TextUtils.isEmpty(etMoney)) {
                        ToastUtils.showAnimToast("请输入提现金额");
                        return;
                    }
                    // A below-minimum amount is reported through the result dialog with status 2,
                    // so pressing its button only closes the dialog.
                    if ((int) Double.parseDouble(etMoney) < minMoney) {
                        showResultDialog(2, "最低提现金额为" + minMoney + "元");
                        return;
                    }
                    if (isTransfinite) {
                        ToastUtils.showAnimToast("转出金额超限");
                        return;
                    }
                    if (!isBeiShu100(etMoney)){
                        ToastUtils.showAnimToast("提现金额只能为100的倍数");
                        return;
                    }
                    requestWithdrawalDataApi(etMoney);
                }
                break;
        }
    }

    /**
     * True only when the text is longer than two characters and its value is a multiple of 100,
     * e.g. "100" or "1200.00"; "150.00" and "00" are false.
     */
    private boolean isBeiShu100(String string) {
        int intLength = string.length();
        if (intLength > 2 && Double.parseDouble(string) % 100 == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void setEditTextHitTextSize() {
        // Rounds the balance down to hundreds by replacing its last two digits, e.g. 1234 becomes
        // "1200". Balances under 100 give 0, which also keeps the replace away from one- or
        // two-digit numbers.
        if (totalMoney < 100) {
            ketiMoney = 0;
        } else {
            StringBuilder builder = new StringBuilder(String.valueOf(totalMoney));
            builder.replace(builder.length() - 2, builder.length(), "00");
            builder.toString();
            ketiMoney = Integer.parseInt(builder.toString());
        }
        SpannableString spanString = new SpannableString("本次最多可提现"+ ketiMoney + "元");
        // A span is used so the hint is drawn at 20 dp whatever the field's own text size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
        spanString.setSpan(ass, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etWithdrawal_money.setHint(spanString);
        // Clearing the field runs the watcher, which hides the clear icon and the over-limit note.
        etWithdrawal_money.setText("");
    }

    private void requestBankListDataApi() {
        // Each request method builds its parameters into the shared requestMap and then starts the
        // call; the request code picks the URL in doInBackground.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1055, true);
    }

    public void requestWithdrawalSettingDataApi() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1063, true);
    }

    public void requestWithdrawalDataApi(String withdrawalMone) {
        // This loading dialog is closed by getWithdrawalInfoDataToBean or onFailure.
        dialog.show();

        // TXCode is a fresh time-based order id created for each submission.
        String orderId = CommonUtils.getOrderIdByTime16();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("TXCode", orderId);
        map.put("TXMoney", withdrawalMone);
        map.put("BankID", bankId);
        if (typeFrom == 1) {
            map.put("type", "3");
        }
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1064, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Runs the POST for the given request code with the requestMap built by the matching
        // request method.
        switch (requestCode) {
            case 1055:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getBankCardsListUrl);
                break;
            case 1063:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestWithdrawalSettingUrl);
                break;
            case 1064:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddWithdrawalUrl);
                break;
        }

    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        // Hands the raw reply text to the parser for that request code.
        switch (requestCode) {
            case 1055:
                getBankListInfo(object.toString());
                break;
            case 1063:
                getWithdrawalSettingInfoDataToBean(object.toString());
                break;
            case 1064:
                getWithdrawalInfoDataToBean(object.toString());
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, int errorNo, Object strMsg) {
        // Every failed request ends the same way: the loading dialog closes and a network error
        // toast is shown.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getBankListInfo(String result) {
        // Only a status 1 reply with at least one card changes the screen; any other reply leaves
        // bankId as it was.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                BankListModel infoModel = JsonMananger.jsonToBean(result, BankListModel.class);
                if (infoModel != null) {
                    if (infoModel.getStatus() == 1) {
                        List<BankListModel.DataBean> list = infoModel.getData();
                        if (list.size() > 0) {
                            setBankInformation(list.get(0));
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void setBankInformation(BankListModel.DataBean listBean) {
        // Cards whose number has four characters or fewer are ignored, and bankId stays unchanged.
        if (listBean.getBankCard().length() > 4) {
            bankId = listBean.getID();
            String bankNumber = listBean.getBankCard();
            // Alipay accounts show the full account text, while other cards show only the last
            // four digits, e.g. "6222001234" shows "尾号 1234".
            if (listBean.getBankName().equals("支付宝")) {
                tvWithdrawal_number.setText(bankNumber);
            } else {
                tvWithdrawal_number.setText("尾号 "+bankNumber.substring(bankNumber.length()-4, bankNumber.length()));
            }

            int resImage = CommonUtils.returnBankNameToIcon(mContext, listBean.getBankName());
            // A result of 0 means no icon is known for the bank, so its name is shown as text
            // instead.
            if (resImage == 0) {
                tvWithdrawal_bank.setText(listBean.getBankName());
                ivWithdrawal_name.setVisibility(View.GONE);
            } else {
                tvWithdrawal_bank.setText("");
                ivWithdrawal_name.setVisibility(View.VISIBLE);
                ivWithdrawal_name.setImageResource(resImage);
            }
        }
    }

    private void getWithdrawalSettingInfoDataToBean(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                WithdrawalSettingModel infoModel = JsonMananger.jsonToBean(result, WithdrawalSettingModel.class);
                if (infoModel != null) {
                    if (infoModel.getStatus() == 1) {
                        // The form is shown only once the settings reply has status 1; the first
                        // entry of the data list holds the rules.
                        llWithdrawal_main.setVisibility(View.VISIBLE);
                        WithdrawalSettingModel.DataBean DataBean = infoModel.getData().get(0);

                        minMoney = (int)Double.parseDouble(DataBean.getMinMoney());

                        tvWithdrawal_text1.setText(DataBean.getTXWeekdayStr());
                        tvWithdrawal_text2.setText(DataBean.getTXTimeStr());
                        tvWithdrawal_text3.setText(DataBean.getTXSXFStr());
                        tvWithdrawal_text4.setText("金额限制：最低金额为"+minMoney + "元");

                        String ketiRemMoney = CommonUtils.splitPriceDecimal(DataBean.getFreeTXE());
                        // The free-withdrawal quota line is hidden when the formatted quota is
                        // "0".
                        if (ketiRemMoney.equals("0")) {
                            tvWithdrawal_remain.setVisibility(View.GONE);
                        } else {
                            tvWithdrawal_remain.setText("*当前剩余免费提现额度"+ ketiRemMoney +"元");
                            tvWithdrawal_remain.setVisibility(View.VISIBLE);
                        }

                        // Runs after minMoney and totalMoney are known, and also empties the
                        // amount field.
                        setEditTextHitTextSize();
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

    public void getWithdrawalInfoDataToBean(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage infoModel = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (infoModel != null) {
                    // The server's status and message go straight to the result dialog, which
                    // closes the screen only on status 1.
                    showResultDialog(infoModel.getStatus(), infoModel.getMessage());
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

    /**
     * Status 1 means success, so confirming sets RESULT_OK and finishes; any other status just
     * dismisses the dialog.
     */
    private void showResultDialog(final int status, String message) {
        if (resultDialog == null) {
            resultDialog = new SelfOneButtonDialog(this);
        }
        resultDialog.setMessage(message);
        // Not cancelable, so the dialog can only be closed with its button.
        resultDialog.setCancelable(false);
        resultDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                resultDialog.dismiss();
                if (status == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        resultDialog.show();
    }

    private void onLoadData() {

        initEditMoneyListener();

        // Both sections are made visible before the requests start, while the outer main layout
        // still waits for the settings reply.
        llWithdrawal_bank.setVisibility(View.VISIBLE);
        llWithdrawal_tixian_money.setVisibility(View.VISIBLE);
        requestBankListDataApi();
        requestWithdrawalSettingDataApi();
    }

    private void onLoadDataRefresh(){
        // Paired with the dismiss calls in the reply parsers and in onFailure.
        dialog.show();
        onLoadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 4023) {
                // The picked card arrives as a serializable BankListModel.DataBean under
                // "BankBean" and replaces the current one.
                BankListModel.DataBean bankDataBean = (BankListModel.DataBean) data.getSerializableExtra("BankBean");
                setBankInformation(bankDataBean);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
