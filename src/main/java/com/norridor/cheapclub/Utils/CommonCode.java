/*
 * Shared helper for the app's screens. It keeps a lazily created singleton that holds
 * click-throttle state, a stored map location and a province list, and it has static helpers that
 * fill tag text views. It also supplies a fixed list of bank names and Glide placeholder options.
 * Most of the file is integer codes, and many of them repeat a value under different names, so the
 * name alone does not make a code unique.
 */
package com.norridor.cheapclub.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.loginManager.model.CityListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: base function, get many special function
 */
public class CommonCode {

    /**
     * Epoch milliseconds of the last click that was let through. It starts at 0, so the first call
     * always sees a very large gap and is allowed.
     */
    private long lastClickTime;

    /**
     * Throttles repeated taps. It returns true, meaning the tap should be ignored, when less than
     * 5000 ms have passed since the last allowed click. Only allowed clicks move the timestamp, so
     * ignored taps do not extend the window. Example: a click allowed at 10000, a call at 14000
     * gives a gap of 4000 and returns true with the timestamp still 10000. A call at 15000 gives a
     * gap of 5000, which is not below 5000, so it returns false and stores 15000.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A negative gap, as when the device clock was set back, fails the 0 <= check, so the
        // click is allowed and the timestamp resets to the new time.
        if (0 <= timeD && timeD < 5000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Starts null and is never assigned in this class. Readers see whatever a caller last stored,
     * through the shared instance.
     */
    public AMapLocation aMapLocation;

    /**
     * It is public and not final, so a caller can replace it or set it to null. After that,
     * getInstance builds a new instance with fresh click and location state.
     */
    public static CommonCode code;

    /**
     * Creates the instance on the first call and returns the same one afterwards. The throttle,
     * location and province list are shared only when callers go through this method.
     */
    public static CommonCode getInstance() {
        if (code == null) code = new CommonCode();
        return code;
    }

    /**
     * Starts empty and is filled and read by callers. Nothing here clears it, so each caller must
     * manage duplicates when reloading.
     */
    public List<CityListModel.DataBean> listProvince = new ArrayList<>();

    //--------------------------------------------------------------------------------- TagLayoutView

    public static void setTagValue(Context mContext, String tagValue, LinearLayout tagViewLayout) {
        // Inflating with a null parent ignores the layout_ attributes on the item's root, so
        // addView gives it the LinearLayout's default wrap_content params. Each call appends one
        // more tag and never removes earlier ones, so callers must clear the layout before
        // refilling it.
        View value = LayoutInflater.from(mContext).inflate(R.layout.sub_tag_item, null);
        // If the inflated layout lacks this id, findViewById returns null and the next line
        // throws.
        TextView textTag = value.findViewById(R.id.tvSub_tag);
        textTag.setText(tagValue);
        tagViewLayout.addView(value);
    }

    /**
     * Fills three fixed text views found inside the given layout. Each one is shown with its text
     * when the matching argument is non-empty, and hidden with GONE (taking no space) when it is
     * null or empty, since TextUtils.isEmpty treats both alike. Example: ("a", null, "c") shows
     * the first and third and collapses the second.
     */
    public static void setTagValue3(String tag1, String tag2, String tag3, LinearLayout mLayoutTag) {
        TextView tvSub_tag1 = mLayoutTag.findViewById(R.id.tvSub_tag1);
        TextView tvSub_tag2 = mLayoutTag.findViewById(R.id.tvSub_tag2);
        TextView tvSub_tag3 = mLayoutTag.findViewById(R.id.tvSub_tag3);
        if (TextUtils.isEmpty(tag1)) {
            tvSub_tag1.setVisibility(View.GONE);
        } else {
            tvSub_tag1.setText(tag1);
            // VISIBLE is set explicitly because the same layout may have hidden this view on an
            // earlier call, for instance when it is reused in a list.
            tvSub_tag1.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(tag2)) {
            tvSub_tag2.setVisibility(View.GONE);
        } else {
            tvSub_tag2.setText(tag2);
            tvSub_tag2.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(tag3)) {
            tvSub_tag3.setVisibility(View.GONE);
        } else {
            tvSub_tag3.setText(tag3);
            tvSub_tag3.setVisibility(View.VISIBLE);
        }

    }

