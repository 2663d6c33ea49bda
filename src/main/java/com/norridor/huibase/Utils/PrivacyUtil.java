/*
 * Masks phone numbers and bank account numbers for display.
 */
package com.norridor.huibase.Utils;

import android.text.TextUtils;

/**
 * 隐私信息显示: 手机号、银行卡号打码。
 */
public class PrivacyUtil {

    private PrivacyUtil() {
    }

    /**
     * 手机号中间四位打码: 13812345678 -> 138****5678; 不足 11 位时原样返回
     */
    public static String hidePhoneNo(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        // Only characters 4 to 7 are replaced, so a number longer than 11 keeps everything from
        // index 7 onwards.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 银行卡号只显示后四位: 6222021234567890123 -> **** **** **** 0123
     */
    public static String encryptBankAcct(String bankAcct) {
        if (TextUtils.isEmpty(bankAcct)) {
            return bankAcct;
        }
        // Spaces are removed before counting, so "6222 0212" shows as "**** **** **** 0212"; four
        // or fewer digits come back unmasked and without spaces.
        String acct = bankAcct.replace(" ", "");
        if (acct.length() <= 4) {
            return acct;
        }
        return "**** **** **** " + acct.substring(acct.length() - 4);
    }
}
