/*
 * Encodes a Bitmap as PNG bytes in memory and, if asked, recycles the bitmap once it has been
 * encoded.
 */
package com.norridor.weixin_share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享用的小工具。
 */
public class Util {

    /**
     * 把 Bitmap 压成 PNG 字节（分享的缩略图 thumbData）；needRecycle 为 true 时压完回收 Bitmap。
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied
            // out.
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