    //--------------------------------------------------------------------------------- Bank

    // names offered when choosing a bank
    public static ArrayList<String> getBankNameList() {
        // Builds a new list on every call, so callers may change their copy. The 18 entries keep
        // this fixed order, so a picker's selected index maps straight back to a name here.
        ArrayList<String> bankNames = new ArrayList<>();
        bankNames.add("中国银行");
        bankNames.add("建设银行");
        bankNames.add("交通银行");
        bankNames.add("农业银行");
        bankNames.add("邮政银行");
        bankNames.add("招商银行");
        bankNames.add("工商银行");
        bankNames.add("华夏银行");
        bankNames.add("民生银行");
        bankNames.add("兴业银行");
        bankNames.add("平安银行");
        bankNames.add("浦发银行");
        bankNames.add("青岛银行");
        bankNames.add("北京银行");
        bankNames.add("上海银行");
        bankNames.add("广州银行");
        bankNames.add("光大银行");
        bankNames.add("中信银行");
        return bankNames;
    }

    //--------------------------------------------------------------------------------- Glide

    public static final RequestOptions optionsHead = new RequestOptions().placeholder(R.drawable.ic_head);
    /**
     * Like optionsHead, these only set a placeholder drawable that Glide shows until the image
     * load finishes.
     */
    public static final RequestOptions options720 = new RequestOptions().placeholder(R.mipmap.ic_720x400);
    public static final RequestOptions options300 = new RequestOptions().placeholder(R.mipmap.ic_300x300);

    //--------------------------------------------------------------------------------- Code

    public static final int REQUEST_CODE_GALLERY = 0xa0;
    /**
     * 0xa0 and 0xa1 are 160 and 161, small enough for the 16-bit request-code limit that AndroidX
     * FragmentActivity applies to startActivityForResult.
     */
    public static final int REQUEST_CODE_CAMERA = 0xa1;

    /**
     * Neither 11 nor 12 is used by any other constant in this class, so results from these
     * settings screens cannot be confused with the others here.
     */
    public static final int SETTINGS_LOCATION_SOURCE = 11;// location Setting
    public static final int SETTINGS_APPLICATION_DETAILS = 12;// permission settings

    //--------------------------------------------------------------------------------- Api

    public static final int REQUEST_IS_REGISTER = 1001;
    /**
     * Values in this API section run from 1001 to 1094. They are not listed in numeric order, and
     * many values are reused by several names.
     */
    public static final int REQUEST_SEND_CODE = 1002;
    public static final int REQUEST_REGISTER = 1003;// register
    public static final int REQUEST_LOGIN = 1004;// login
    public static final int REQUEST_LOGIN_MES = 1005;

    public static final int REQUEST_EDIT_HEAD_PHOTO = 1006;
    public static final int REQUEST_PERSONAL_GET = 1007;
    public static final int REQUEST_NICK_NAME = 1008;// edit name
    public static final int REQUEST_EDIT_PWD = 1009;// edit password
    public static final int REQUEST_BIND_INVITE = 1012;// bind invite

    public static final int REQUEST_EDIT_PHONE = 1011;// edit phone
    public static final int REQUEST_UPDATE_CODE = 1015;// update code
    public static final int REQUEST_DELETE_USER = 1016;

    public static final int REQUEST_ADD_FEEDBACK = 1013;// add feedback

    public static final int REQUEST_LOGIN_TIMEOUT = 1014;// login timeout

    public static final int REQUEST_NOTICE_LIST = 1021;
    public static final int REQUEST_FOUND_NEW_LIST = 1022;
    /**
     * Same value as REQUEST_FOUND_NEW_LIST. Java rejects duplicate case labels, so a switch over
     * these constants can name only one of any pair that shares a value.
     */
    public static final int REQUEST_CITY_LIST = 1022;

