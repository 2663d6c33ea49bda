/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * the recursive byte totals of both and formats the sum with getFormatSize. clearAllCache deletes
 * everything inside both directories but keeps the directories themselves. A missing directory,
 * such as a null external cache dir, counts as zero bytes and is skipped when clearing.
 */
package com.norridor.huibase.Utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存: 计算大小与清除 (内部缓存目录和外部缓存目录)。
 */
public class CleanDataUtils {

    private CleanDataUtils() {
    }

    /**
     * 缓存总大小, 如 "0K"、"12.5KB"、"3.21MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDirContent(context.getCacheDir());
        deleteDirContent(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when a directory cannot be listed; that subtree then adds
        // nothing.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteDirContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Contents go first because File.delete removes a directory only when it is empty.
                deleteDirContent(f);
            }
            f.delete();
        }
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Example: 1536 bytes is 1.5 kilobytes and prints as "1.50KB"; anything under 1024 bytes
        // prints as "0K".
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        return scale(gigaByte) + "GB";
    }

    private static String scale(double value) {
        // Going through Double.toString rounds the printed decimal rather than the binary
        // expansion of the double, half up to two places.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
