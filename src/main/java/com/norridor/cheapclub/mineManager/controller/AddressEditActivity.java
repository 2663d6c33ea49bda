/*
 * Form for creating a delivery address, or for editing or deleting an existing one, chosen by the
 * TypeFrom extra: 1 means new, anything else means edit using the AddressBean extra. initView sets
 * up the switch and click targets, then fills the form from the passed bean. The province, city
 * and district names come only from that bean or from CityChooseActivity's result under code 4008;
 * name, phone and detail are read from the text fields at submit time. Add, edit and delete go out
 * as codes 1052, 1053 and 1054, which doInBackground maps to POST URLs and onSuccess sends to one
 * result handler. A successful result sets RESULT_OK and finishes, which makes the address list
 * reload.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.loginManager.controller.CityChooseActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.model.AddressListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_address_edit)
public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etAddress_name)
    private EditText etAddress_name;
    @ViewInject(R.id.etAddress_phone)
    private EditText etAddress_phone;
    @ViewInject(R.id.tvAddress_area)
    private TextView tvAddress_area;
    @ViewInject(R.id.etAddress_detail)
    private EditText etAddress_detail;
    @ViewInject(R.id.switch_button)
    private SwitchButton switch_button;
    @ViewInject(R.id.tvAddress_submit)
    private TextView tvAddress_submit;

    /**
     * addressId is set only in edit mode. nameP, nameC and nameA start empty and are sent as the
     * sheng, shi and qu parts, so a new address has empty parts until the chooser returns.
     */
    private String addressId,name,phone,address,nameP = "",nameC = "",nameA = "";

    private AddressListModel.DataBean addressBean;

    /**
     * Defaults to 0 when the extra is missing, and any value other than 1 takes the edit path.
     */
    private int typeAddress = 1; // 1:新建地址 2：编辑地址
    private SelfTwoButtonDialog selfDialog;

    /**
     * Kept equal to the switch, 1 for on and 0 for off, and sent as the defaultMark string.
     */
    private int isDefault = 1;

    private InputMethodManager imm;


    @Override
    public void initView(String title) {
        super.initView("添加地址");

        // The switch is set up before initData, so in edit mode the bean's defaultMark decides the
        // final checked state.
        initSwitchButton();
        initViewListener();

        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        typeAddress = intent.getIntExtra("TypeFrom", 0);

        if (typeAddress == 1){
            tv_top_center.setText("新建收货地址");
        }else {
            tv_top_center.setText("编辑收货地址");
            tv_top_right.setText("删除");
            tv_top_right.setVisibility(View.VISIBLE);
            // The bean may be null. The form then stays empty and addressId stays null.
            addressBean = (AddressListModel.DataBean) intent.getSerializableExtra("AddressBean");
            if (addressBean != null){
                addressId = addressBean.getID();
                name = addressBean.getLinkName();
                phone = addressBean.getLinkPhone();
                nameP = addressBean.getSheng();
                nameC = addressBean.getShi();
                nameA = addressBean.getQu();
                address = addressBean.getAddress();
                isDefault = addressBean.getDefaultMark();
                etAddress_name.setText(name);
                etAddress_phone.setText(phone);
                // The area is shown as one joined string; for example 山东省 + 青岛市 + 市南区 gives
                // 山东省青岛市市南区. isChanged compares against this same join.
                tvAddress_area.setText(nameP + nameC + nameA);
                etAddress_detail.setText(address);

                if (isDefault == 1){
                    switch_button.setChecked(true);
                }else {
                    switch_button.setChecked(false);
                }
            }
        }
    }


    private void initViewListener() {

        View[] viewArray = {tv_top_right,tvAddress_area,tvAddress_submit};
        for (View view : viewArray) {
            view.setOnClickListener(this);
        }

        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

    }


    @Override
    public void onClick(View view) {

        // The click is dropped whenever CheapClubApp.isCanClick returns false.
        if (!CheapClubApp.isCanClick()) {
            return;
        }

        switch (view.getId()) {

            case R.id.ll_top_left:
                // Leaving with unsaved changes asks for confirmation instead of closing at once.
                if (isChanged()) {
                    showTishiDialog(1);
                } else {
                    finish();
                }
                break;
            case R.id.tv_top_right:
                /* 删除地址 */
                showTishiDialog(2);
                break;

            case R.id.tvAddress_area:
                // 选择省市区
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                Intent intent = new Intent(mContext, CityChooseActivity.class);
                intent.putExtra("ChooseType",0);
                startActivityForResult(intent,4008);
                break;

            case R.id.tvAddress_submit:
                // 保存
                name = etAddress_name.getText().toString();
                phone = etAddress_phone.getText().toString();
                address = etAddress_detail.getText().toString();
                String area = tvAddress_area.getText().toString();
                if (TextUtils.isEmpty(name)){
                    ToastUtils.showAnimToast("请填写收货人姓名");
                }else if (!CommonUtils.isTelPhoneNumber(phone)){
                    ToastUtils.showAnimToast("请填写正确的手机号码");
                }else if (TextUtils.isEmpty(area)){
                    ToastUtils.showAnimToast("请选择所在省市区");
                }else if (TextUtils.isEmpty(address)){
                    ToastUtils.showAnimToast("请填写详细地址");
                }else {
                    // A new address is posted with the user id. An edit is posted with addressId
                    // instead.
                    if (typeAddress == 1){
                        requestAddAddressUrl();
                    }else {
                        requestEditAddressUrl();
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * 初始化SwitchButton
     */
    private void initSwitchButton() {
        switch_button.setChecked(true);

        switch_button.toggle(); //switch state
        switch_button.toggle(true);
        switch_button.setShadowEffect(true);
        switch_button.setEnabled(true);
        switch_button.setEnableEffect(true);
        // The listener keeps isDefault in step with the switch: checked gives 1, unchecked gives
        // 0.
        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switch_button.setChecked(isChecked);

                if (isChecked){
                    isDefault = 1;
                }else {
                    isDefault = 0;
                }
            }
        });
    }


    /**
     * Snapshot of the current form text, filled on each isChanged call.
     */
    private String edit_name;
    private String edit_phone;
    private String edit_area;
    private String edit_address;

    /**
     * In new mode, any non-empty field counts as a change. In edit mode, each field is compared
     * with the value loaded from the bean. For example, changing only the phone from 13800000000
     * to 13900000000 returns true.
     */
    private boolean isChanged() {
        edit_name = etAddress_name.getText().toString();
        edit_phone = etAddress_phone.getText().toString();
        edit_area = tvAddress_area.getText().toString();
        edit_address = etAddress_detail.getText().toString();

        if (typeAddress == 1){
            if (!edit_name.equals("") || !edit_phone.equals("") || !edit_area.equals("") || !edit_address.equals("")){
                return true;
            }
        }else {
            if (!name.equals(edit_name) || !phone.equals(edit_phone) || !(nameP + nameC + nameA).equals(edit_area)
                    || !address.equals(edit_address)){
                return true;
            }
        }
        return false;
    }



    /* 提示弹框 ，type: 1:关闭编辑  2：删除地址 */
    private void showTishiDialog(int type) {

        // One dialog is reused. Its message and both listeners are reset on every call, so the
        // text and actions always match the current type.
        if (selfDialog == null) {
            selfDialog = new SelfTwoButtonDialog(this);
        }
        if (type == 1){
            selfDialog.setMessage("地址信息尚未保存，是否要继续填写地址信息？");
            // For type 1, the yes button (继续) only closes the dialog, and the no button leaves
            // without saving.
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
        }else if (type == 2){
            selfDialog.setMessage("确定删除地址信息？");
            // For type 2 the roles are swapped: the yes button cancels and the no button (删除)
            // sends the delete.
            selfDialog.setYesOnclickListener("取消", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    selfDialog.dismiss();
                }
            });
            selfDialog.setNoOnclickListener("删除", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    selfDialog.dismiss();
                    requestDeleteAddressUrl();
                }
            });
            selfDialog.show();
        }

    }


    /**
     * 新增地址
     */
    private void requestAddAddressUrl() {
        dialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("LinkName", name);
        map.put("LinkPhone", phone);
        map.put("sheng", nameP);
        map.put("shi", nameC);
        map.put("qu", nameA);
        map.put("Address", address);
        // defaultMark is sent as the string "1" or "0".
        map.put("defaultMark", isDefault + "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1052, true);
    }


    /**
     * 修改地址
     */
    private void requestEditAddressUrl() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        // An edit identifies the address by AddrID alone and sends no user id.
        map.put("AddrID", addressId);
        map.put("LinkName", name);
        map.put("LinkPhone", phone);
        map.put("sheng", nameP);
        map.put("shi", nameC);
        map.put("qu", nameA);
        map.put("Address", address);
        map.put("defaultMark", isDefault + "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1053, true);
    }


    /**
     * 删除地址
     */
    private void requestDeleteAddressUrl() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        // This uses the same code 1054 and URL as the list screen's delete. Here, though, the
        // reply goes to addAddressInforDataToBean, so a success closes the form.
        map.put("AddrID", addressId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1054, true);
    }


    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        // These codes match the ones passed to request; any other code sends nothing.
        switch (what) {
            case 1052:
                /* 新增地址 */
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddAddressUrl);
                break;
            case 1053:
                /* 修改地址 */
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestEditAddressUrl);
                break;
            case 1054:
                /* 删除地址 */
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDeleteAddressUrl);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object obj) {
        // All three operations share one handler. Each succeeds the same way: a toast, then the
        // form closes.
        switch (what) {
            case 1052:
                /* 添加地址 */
                addAddressInforDataToBean(obj.toString(),1052);
                break;
            case 1053:
                /* 修改地址 */
                addAddressInforDataToBean(obj.toString(),1053);
                break;
            case 1054:
                /* 删除地址 */
                addAddressInforDataToBean(obj.toString(),1054);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int what, int state, Object obj) {
        // Any failed add, edit or delete ends here with the dialog closed and a generic network
        // toast; the form stays open.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }




    /**
     * 处理新增、修改、删除地址的结果
     */
    public void addAddressInforDataToBean(String objInfo, int type) {
        // Each outcome ends the request, so the dialog is dismissed first.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(objInfo)) {
                StatusMessage dataBean = JsonMananger.jsonToBean(objInfo, StatusMessage.class);
                if (dataBean != null) {
                    // Status 1 shows the server message, returns RESULT_OK so the list reloads,
                    // and closes the form. Any other status only shows the message and keeps the
                    // user on the form.
                    if (dataBean.getStatus() == 1) {

                        ToastUtils.showAnimSuccessToast(dataBean.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtils.showAnimSuccessToast(dataBean.getMessage());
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






    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the chooser's 4008 request is used. The three names are kept
        // separately for the request and joined for display.
        if (resultCode == RESULT_OK && requestCode == 4008) {
            nameP = data.getStringExtra("ProvinceName");
            nameC = data.getStringExtra("CityName");
            nameA = data.getStringExtra("AreaName");
            tvAddress_area.setText(nameP + nameC + nameA);
        }
    }
}