    public static final int REQUEST_TYPE_LIST = 1024;
    public static final int REQUEST_HTP_GOODS_LIST = 1025;
    public static final int REQUEST_ADV_LIST = 1023;
    /**
     * REQUEST_ADV_LIST and REQUEST_ADV_INFO are both 1023, and REQUEST_FOUND_ADV_INFO shares 1021
     * with REQUEST_NOTICE_LIST.
     */
    public static final int REQUEST_ADV_INFO = 1023;
    public static final int REQUEST_FOUND_ADV_INFO = 1021;
    public static final int REQUEST_PROMOTE_ADV_INFO = 1025;


    public static final int REQUEST_GROUP_LIST = 1026;
    public static final int REQUEST_GROUP_DETAIL = 1027;


    public static final int REQUEST_RECOMMEND_LIST = 1028;
    public static final int REQUEST_PAYMENT_TYPE = 1028;

    public static final int REQUEST_PROMOTE_PAY = 1027;
    public static final int REQUEST_PROMOTE_INFO = 1026;

    public static final int REQUEST_ORDER_INFORMATION = 1029;

    public static final int REQUEST_ALONE_ORDER = 1031;
    public static final int REQUEST_ALONE_ALIPAY = 1032;
    public static final int REQUEST_ALONE_WXCHAT = 1033;

    public static final int REQUEST_START_ORDER = 1034;
    public static final int REQUEST_START_ALIPAY = 1035;
    public static final int REQUEST_START_WXCHAT = 1036;

    public static final int REQUEST_JOIN_ORDER = 1037;
    public static final int REQUEST_JOIN_ALIPAY = 1038;
    public static final int REQUEST_JOIN_WXCHAT = 1039;

    public static final int REQUEST_COUPON_ORDER = 1041;
    public static final int REQUEST_COUPON_ALIPAY = 1042;
    public static final int REQUEST_COUPON_WXCHAT = 1043;

    public static final int REQUEST_GROUP_ALIPAY = 1045;
    public static final int REQUEST_GROUP_WXCHAT = 1046;


    public static final int REQUEST_HOME_ADV = 1050;
    /**
     * Three names in this group resolve to 1050 and two to 1051, so any handler matching on the
     * number treats them as one.
     */
    public static final int REQUEST_HOME_ADV_INFO = 1050;
    public static final int REQUEST_HOME_ADV_LIST = 1051;
    public static final int REQUEST_AREA_LIST = 1050;
    public static final int REQUEST_CLASSIFY_LIST = 1051;

    public static final int REQUEST_PT_GROUP_LIST = 1052;
    public static final int REQUEST_GROUP_ID = 1052;
    public static final int REQUEST_PT_GROUP_ALIPAY = 1054;
    public static final int REQUEST_PT_GROUP_WXCHAT = 1055;

    public static final int REQUEST_JOIN_PT_GROUP = 1053;
    public static final int REQUEST_GOODS_LIST = 1053;
    public static final int REQUEST_SHOP_GOODS_LIST = 1054;

    /**
     * The address codes 1051 to 1054 overlap the home, group and goods codes just above.
     */
    public static final int REQUEST_ADDRESS_LIST = 1051;
    public static final int REQUEST_ADDRESS_ADD = 1052;
    public static final int REQUEST_ADDRESS_EDIT = 1053;
    public static final int REQUEST_ADDRESS_DELETE = 1054;

    public static final int REQUEST_BANK_EXIST = 1056;
    public static final int REQUEST_SHOP_JOIN_ORDER = 1056;

    public static final int REQUEST_DELIVERY_FEE = 1057;
    public static final int REQUEST_BANK_LIST = 1055;

    public static final int REQUEST_WXCHAT_KEY = 1058;
    public static final int REQUEST_BANK_EDIT = 1058;

