/*
 * Runs a form screen for adding a bank card or editing an existing one, and sends it to the
 * server. An int extra picks the mode; in edit mode the card passed in the intent fills the form.
 * On save, the input is checked, and then either an existence check runs first and leads into the
 * add or edit request, or the edit request is sent directly. Requests share the requestMap field,
 * and each request code is mapped to an endpoint in doInBackground. The area picker returns its
 * result through onActivityResult, which stores the three area parts.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.loginManager.controller.CityChooseActivity;
import com.norridor.cheapclub.mineManager.model.BankListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.BottomDialog;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The form is bound through xUtils annotations: ContentView sets the layout and each ViewInject
 * field receives the view with that id.
 */
@ContentView(R.layout.activity_bank_add)
public class BankAddActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llBank_title)
    private LinearLayout llBank_title;
    @ViewInject(R.id.llBank_area)
    private LinearLayout llBank_area;
    @ViewInject(R.id.etBank_name)
    private EditText etBank_name;
    @ViewInject(R.id.etBank_phone)
    private EditText etBank_phone;
    @ViewInject(R.id.etBank_code)
    private EditText etBank_code;
    @ViewInject(R.id.etBank_area_name)
    private EditText etBank_area_name;
    @ViewInject(R.id.tvBank_title)
    private TextView tvBank_title;
    @ViewInject(R.id.tvBank_area)
    private TextView tvBank_area;
    @ViewInject(R.id.tvBank_save)
    private TextView tvBank_save;

    /**
     * Both dialogs are created on first use and kept for reuse, so repeated taps do not build new
     * instances.
     */
    private BottomDialog bottomDialog;
    private SelfTwoButtonDialog selfDialog;
    private InputMethodManager imm;

    /**
     * Filled in initView from CommonCode; when the list is empty, tapping the bank row does
     * nothing.
     */
    private ArrayList<String> listBankName = new ArrayList<>();
    private BankListModel.DataBean bankBean;

    /**
     * These hold the last loaded or submitted values. isChanged compares the screen against them,
     * and the request methods read them when building parameters.
     */
    private String nameOwner = "", phone = "", bankName = "", bankNum = "", bankId = "";
    private String bankAreaName = "";
    /**
     * The three area parts are sent separately as sheng, shi and qu. nameProvince is their
     * concatenation as first loaded, and only edit mode sets it.
     */
    private String nameP = "", nameC = "", nameA = "", nameProvince = "";

    /**
     * The value is read from the "TypeFrom" extra, which gives 0 when the extra is absent. Only 2
     * loads an existing card, and only 1 leads to the add request after the existence check.
     */
    private int typeFrom = 1;
    /**
     * This is the card number as loaded for editing, kept so a save can tell whether the number
     * was changed.
     */
    private String bankNumEdit = "";

    @Override
    public void initView(String title) {
        // The title argument is ignored, and the add title is always passed. Edit mode replaces it
        // later in initDataInformation.
        super.initView("添加银行卡");

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        listBankName = CommonCode.getInstance().getBankNameList();

        // typeFrom must be read before initDataInformation runs, because that method branches on
        // it.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        initViewListener();
        initDataInformation();
    }

    private void initDataInformation() {

        // In edit mode the bean must be present in the intent under "BankBean", or the getter
        // calls below fail. Its ID is kept as bankId so the edit request can identify the card.
        if (typeFrom == 2) {
            tv_top_center.setText("修改银行卡");

            bankBean = (BankListModel.DataBean) getIntent().getSerializableExtra("BankBean");
            bankId = bankBean.getID();
            nameOwner = bankBean.getCardOwner();
            phone = bankBean.getPhone();
            bankName = bankBean.getBankName();
            bankNum = bankBean.getBankCard();
            bankAreaName = bankBean.getBankDeposit();
            nameP = bankBean.getSheng();
            nameC = bankBean.getShi();
            nameA = bankBean.getQu();
            nameProvince = nameP + nameC + nameA;

            etBank_name.setText(nameOwner);
            etBank_phone.setText(phone);
            tvBank_title.setText(bankName);
            etBank_code.setText(bankNum);
            tvBank_area.setText(nameProvince);
            etBank_area_name.setText(bankAreaName);

            // The loaded number is copied after the fields are filled, so later edits to bankNum
            // do not affect this reference value.
            bankNumEdit = bankNum;
        }
    }

    private void initViewListener() {
        View[] viewIds = new View[]{
                ll_top_left, llBank_title, llBank_area,
                tvBank_save
        };
        for (View viewId : viewIds) {
            viewId.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // The soft keyboard is hidden before any click is handled, so dialogs and the picker
        // screen are not covered by it.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        switch (v.getId()) {
            case R.id.ll_top_left:
                // Back asks for confirmation only when a compared field differs. For example, in
                // add mode any typed name differs from the stored "" and opens the prompt.
                if (isChanged()) {
                    showTishiDialog();
                } else {
                    finish();
                }
                break;
            case R.id.llBank_title:
                if (listBankName.size() > 0) {
                    showBankNameChoose();
                }
                break;
            case R.id.llBank_area: {

                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//隐藏软键盘

                Intent intent = new Intent(mContext, CityChooseActivity.class);
                intent.putExtra("ChooseType", 0);
                // Request code 4008 must match the case in onActivityResult, which receives the
                // chosen province, city and area.
                startActivityForResult(intent, 4008);
            }
            break;
            case R.id.tvBank_save: {
                nameOwner = etBank_name.getText().toString();
                phone = etBank_phone.getText().toString();
                bankName = tvBank_title.getText().toString();
                // Spaces are removed before validation and sending. For example, "6222 0201 2345"
                // becomes "622202012345", which passes the length check of at least 4.
                bankNum = etBank_code.getText().toString().replaceAll(" ", "");
                String bankCity = tvBank_area.getText().toString();
                bankAreaName = etBank_area_name.getText().toString();

                // Checks run in form order and stop at the first failure, so only one toast is
                // shown per tap.
                if (TextUtils.isEmpty(nameOwner)) {
                    ToastUtils.showAnimToast("请填写持卡人姓名");
                    return;
                }

                if (!CommonUtils.isTelPhoneNumber(phone)) {
                    ToastUtils.showAnimToast("请填写正确的手机号码");
                    return;
                }

                if (TextUtils.isEmpty(bankName)) {
                    ToastUtils.showAnimToast("请选择发卡行");
                    return;
                }

                if (TextUtils.isEmpty(bankNum) || bankNum.length() < 4) {
                    ToastUtils.showAnimToast("请输入银行卡号");
                    return;
                }

                if (TextUtils.isEmpty(bankCity)) {
                    ToastUtils.showAnimToast("请选择银行卡的开户城市");
                    return;
                }

                if (TextUtils.isEmpty(bankAreaName)) {
                    ToastUtils.showAnimToast("请填写开户行的全称");
                    return;
                }

                // Adding always goes through the existence check. Editing goes through it only
                // when the number differs from bankNumEdit; otherwise the edit request is sent
                // directly, under its own progress dialog.
                if (typeFrom != 2 || !bankNum.equals(bankNumEdit)) {
                    requestIsExistBankCardUrl();
                } else {
                    dialog.show();
                    requestEditBankCardUrl();
                }
            }
            break;
            default:
                break;
        }
    }

    public void showBankNameChoose() {
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(mContext);
        }
        // The empty second argument is passed as given. The listener is set again on every show,
        // which replaces the previous one.
        bottomDialog.showBottomDialogView(listBankName, "");
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String item, int position) {
                tvBank_title.setText(item);
            }
        });
    }

    /**
     * Compares the current form with the stored values: name, phone, bank, number without spaces,
     * and the area text against nameProvince. The branch name field is not compared.
     */
    private boolean isChanged() {

        String name = etBank_name.getText().toString();
        String phone = etBank_phone.getText().toString();
        String title = tvBank_title.getText().toString();
        String code = etBank_code.getText().toString().replaceAll(" ", "");
        String area = tvBank_area.getText().toString();

        // The field phone is reached through this.phone because the local variable has the same
        // name.
        return !name.equals(nameOwner) || !phone.equals(this.phone) || !title.equals(bankName) || !code.equals(bankNum) || !area.equals(nameProvince);
    }

    /**
     * "继续" only closes the prompt so editing can go on, while "残忍退出" closes it and leaves the
     * screen without a result.
     */
    private void showTishiDialog() {
        if (selfDialog == null) {
            selfDialog = new SelfTwoButtonDialog(this);
        }
        selfDialog.setMessage("银行卡信息尚未保存，是否要继续填写银行卡信息？");
        selfDialog.setYesOnclickListener("继续", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("残忍退出", new SelfTwoButtonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
                finish();
            }
        });
        selfDialog.show();

    }

    /**
     * 获取验证是否存在银行卡信息
     */
    private void requestIsExistBankCardUrl() {
        // The progress dialog opened here stays up through the chained add or edit request. It is
        // dismissed when a response is handled in getBankCardsDataToBean or a request fails.
        dialog.show();

        // The number sent is the one without spaces, taken from bankNum as set in the save
        // handler.
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("card", bankNum);

        // requestMap is a shared field read in doInBackground, so it must be assigned before
        // request is called. A new map per call keeps earlier parameters from leaking into it.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1056, true);
    }

    /**
     * 增加银行卡信息
     */
    private void requestAddBankCardUrl() {

        // All values come from the fields set in the save handler, and the area parts come from
        // the picker. The server receives the user id, not a card id.
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("CardOwner", nameOwner);
        map.put("Phone", phone);
        map.put("BankName", bankName);
        map.put("BankCard", bankNum);
        map.put("sheng", nameP);
        map.put("shi", nameC);
        map.put("qu", nameA);
        map.put("BankDeposit", bankAreaName);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1057, true);
    }

    /**
     * 修改银行卡信息
     */
    private void requestEditBankCardUrl() {
        // The card is identified by bankId from the loaded bean. In edit mode, if no new area was
        // picked, the original sheng, shi and qu are sent again.
        HashMap<String, String> map = new HashMap<>();
        map.put("CardID", bankId);
        map.put("CardOwner", nameOwner);
        map.put("Phone", phone);
        map.put("BankName", bankName);
        map.put("BankCard", bankNum);
        map.put("sheng", nameP);
        map.put("shi", nameC);
        map.put("qu", nameA);
        map.put("BankDeposit", bankAreaName);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1058, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Each request code is mapped to its endpoint. All three are POSTs carrying the same
        // requestMap field, so a code not listed sends nothing.
        switch (requestCode) {
            case 1056:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestIsExistBankCardUrl);
                break;
            case 1057:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddBankCardUrl);
                break;
            case 1058:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestEditBankCardUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // All three codes share one handler, which uses the code to decide between chaining and
        // finishing.
        switch (requestCode) {
            case 1056:
                getBankCardsDataToBean(result.toString(), 1056);
                break;
            case 1057:
                getBankCardsDataToBean(result.toString(), 1057);
                break;
            case 1058:
                getBankCardsDataToBean(result.toString(), 1058);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int error, Object msg) {
        // Any failure closes the progress dialog, so a failed existence check does not leave it
        // open.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * The response is parsed into StatusMessage, and status 1 means success. A successful check
     * (1056) starts the add or edit request and keeps the dialog open, while a successful add or
     * edit returns RESULT_OK and closes the screen. An empty body, a failed parse or a non-1
     * status closes the dialog and shows a toast.
     */
    public void getBankCardsDataToBean(String strJson, int requestCode) {
        try {
            if (TextUtils.isEmpty(strJson)) {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            StatusMessage statusMessage = JsonMananger.jsonToBean(strJson, StatusMessage.class);
            if (statusMessage != null) {
                if (statusMessage.getStatus() == 1) {
                    //请求结果为成功时
                    if (requestCode == 1056) {
                        // Only typeFrom 1 adds a card; any other value here sends an edit with the
                        // stored bankId.
                        if (typeFrom == 1) {
                            requestAddBankCardUrl();
                        } else {
                            requestEditBankCardUrl();
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage()); //提示框
                        // RESULT_OK lets the screen that opened this one know that the card list
                        // changed.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    //请求结果不成功时
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e1) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, so the previous area values stay in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4008: {
                    // The three parts replace the stored area. nameProvince is not updated, so
                    // isChanged can still detect the new area text.
                    nameP = data.getStringExtra("ProvinceName");
                    nameC = data.getStringExtra("CityName");
                    nameA = data.getStringExtra("AreaName");
                    tvBank_area.setText(nameP + nameC + nameA);
                }
                break;
                default:
                    break;
            }
        }
    }

}
