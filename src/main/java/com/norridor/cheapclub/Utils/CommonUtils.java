/*
 * Static helpers with no per-call state. The only shared objects are one Random for order codes,
 * the compiled mobile pattern and the bank-name table. Most helpers take null or empty input
 * without throwing and return a fallback value: "0", 0, null or false.
 */
package com.norridor.cheapclub.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norridor.cheapclub.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Small shared helpers: order codes, phone check, price text, clipboard, QR code, bank pictures.
 */
public class CommonUtils {

    /**
     * The requested QR size in pixels; the matrix the writer returns decides the final bitmap
     * size.
     */
    private static final int QR_SIZE = 500;
    /**
     * Example: "13812345678" matches, while "12345678901" (second digit 2) and 10-digit numbers do
     * not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Random random = new Random();

    /** Bank names (as the server writes them, matched by containment) that have a card picture. */
    private static final String[] KNOWN_BANKS = {"中国银行", "工商银行", "建设银行", "农业银行", "交通银行",
            "招商银行", "邮政储蓄", "邮储银行", "民生银行", "兴业银行", "浦发银行", "光大银行", "中信银行",
            "华夏银行", "平安银行", "广发银行"};

    /** Copies the text to the clipboard and says so. */
    public static void copyContentToClipboard(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return;
        // A null content is copied as an empty string.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content == null ? "" : content));
        // The toast appears only when a clipboard service was found.
        ToastUtils.showAnimSuccessToast("已复制到剪贴板");
    }

    /** A black-on-white QR code of the text, or null for empty text or text that cannot be encoded. */
    public static Bitmap createQRCodeBitmap(String content) {
        if (TextUtils.isEmpty(content)) return null;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets Chinese text encode, and a margin of 1 keeps the quiet zone around the code
        // small.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Fills the pixels row by row, which is the layout setPixels expects with
                    // stride equal to width.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A 16-character order code: yyMMddHHmmss of now plus 4 random digits. */
    public static String getOrderIdByTime16() {
        // 12 time digits plus 4 random digits give 16 characters.
        String time = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA).format(new Date());
        // Zero-padded with ASCII digits: a random value of 7 becomes "0007".
        return time + String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    /**
     * The login marker sent as "Mac": the login name followed by the login time (yyyyMMddHHmmss),
     * so each login gets its own value.
     */
    public static String getOrderTime(String name) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // A null name yields only the 14 time digits.
        return (name == null ? "" : name) + time;
    }

    /** A mainland mobile number: 11 digits starting with 13..19. */
    public static boolean isTelPhoneNumber(String phone) {
        // Surrounding spaces are trimmed before matching, and null gives false.
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /**
     * The bank logo for the withdrawal row, 0 when there is none. The app carries no per-bank
     * logos, so every bank gets 0 and the row shows the bank's name as text.
     */
    public static int returnBankNameToIcon(Context context, String bankName) {
        // Both arguments are ignored.
        return 0;
    }

    /**
     * The card background for a known bank's or an Alipay account's row in the bank list, 0 (card
     * hidden) otherwise.
     */
    public static int returnBankNameToImage(Context context, String bankName) {
        if (TextUtils.isEmpty(bankName)) return 0;
        // The Alipay check comes first, and all checks are substring matches, so "支付宝账户" also
        // matches.
        if (bankName.contains("支付宝")) return R.drawable.bank_alipay;
        for (String bank : KNOWN_BANKS) {
            // Every known bank shares the same background, and the first name contained in
            // bankName wins.
            if (bankName.contains(bank)) return R.drawable.rounded_default_10;
        }
        return 0;
    }

    /** Makes the field editable, or read-only (no focus, no cursor, no long-press menu). */
    public static void setIsEdit(boolean isEdit, EditText editText) {
        // All four are set together; changing focus alone would still allow a cursor and the
        // long-press menu.
        editText.setFocusable(isEdit);
        editText.setFocusableInTouchMode(isEdit);
        editText.setCursorVisible(isEdit);
        editText.setLongClickable(isEdit);
    }

    /** Strikes the text through (old prices). */
    public static void setViewMiddleLine(TextView textView) {
        // OR keeps the paint flags the view already had.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * A price without its trailing zero decimals: "12.00" gives "12", "15.50" gives "15.5",
     * "0.00" gives "0". Empty gives "0"; text without a decimal point is returned as it is.
     */
    public static String splitPriceDecimal(String price) {
        if (TextUtils.isEmpty(price)) return "0";
        String text = price.trim();
        int dot = text.indexOf('.');
        if (dot < 0) return text;
        int end = text.length();
        while (end > dot + 1 && text.charAt(end - 1) == '0') end--;
        // If only the dot remains, it is dropped too: "12." becomes "12".
        if (end == dot + 1) end = dot;
        String result = text.substring(0, end);
        // Input such as ".00" or "-.0" leaves "" or "-", and either gives "0".
        return result.isEmpty() || result.equals("-") ? "0" : result;
    }
}