    public static final int REQUEST_ALIPAY_KEY = 1059;
    public static final int REQUEST_BANK_ADD = 1057;
    public static final int REQUEST_BANK_DELETE = 1059;
    public static final int REQUEST_BANK_TOP = 1060;

    public static final int REQUEST_MY_INCOME = 1060;
    public static final int REQUEST_MY_PROFITS = 1061;

    public static final int REQUEST_ORDER_LIST = 1060;
    public static final int REQUEST_ORDER_DETAILS = 1061;

    public static final int REQUEST_PROFITS_RECORD = 1062;
    public static final int REQUEST_ORDER_CANCEL = 1062;

    public static final int REQUEST_WITHDRAWAL_SETTING = 1063;
    public static final int REQUEST_ORDER_SIGN = 1063;

    public static final int REQUEST_ADD_ORDER = 1055;
    public static final int REQUEST_ADD_BUY_ORDER = 1056;


    public static final int REQUEST_ADD_WITHDRAWAL = 1064;
    public static final int REQUEST_ORDER_DELETE = 1064;

    public static final int REQUEST_RECORD_LIST = 1065;
    public static final int REQUEST_PIN_GROUP_LIST = 1066;
    public static final int REQUEST_PIN_LIST = 1066;
    /**
     * 1066 is shared by four names here, including REQUEST_HB_TRANSFER below.
     */
    public static final int REQUEST_PIN_GROUP_DETAIL = 1066;

    public static final int REQUEST_HB_TRANSFER = 1066;

    public static final int REQUEST_CANCEL_GROUP = 1067;
    public static final int REQUEST_EXCHANGE_LIST = 1067;
    public static final int REQUEST_COUPON_LIST = 1067;

    public static final int REQUEST_SELL_COUPON = 1068;
    public static final int REQUEST_DELETE_GROUP = 1068;

    public static final int REQUEST_WITHDRAW_COUPON = 1069;
    public static final int REQUEST_COUPON_DETAILS = 1070;
    public static final int REQUEST_DELETE_COUPON = 1070;


    public static final int REQUEST_LIKE_GOODS = 1071;
    public static final int REQUEST_LIKE_COUPON = 1072;
    public static final int REQUEST_LIKE_HBAO = 1073;
    public static final int REQUEST_LIKE_QIANG = 1074;
    public static final int REQUEST_LIKE_GROUPS = 1075;
    public static final int REQUEST_LIKE_PRODUCT_PIN = 1077;

    public static final int REQUEST_SEARCH_GOODS = 1076;
    public static final int REQUEST_LIKE_PRODUCT = 1076;

    public static final int REQUEST_HB_SEARCH = 1065;
    public static final int REQUEST_UPLOAD_IMAGE = 1065;
    /**
     * 1065 is also REQUEST_RECORD_LIST, so five names share this value.
     */
    public static final int REQUEST_ORDER_LOGISTICS = 1065;
    public static final int REQUEST_HB_SHOP = 1080;
    public static final int REQUEST_SHOP_LIST = 1081;
    public static final int REQUEST_SHOP_DETAIL = 1082;
    public static final int REQUEST_SHOP_GOODS = 1083;

    public static final int REQUEST_PAYMENT_ORDER = 1084;
    public static final int REQUEST_PAYMENT_HB = 1085;
    /**
     * Each pair in this group shares one value: 1085 for HB and YUE, and 1086 for MONEY and BUZHU.
     */
    public static final int REQUEST_PAYMENT_YUE = 1085;
    public static final int REQUEST_PAYMENT_MONEY = 1086;
    public static final int REQUEST_PAYMENT_BUZHU = 1086;

    public static final int REQUEST_PAYMENT_LIST = 1087;
    public static final int REQUEST_PAYMENT_DEL = 1088;
    public static final int REQUEST_PAYMENT_DETAIL = 1089;

    public static final int REQUEST_TASK_LIST = 1091;
    /**
     * Shares 1091 with REQUEST_TASK_LIST. The next three codes are listed out of numeric order.
     */
    public static final int REQUEST_EXCHANGE_ORDER = 1091;

