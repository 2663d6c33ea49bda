/*
 * Static decimal arithmetic helpers that turn operands into BigDecimal and return results as
 * strings. The double overloads go through Double.toString, so 0.1 becomes exactly "0.1" rather
 * than its binary expansion. The String overloads parse the text directly. Division and rounding
 * use HALF_UP.
 */
package com.norridor.huibase.Utils;

import java.math.BigDecimal;

public class ArithUtils {

    //默认除法运算精度
    private static final int DEF_DIV_SCALE = 10;

    private String operator = "";
    private String firstNum = "";
    private String nextNum = "";
    private String result = "";
    private String showText = "";


    //这个类不能实例化
    private ArithUtils() {
    }

    /**
     * 提供精确的加法运算。
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static String add(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // For example, add(0.1, 0.2) gives "0.3", while plain double addition gives
        // 0.30000000000000004. The result text comes from BigDecimal.toString, so very small
        // values can appear in exponent form, such as "1E-7".
        return String.valueOf(b1.add(b2));
    }

    /**
     * 提供精确的加法运算。
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static String add(String v1,String v2) {
        // Non-numeric or empty text throws NumberFormatException, and null throws
        // NullPointerException; the same holds for every String overload.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return String.valueOf(b1.add(b2));
    }


    /**
     * 提供精确的减法运算。
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static String sub(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return String.valueOf(b1.subtract(b2));
    }

    /**
     * 提供精确的减法运算。
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static String sub(String v1,String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return String.valueOf(b1.subtract(b2));
    }


    /**
     * 提供精确的乘法运算。
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static String mul(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The product's scale is the sum of the operand scales. So mul(1.5, 2.25) gives "3.375",
        // and mul("1.50", "2") keeps the trailing zeros as "3.00".
        return String.valueOf(b1.multiply(b2));
    }

    /**
     * 提供精确的乘法运算。
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static String mul(String v1,String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return String.valueOf(b1.multiply(b2));
    }



    /**
     * 提供(相对)精确的除法运算，当发生除不尽的情况时，按默认精度保留小数，以后的数字四舍五入。
     * @param v1
     * 被除数
     * @param v2
     * 除数
     * @return 两个参数的商
     */
    public static String div(double v1,double v2) {
        // Uses scale 10, so div(1, 3) gives "0.3333333333". A zero divisor throws
        // ArithmeticException, and NaN or infinite inputs throw NumberFormatException.
        return div(v1, v2, DEF_DIV_SCALE);
    }

	/**
	 * 提供(相对)精确的除法运算，当发生除不尽的情况时，按默认精度保留小数，以后的数字四舍五入。
	 * @param v1
	 * 被除数
	 * @param v2
	 * 除数
	 * @return 两个参数的商
	 */
	public static String div(String v1,String v2) {
		return div(v1, v2, DEF_DIV_SCALE);
	}

    /**
     * 提供(相对)精确的除法运算。 当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
     * @param v1
     * 被除数
     * @param v2
     * 除数
     * @param scale
     * 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static String div(double v1,double v2,int scale) {
        if (scale<0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The scale is always applied here, so div(1, 4) gives "0.2500000000", padded to 10
        // places.
        return String.valueOf(b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP));
    }

	/**
	 * 提供(相对)精确的除法运算。 当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
	 * @param v1
	 * 被除数
	 * @param v2
	 * 除数
	 * @param scale
	 * 表示表示需要精确到小数点以后几位。
	 * @return 两个参数的商
	 */
	public static String div(String v1,String v2,int scale) {
		if (scale<0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		BigDecimal result;
		try {
			// The exact quotient is tried first and, when one exists, is kept at its natural
			// scale, so div("1", "4", 1) returns "0.25", not "0.3". A non-terminating quotient
			// such as "1"/"3" throws ArithmeticException and is redone at the given scale. A zero
			// divisor fails in both attempts, and the second exception propagates.
			result = b1.divide(b2);
		}catch (Exception e){
			result = b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP);
		}
		return String.valueOf(result);
	}

    /**
     * 四舍五入,保留scale位小数
     *
     * @param v1
     *            需要四舍五入的数
     * @param scale
     *            保留小数位数
     * @return 四舍五入后的结果
     */
    public static String round(double v1, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal("1");
        // Dividing by 1 at the given scale only rescales. So round(2.345, 2) gives "2.35",
        // round(2.5, 0) gives "3", and round(1.2, 3) pads to "1.200".
        return String.valueOf(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP));
    }

	/**
	 * 四舍五入,保留scale位小数
	 *
	 * @param v1
	 *            需要四舍五入的数
	 * @param scale
	 *            保留小数位数
	 * @return 四舍五入后的结果
	 */
	public static String round(String v1, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal("1");
		return String.valueOf(b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP));
	}

}
