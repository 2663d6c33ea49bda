/*
 * Form for adding or editing an account record made of an owner name, an account number and a
 * phone, under a fixed bank name. A TypeFrom extra of 2 selects edit mode, which fills the form
 * from the serialized BankBean; otherwise the form starts empty. Saving validates the three inputs
 * and then, unless an edit keeps the same account number, runs existence check 1056 first; only a
 * status 1 answer chains to add 1057 or edit 1058. A success answer to either write shows a toast,
 * sets RESULT_OK and finishes. All three requests share requestMap and the progress dialog, so
 * they run one after another.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.model.BankListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_zhfb)
public class AddZhfbActivity extends BaseActivity {

    //UI
    @ViewInject(R.id.tvAddZh_save)
    private TextView tvAddZh_save;
    @ViewInject(R.id.etAddZh_name)
    private EditText etAddZh_name;
    @ViewInject(R.id.etAddZh_code)
    private EditText etAddZh_code;
    @ViewInject(R.id.etAddZh_phone)
    private EditText etAddZh_phone;

    //data
    private BankListModel.DataBean bankBean;

    //data
    private String nameOwner = "";
    private String phone = "";
    private String bankNum = "";
    /**
     * Sent as BankName in both add and edit requests; the form never changes it.
     */
    private String bankName = "支付宝";
    private String bankId = "";
    /**
     * This initial value is replaced in initView by the TypeFrom extra, which defaults to 0 when
     * absent.
     */
    private int typeFrom = 1;
    /**
     * Holds the account number loaded in edit mode, so an edit that keeps this number can skip the
     * existence check.
     */
    private String bankNumEdit = "";

    @Override
    public void initView(String title) {
        super.initView("添加支付宝账户");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        initDataInformation();

        tvAddZh_save.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                nameOwner = etAddZh_name.getText().toString();
                bankNum = etAddZh_code.getText().toString();
                phone = etAddZh_phone.getText().toString();

                // Fields are checked in order: name, account number, then phone. The first failing
                // field shows its toast and no request is sent.
                if (TextUtils.isEmpty(nameOwner)) {
                    ToastUtils.showAnimToast("请填写支付宝户名");
                } else if (TextUtils.isEmpty(bankNum)) {
                    ToastUtils.showAnimToast("请填写支付宝账号");
                } else if (!CommonUtils.isTelPhoneNumber(phone)) {
                    ToastUtils.showAnimToast("请填写正确的手机号码");
                } else {
                    if (typeFrom == 2 && bankNum.equals(bankNumEdit)) {
                        // This path opens the dialog itself because requestEditBankCardUrl does
                        // not; in the checked path the dialog is already open from
                        // requestIsExistBankCardUrl.
                        dialog.show();
                        requestEditBankCardUrl();
                    } else {
                        requestIsExistBankCardUrl();//验证银行卡
                    }
                }
            }
        });
    }

    private void initDataInformation() {
        if (typeFrom == 2) {
            tv_top_center.setText("修改支付宝账户");

            // Edit mode needs this extra to be present. Its values go both into the member fields
            // used by the requests and into the EditTexts.
            bankBean = (BankListModel.DataBean) getIntent().getSerializableExtra("BankBean");

            bankId = bankBean.getID();
            nameOwner = bankBean.getCardOwner();
            phone = bankBean.getPhone();
            bankNum = bankBean.getBankCard();

            etAddZh_name.setText(nameOwner);
            etAddZh_code.setText(bankNum);
            etAddZh_phone.setText(phone);

            bankNumEdit = bankNum;
        }
    }

    /***********************************/
    //验证银行卡是否存在
    private void requestIsExistBankCardUrl() {
        // The dialog opened here stays open through the chained add or edit request and is closed
        // only in getBankCardsDataToBean or onFailure.
        dialog.show();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("F_UserId", commonPreferences.getUserId());
        hashMap.put("card", bankNum);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1056, true);
    }

    //添加银行卡
    private void requestAddBankCardUrl() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("F_UserId", commonPreferences.getUserId());
        hashMap.put("CardOwner", nameOwner);
        hashMap.put("Phone", phone);
        hashMap.put("BankName", bankName);
        hashMap.put("BankCard", bankNum);
        // sheng, shi and qu are sent as empty strings, and accountType is always "1".
        hashMap.put("sheng", "");
        hashMap.put("shi", "");
        hashMap.put("qu", "");
        hashMap.put("accountType", "1");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1057, true);
    }

    //编辑银行卡
    private void requestEditBankCardUrl() {
        HashMap<String, String> hashMap = new HashMap<>();
        // An edit identifies the record by CardID from the loaded bean instead of F_UserId, and
        // sends no accountType.
        hashMap.put("CardID", bankId);
        hashMap.put("CardOwner", nameOwner);
        hashMap.put("Phone", phone);
        hashMap.put("BankName", bankName);
        hashMap.put("BankCard", bankNum);
        hashMap.put("sheng", "");
        hashMap.put("shi", "");
        hashMap.put("qu", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1058, true);
    }

    /*************************************/
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Each code selects its endpoint, but all three read the same requestMap, so the matching
        // request method must set it right before request().
        switch (requestCode) {
            case 1056://验证银行卡是否存在
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestIsExistBankCardUrl);
                break;
            case 1057://添加银行卡
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddBankCardUrl);
                break;
            case 1058://编辑银行卡
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestEditBankCardUrl);
                break;
            default:
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1056://验证银行卡是否存在
                getBankCardsDataToBean(result.toString(), 1056);
                break;
            case 1057://添加银行卡
                getBankCardsDataToBean(result.toString(), 1057);
                break;
            case 1058://编辑银行卡
                getBankCardsDataToBean(result.toString(), 1058);
                break;
            default:
        }
    }

    @Override
    public void onFailure(int requestCode, int status, Object result) {
        // Any failed request, including a chained one, closes the dialog and shows the network
        // error; nothing is retried.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getBankCardsDataToBean(String jsonString, int typeRequest) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(jsonString, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {//正确判断
                        // A status 1 answer to 1056 means the number passed the check, so the real
                        // write follows. Only typeFrom 1 adds; every other value sends the edit
                        // request.
                        if (typeRequest == 1056) {
                            if (typeFrom == 1) {
                                requestAddBankCardUrl();//验证银行卡是否存在请求结束--添加银行卡
                            } else {
                                requestEditBankCardUrl();//验证银行卡是否存在请求结束--编辑银行卡
                            }
                        } else {
                            // Reached only for the 1057 and 1058 answers.
                            dialog.dismiss();
                            ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                            // RESULT_OK tells the caller that the account list changed.
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        // A status other than 1, whether from the check or the write, shows the
                        // server message and keeps the form open for correction.
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

}