    public static final int REQUEST_TASK_UPLOAD = 1093;
    public static final int REQUEST_ADD_TASK_ORDER = 1092;
    public static final int REQUEST_TASK_INFORMATION = 1094;

    //--------------------------------------------------------------------------------- Activity request codes

    public static final int REQUESTCODE_Login = 4001;
    /**
     * Activity request codes start at 4001, well apart from the 1001 to 1094 API ids and the small
     * settings and image codes. All of them stay under the 16-bit request-code limit.
     */
    public static final int REQUESTCODE_Register = 4002;
    public static final int REQUESTCODE_MesLogin = 4003;
    public static final int REQUESTCODE_PwdReset = 4004;

    public static final int REQUESTCODE_Setting = 4005;
    public static final int REQUESTCODE_Personal = 4006;
    public static final int REQUESTCODE_Nick_Name = 4007;

    public static final int REQUESTCODE_City_Choose = 4008;
    /**
     * Shares 4008 with REQUESTCODE_City_Choose, so onActivityResult sees the same code for both
     * screens.
     */
    public static final int REQUESTCODE_Certification = 4008;

    /**
     * Six names in this block all resolve to 4011.
     */
    public static final int REQUESTCODE_Notice_Details = 4011;
    public static final int REQUESTCODE_Upgrade_Details = 4011;
    public static final int REQUESTCODE_Shop_Details = 4011;
    public static final int REQUESTCODE_Buy_Order = 4011;
    public static final int REQUESTCODE_Buy_Success = 4011;
    public static final int REQUESTCODE_Buy_Finish = 4011;

    public static final int REQUESTCODE_BIND_INVITE = 4009;
    /**
     * Shares 4009 with REQUESTCODE_BIND_INVITE.
     */
    public static final int REQUESTCODE_Phone = 4009;

    public static final int REQUESTCODE_Web_Content = 4012;

    public static final int REQUESTCODE_Withdrawal = 4025;
    public static final int REQUESTCODE_Profits = 4025;
    public static final int REQUESTCODE_Voucher_Sale = 4025;
    public static final int REQUESTCODE_Voucher_Detail = 4025;
    public static final int REQUESTCODE_Voucher_Information = 4025;
    public static final int REQUESTCODE_Bank_Add = 4024;
    /**
     * With the five names above it, six names use 4025. Bank_Add and Bank_List are the only
     * distinct codes in this block.
     */
    public static final int REQUESTCODE_Bank_Details = 4025;
    public static final int REQUESTCODE_Bank_List = 4023;

    public static final int REQUESTCODE_Address_Edit = 4022;
    public static final int REQUESTCODE_Address_List = 4021;

    public static final int REQUESTCODE_Exchange_Order = 4026;
    /**
     * Six names in this block resolve to 4026.
     */
    public static final int REQUESTCODE_Pin_List = 4026;
    public static final int REQUESTCODE_Pin_Tuan_Detail = 4026;
    public static final int REQUESTCODE_Pin_Result = 4026;
    public static final int REQUESTCODE_HB_TRANSFER = 4026;
    public static final int REQUESTCODE_Voucher_Use = 4026;

    public static final int REQUESTCODE_Task_Details = 4041;
    public static final int REQUESTCODE_Task_Audit = 4042;

    public static final int REQUESTCODE_Exchange_Details = 4043;

    /**
     * Values in this group descend from 4053 to 4051. The last three names all share 4051, and the
     * two before them share 4052.
     */
    public static final int REQUESTCODE_Payment_Upload = 4053;
    public static final int REQUESTCODE_Payment_Voucher = 4052;
    public static final int REQUESTCODE_Order_Result = 4052;
    public static final int REQUESTCODE_Order_Details = 4051;
    public static final int REQUESTCODE_Goods_Details = 4051;
    public static final int REQUESTCODE_Goods_List = 4051;

}
