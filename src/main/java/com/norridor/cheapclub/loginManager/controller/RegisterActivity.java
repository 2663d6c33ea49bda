/*
 * Runs the sign-up screen. A tap on the code button checks that the phone is not yet registered
 * (request 1001), then asks for an SMS code (1002) and starts a countdown; submit validates the
 * form and posts the account (1003). An optional province, city and district picker walks three
 * levels of the area list (1022), with typeChoose and listName holding the current level. Every
 * request stores its body in the shared requestMap; doInBackground posts it to the URL for that
 * code, and onSuccess sends the reply to the matching parser. The result goes back to the caller
 * through setResult on the starting intent.
 */
package com.norridor.cheapclub.loginManager.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.xinstall.XInstall;
import com.xinstall.listener.XInstallAdapter;
import com.xinstall.model.XAppData;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.CountDownTimer;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.loginManager.CityPickerUtil.Bean.UserEntity;
import com.norridor.cheapclub.loginManager.CityPickerUtil.adapter.ContactAdapter;
import com.norridor.cheapclub.loginManager.model.CityListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.model.XinstallModle;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etRegister_phone)
    private EditText etRegister_phone;
    @ViewInject(R.id.etRegister_code)
    private EditText etRegister_code;
    @ViewInject(R.id.tvRegister_code)
    private TextView tvRegister_code;
    @ViewInject(R.id.etRegister_pwd)
    private EditText etRegister_pwd;
    @ViewInject(R.id.ivRegister_pwd)
    private ImageView ivRegister_pwd;
    @ViewInject(R.id.etRegister_invite)
    private EditText etRegister_invite;
    @ViewInject(R.id.tvRegister_area)
    private TextView tvRegister_area;
    @ViewInject(R.id.llRegister_area)
    private LinearLayout llRegister_area;
    @ViewInject(R.id.etRegister_second)
    private EditText etRegister_second;
    @ViewInject(R.id.ivRegister_second)
    private ImageView ivRegister_second;

    @ViewInject(R.id.llLogin_agree)
    private LinearLayout llLogin_agree;
    @ViewInject(R.id.ivLogin_agree)
    private ImageView ivLogin_agree;
    @ViewInject(R.id.tvLogin_agree)
    private TextView tvLogin_agree;
    @ViewInject(R.id.tvRegister_submit)
    private TextView tvRegister_submit;

    //省份地区选择
    @ViewInject(R.id.llRegister_choose_view)
    private LinearLayout llRegister_choose_view;
    @ViewInject(R.id.llRegister_choose_province)
    private LinearLayout llRegister_choose_province;
    @ViewInject(R.id.tvRegister_choose_province)
    private TextView tvRegister_choose_province;
    @ViewInject(R.id.llRegister_choose_city)
    private LinearLayout llRegister_choose_city;
    @ViewInject(R.id.tvRegister_choose_city)
    private TextView tvRegister_choose_city;
    @ViewInject(R.id.llRegister_choose_area)
    private LinearLayout llRegister_choose_area;
    @ViewInject(R.id.tvRegister_choose_area)
    private TextView tvRegister_choose_area;
    /**
     * List shown inside the area picker overlay; its adapter is attached by initChooseAdapter once
     * the area list has loaded.
     */
    @ViewInject(R.id.indexable_province)
    private IndexableLayout indexableLayout;
    @ViewInject(R.id.ivRegister_close)
    private ImageView ivRegister_close;


    /**
     * Starting intent, kept from initView; showTishi and gotoLoginActivity put extras on it and
     * return it as the result.
     */
    private Intent intent;

    /**
     * Set by sendMessageCode just before requestVerificationCode calls it, so it is null until the
     * first code is sent successfully.
     */
    private UpdateUIValidationCode updateUIValidationCode;
    private CountDownTimer timer;
    /**
     * Phone text taken when the code button was last tapped, even if that number then failed the
     * format check; submit compares the phone field and the invite code against it.
     */
    private String loginPhone = "";
    private String messageCode = "";
    private String loginPwd = "";
    private String invitePhone = "";

    /**
     * Becomes true only when the send-code reply has status 1 and never goes back to false, so
     * submit accepts any later state once one code was sent.
     */
    private boolean isSendCode = false;
    private boolean isAgree = false;
    private boolean isPwdOpen = false;
    private boolean isSecondOpen = false;

    /**
     * Filled from the area-list reply; listCity and listArea are refilled from the chosen province
     * and city, and listName holds the names for the level being shown.
     */
    private List<CityListModel.DataBean> listProvince = new ArrayList<>();
    private List<CityListModel.DataBean.ShiListBean> listCity = new ArrayList<>();
    private List<CityListModel.DataBean.ShiListBean.QuListBean> listArea = new ArrayList<>();
    private List<String> listName = new ArrayList<>();

    /**
     * Picker level: 1 province, 2 city, 3 district. getNameListData, the item click handler and
     * showChooseAdapter all branch on it.
     */
    private int typeChoose = 1;

    private ContactAdapter mAdapter;

    /**
     * Set only by choosePCAend and sent as sheng, shi and qu; they stay empty if the picker is
     * never finished.
     */
    private String nameP = "";
    private String nameC = "";
    private String nameA = "";

    @Override
    public void initView(String inputString) {
        super.initView("");
        // Clears the background of the top bar that BaseActivity provides and uses a white back
        // arrow.
        ll_top.setBackgroundResource(0);
        iv_top_left.setImageResource(R.drawable.back_white);
        intent = getIntent();
        // Pre-fills the phone from the "Phone" extra; with no extra the field shows empty text.
        etRegister_phone.setText(intent.getStringExtra("Phone"));
        initViewListener();

        // When the install data has a non-empty "uo" entry, it is parsed as JSON into
        // XinstallModle and its invite code fills the invite field; on a parse failure the stack
        // trace is printed and the field is left as it was.
        XInstall.getInstallParam(new XInstallAdapter() {
            @Override
            public void onInstall(XAppData appData) {
                Map<String, String> map = appData.getExtraData();
                if (!TextUtils.isEmpty(map.get("uo"))) {
                    String paramsString = map.get("uo");
                    XinstallModle xinstallModle = null;
                    try {
                        xinstallModle = JsonMananger.jsonToBean(paramsString, XinstallModle.class);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    if (xinstallModle != null && !TextUtils.isEmpty(xinstallModle.getInvitCode())) {
                        etRegister_invite.setText(xinstallModle.getInvitCode());
                    }
                }
            }
        });

    }

    private void initViewListener() {
        // These nine views share onClick. Adding the overlay llRegister_choose_view makes it
        // clickable, so taps on it hit the empty case below instead of the form underneath.
        View[] views = new View[]{tvRegister_code, ivRegister_pwd, ivRegister_second, llRegister_area, llLogin_agree, tvLogin_agree, tvRegister_submit, llRegister_choose_view, ivRegister_close};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRegister_code:
                // Stored before the format check, so a rejected number still replaces the last
                // accepted one.
                loginPhone = etRegister_phone.getText().toString();
                if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                    return;
                }
                //判断手机号是否已经注册
                judgePhoneInServerDataApi();
                break;
            case R.id.ivRegister_pwd:
                if (isPwdOpen) {
                    isPwdOpen = false;
                    ivRegister_pwd.setImageResource(R.drawable.pwd_close);
                    // A hidden password needs the text class combined with the password variation;
                    // the open state below sets the visible-password variation alone, and each tap
                    // flips between the two.
                    etRegister_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdOpen = true;
                    ivRegister_pwd.setImageResource(R.drawable.pwd_open);
                    etRegister_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.ivRegister_second:
                if (isSecondOpen) {
                    isSecondOpen = false;
                    ivRegister_second.setImageResource(R.drawable.pwd_close);
                    etRegister_second.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isSecondOpen = true;
                    ivRegister_second.setImageResource(R.drawable.pwd_open);
                    etRegister_second.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.llRegister_area:
                // Reopening the picker hides the three chosen-level rows and restarts at the
                // province level. getNameListData must run before showChooseAdapter, because
                // showChooseAdapter reads listName.
                llRegister_choose_province.setVisibility(View.GONE);
                llRegister_choose_city.setVisibility(View.GONE);
                llRegister_choose_area.setVisibility(View.GONE);
                llRegister_choose_view.setVisibility(View.VISIBLE);
                typeChoose = 1;
                getNameListData();
                showChooseAdapter();
                break;
            case R.id.llLogin_agree:
                if (isAgree) {
                    isAgree = false;
                    ivLogin_agree.setImageResource(R.drawable.ic_agree);
                } else {
                    isAgree = true;
                    ivLogin_agree.setImageResource(R.drawable.ic_agreed);
                }
                break;
            case R.id.tvLogin_agree:
                // The privacy page opens only when CheapClubApp.isCanClick returns true.
                if (CheapClubApp.isCanClick()) {
                    Intent intentWeb = new Intent(mContext, WebContentActivity.class);
                    intentWeb.putExtra("Tittle", "隐私政策");
                    startActivity(intentWeb);
                }
                break;
            case R.id.tvRegister_submit:
                String inputPhone = etRegister_phone.getText().toString();
                messageCode = etRegister_code.getText().toString();
                loginPwd = etRegister_pwd.getText().toString();
                invitePhone = etRegister_invite.getText().toString();
                String areaName = tvRegister_area.getText().toString();

                // The first failing check shows its message and stops submission. For example, a
                // password "12345" has length 5, so it fails the six-character check, shows the
                // format error and clears only the first password field.
                if (inputPhone.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入手机号");
                } else if (!isSendCode) {
                    ToastUtils.showAnimErrorToast("请发送验证码");
                } else if (TextUtils.isEmpty(messageCode)) {
                    ToastUtils.showAnimErrorToast("请输入短信验证码");
                } else if (TextUtils.isEmpty(loginPwd)) {
                    ToastUtils.showAnimErrorToast("请输入密码");
                } else if (loginPwd.length() < 6) {
                    ToastUtils.showAnimErrorToast("密码格式不正确");
                    etRegister_pwd.setText("");
                } else if (!loginPwd.equals(etRegister_second.getText().toString())) {
                    ToastUtils.showAnimErrorToast("两次输入的密码不一致");
                } else if (invitePhone.equals(loginPhone)) {
                    showOneDialog("亲，推荐人不能是自己哟~");
                } else if (!inputPhone.equals(loginPhone)) {
                    // the phone must match the one the code was sent to
                    ToastUtils.showAnimErrorToast("手机号不正确");
                } else if (!isAgree) {
                    showOneDialog("请先阅读并同意便宜吧协议~");
                } else {
                    registerSubmitUserInfo();
                }
                break;
            // No action; the listener only keeps taps on the overlay from reaching the form.
            case R.id.llRegister_choose_view:
                break;
            case R.id.ivRegister_close:
                llRegister_choose_view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //name选择初始化界面
    private void initChooseAdapter() {
        // Builds a new adapter and list setup each time the area list loads successfully. The item
        // listener below moves the picker down one level per tap.
        mAdapter = new ContactAdapter(this);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.setAdapter(mAdapter);
        indexableLayout.setOverlayStyle_Center();

        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<UserEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, UserEntity entity) {
                // A tap is acted on only when its original position is non-negative and its name
                // is not empty. At level 1 it sets the province label, switches to level 2 and
                // rebuilds the list from that province's cities; level 2 does the same with
                // districts, and level 3 ends the pick.
                if (originalPosition >= 0) {
                    if (!TextUtils.isEmpty(entity.getNick())) {
                        String itemName = entity.getNick();
                        if (typeChoose == 1) {
                            tvRegister_choose_province.setText(itemName);
                            llRegister_choose_province.setVisibility(View.VISIBLE);
                            typeChoose = 2;
                            getNameListData();
                            showChooseAdapter();
                        } else if (typeChoose == 2) {
                            tvRegister_choose_city.setText(itemName);
                            llRegister_choose_city.setVisibility(View.VISIBLE);
                            typeChoose = 3;
                            getNameListData();
                            showChooseAdapter();
                        } else if (typeChoose == 3) {
                            tvRegister_choose_area.setText(itemName);
                            llRegister_choose_area.setVisibility(View.VISIBLE);
                            choosePCAend();
                        }
                    }
                }
            }
        });
    }

    //选择完成后的赋值
    private void choosePCAend() {
        // Closes the overlay and copies the three labels into the fields sent on submit. The area
        // line joins them with no separator, so "A", "B" and "C" show as "ABC".
        llRegister_choose_view.setVisibility(View.GONE);
        nameP = tvRegister_choose_province.getText().toString();
        nameC = tvRegister_choose_city.getText().toString();
        nameA = tvRegister_choose_area.getText().toString();
        tvRegister_area.setText(nameP + nameC + nameA);
    }

    //判断list长度
    private void showChooseAdapter() {
        // An empty list means the chosen entry has no children, so the pick ends at that level.
        // Deeper labels are cleared first so names from an earlier pick are not carried over. For
        // example, a province with no cities gives level 2, empty city and district labels, and an
        // area line of the province name only.
        if (listName.size() == 0) {
            if (typeChoose == 3) {
                tvRegister_choose_area.setText("");
            } else if (typeChoose == 2) {
                tvRegister_choose_city.setText("");
                tvRegister_choose_area.setText("");
            }
            choosePCAend();
        } else {
            mAdapter.setDatas(initDatas());
            indexableLayout.setCompareMode(1);
        }
    }

    //整理list数据
    private List<UserEntity> initDatas() {
        // Each name fills both UserEntity fields, and the click handler reads it back through
        // getNick.
        List<UserEntity> list = new ArrayList<>();
        for (int i = 0; i < listName.size(); i++) {
            list.add(new UserEntity(listName.get(i), listName.get(i)));
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with RESULT_OK is read for a "city" extra, whatever the request code; a
        // non-null value replaces the area line but leaves nameP, nameC and nameA unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String cityAddress = bundle.getString("city");
            if (cityAddress != null) {
                tvRegister_area.setText(cityAddress);
            }
        }
    }

    /**
     * 获取省市区列表
     */
    public void requestAreaListDataApi() {
        // Sends an empty common-parameter body. request(1022, true) leads to doInBackground with
        // the same code, which posts requestMap to the area-list URL.
        dialog.show();
        HashMap<String, String> requestJON = new HashMap<>();
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestJON));
        request(1022, true);
    }

    /**
     * 判断手机号是否已被注册
     */
    public void judgePhoneInServerDataApi() {
        dialog.show();
        HashMap<String, String> requestJON = new HashMap<>();
        // The phone sent here is loginPhone, already checked by the format rule in onClick.
        requestJON.put("Phone", loginPhone);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestJON));
        request(1001, true);
    }

    /**
     * 请求发送短信验证码
     */
    public void sendPhoneMessageCode() {
        // Opens no dialog of its own; it relies on the one still showing from
        // judgePhoneInServerDataApi, which getPhoneCodeToData closes.
        HashMap<String, String> requestJON = new HashMap<>();
        requestJON.put("Phone", loginPhone);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestJON));
        request(1002, true);
    }


    /**
     * 注册提交用户信息
     */
    public void registerSubmitUserInfo() {
        dialog.show();
        HashMap<String, String> requestJON = new HashMap<>();
        // InviteCode carries the invite field text and WechatID is always sent empty; the area
        // names are empty unless the picker reached choosePCAend.
        requestJON.put("Phone", loginPhone);
        requestJON.put("Password", loginPwd);
        requestJON.put("InviteCode", invitePhone);
        requestJON.put("sheng", nameP);
        requestJON.put("shi", nameC);
        requestJON.put("qu", nameA);
        requestJON.put("WechatID", "");
        requestJON.put("code", messageCode);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestJON));
        request(1003, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Each request code is paired with one URL, and all are sent as POST with the shared
        // requestMap, so each caller must set requestMap just before calling request.
        switch (requestCode) {
            case 1022:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetAreaListUrl);
                break;
            case 1001:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestPhoneHasExist);
                break;
            case 1002:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestSendMsgCodeUrl);
                break;
            case 1003:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestRegisterInfoUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        // Each parser receives the reply as a string and is responsible for closing the loading
        // dialog.
        switch (requestCode) {
            case 1022:
                getAreaListToData(obj.toString());
                break;
            case 1001:
                judgePhoneRegisterToData(obj.toString());
                break;
            case 1002:
                getPhoneCodeToData(obj.toString());
                break;
            case 1003:
                registerToData(obj.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object errorMsg) {
        // Any failed request closes the dialog and shows the generic network message. isSendCode
        // and the form are left untouched, so the user can retry.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 已发送短信验证码
     */
    public void sendMessageCode() {
        // Sets the listener and fires it at once, so the countdown begins as soon as the send-code
        // reply succeeds.
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setUpdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        //重新设置验证码
        requestVerificationCode();
    }

    //更新UI请求验证码
    private void requestVerificationCode() {
        updateUIValidationCode.setUpdateUIValidationCode();
    }

    //开始倒计时验证码
    private void upDatePhoneVerificationCodeUI() {
        // Posted to the code button, so the timer is created and started on the UI thread. Each
        // successful send builds a new 60-second timer ticking every 1000 ms.
        tvRegister_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvRegister_code, 60000, 1000);
                timer.start();
            }
        });
    }

    //开始UI监听
    public interface UpdateUIValidationCode {
        void setUpdateUIValidationCode();
    }

    public void setOnListener(UpdateUIValidationCode listener) {
        this.updateUIValidationCode = listener;
    }

    /**
     * Status 1 continues to sending the code, with the dialog left open. Any other status closes
     * it and offers to log in. An empty reply, a null parse or a parse exception closes it with an
     * error toast.
     */
    public void judgePhoneRegisterToData(String resultString) {
        try {
            if (!TextUtils.isEmpty(resultString)) {
                StatusMessage statusEModel = JsonMananger.jsonToBean(resultString, StatusMessage.class);
                if (statusEModel != null) {
                    if (statusEModel.getStatus() == 1) {
                        sendPhoneMessageCode();
                    } else {
                        dialog.dismiss();
                        showTishi();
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

    /**
     * On status 1 it marks the code as sent, starts the countdown and shows the server message as
     * success; any other status shows the server message as an error.
     */
    public void getPhoneCodeToData(String resultString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultString)) {
                StatusMessage statusEModel = JsonMananger.jsonToBean(resultString, StatusMessage.class);
                if (statusEModel != null) {
                    if (statusEModel.getStatus() == 1) {
                        isSendCode = true;
                        sendMessageCode();
                        ToastUtils.showAnimSuccessToast(statusEModel.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(statusEModel.getMessage());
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


    /**
     * 请求服务器获取省市区列表数据
     *
     * @param resultString 返回json
     */
    public void getAreaListToData(String resultString) {
        // Only a reply with status 1 replaces listProvince, which is also shared through
        // CommonCode. A non-empty list shows the area row and rebuilds the picker adapter; an
        // empty one hides the row. Other statuses and parse exceptions leave the screen unchanged,
        // with no message.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultString)) {
                CityListModel statusEModel = JsonMananger.jsonToBean(resultString, CityListModel.class);
                if (statusEModel != null && statusEModel.getStatus() == 1) {
                    listProvince.clear();
                    for (CityListModel.DataBean detailBean : statusEModel.getData()) {
                        listProvince.add(detailBean);
                    }

                    if (listProvince.size() > 0) {
                        CommonCode.getInstance().listProvince = listProvince;
                        llRegister_area.setVisibility(View.VISIBLE);
                        initChooseAdapter();
                    } else {
                        llRegister_area.setVisibility(View.GONE);
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * 注册请求请求服务器返回数据
     *
     * @param resultString 返回json
     */
    public void registerToData(String resultString) {
        // Status 1 opens the success dialog, which leads to gotoLoginActivity; otherwise the
        // server message or a generic error is shown.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultString)) {
                StatusMessage statusEModel = JsonMananger.jsonToBean(resultString, StatusMessage.class);
                if (statusEModel != null) {
                    if (statusEModel.getStatus() == 1) {
                        showRegisterSuccessDialog(statusEModel.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(statusEModel.getMessage());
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

    /**
     * Level 2 matches provinces by the province label text and level 3 searches listCity, so level
     * 3 depends on level 2 having filled listCity. If two provinces share a name, the cities of
     * both are listed.
     */
    private void getNameListData() {
        listName.clear();
        if (typeChoose == 1) {
            for (CityListModel.DataBean bean : listProvince) {
                listName.add(bean.getShengName());
            }
        } else if (typeChoose == 2) {
            listCity.clear();
            // This local name hides the field of the same name; the field changes only in
            // choosePCAend.
            String nameP = tvRegister_choose_province.getText().toString();
            for (CityListModel.DataBean bean : listProvince) {
                if (bean.getShengName().equals(nameP)) {
                    listCity.addAll(bean.getShiList());

                    for (CityListModel.DataBean.ShiListBean beanC : listCity) {
                        listName.add(beanC.getShiName());
                    }
                }
            }
        } else if (typeChoose == 3) {
            listArea.clear();
            String nameC = tvRegister_choose_city.getText().toString();
            for (CityListModel.DataBean.ShiListBean bean : listCity) {
                if (bean.getShiName().equals(nameC)) {
                    listArea.addAll(bean.getQuList());

                    for (CityListModel.DataBean.ShiListBean.QuListBean beanA : listArea) {
                        listName.add(beanA.getQuName());
                    }
                }
            }
        }
    }

    /**
     * Login returns result code 1 with the phone added, which differs from the RESULT_OK (-1) used
     * after registering, so the caller can tell the two apart. Cancel only closes the dialog.
     */
    private void showTishi() {
        SelfTwoButtonDialog selfTwoButtonDialog = new SelfTwoButtonDialog(this);
        selfTwoButtonDialog.setMessage("手机号已注册，是否直接登陆");
        selfTwoButtonDialog.setYesOnclickListener("登录", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfTwoButtonDialog.dismiss();
                setResult(1, intent.putExtra("Phone", loginPhone));
                finish();
            }
        });
        selfTwoButtonDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfTwoButtonDialog.dismiss();
            }
        });
        selfTwoButtonDialog.show();
    }

    private void showRegisterSuccessDialog(String text) {
        final SelfOneButtonDialog successDialog = new SelfOneButtonDialog(this);
        // Back and outside taps cannot close this dialog, so the button, and with it
        // gotoLoginActivity, is the only way on.
        successDialog.setCancelable(false);
        successDialog.setMessage(text);
        successDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                successDialog.dismiss();
                gotoLoginActivity();
            }
        });
        successDialog.show();
    }

    /**
     * Hands the phone and password back to the caller with RESULT_OK, reports the sign-up to
     * XInstall, then closes the screen.
     */
    private void gotoLoginActivity() {
        intent.putExtra("Phone", loginPhone);
        intent.putExtra("Password", loginPwd);
        setResult(RESULT_OK, intent);
        //上传注册成功事件。
        XInstall.reportRegister();
        finish();
    }

}
