/*
 * InputFilter that rebuilds the text as it would look after the edit. It rejects the whole edit by
 * returning "" when the result fails the money pattern or exceeds maxValue. Returning null accepts
 * the edit unchanged.
 */
package com.norridor.huibase.Utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入: 只能输入数字和一个小数点, 小数位数不超过 decimalLength, 数值不超过 maxValue,
 * 不能以小数点开头, 整数部分不能以 0 开头 (如 "01")。删除总是允许的。
 */
public class MoneyInputFilter implements InputFilter {

    private int decimalLength = 2;
    private double maxValue = Double.MAX_VALUE;

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source is a deletion and is accepted unchecked; for example, removing "1" from
        // "105" leaves "05".
        if (start == end) {
            return null;
        }
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // With decimalLength 2, "12.3" and "0." match, but "12.345", ".5" and "01" do not.
        String pattern = decimalLength > 0
                ? "(0|[1-9][0-9]*)(\\.[0-9]{0," + decimalLength + "})?"
                : "(0|[1-9][0-9]*)";
        if (!result.matches(pattern)) {
            return "";
        }
        if (Double.parseDouble(result) > maxValue) {
            return "";
        }
        return null;
    }
}
