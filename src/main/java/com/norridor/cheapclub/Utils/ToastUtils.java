/*
 * All three public methods go to show, so plain, error and success toasts look the same. show
 * calls Toast directly on the main thread and posts to a main-looper handler from any other
 * thread.
 */
package com.norridor.cheapclub.Utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;

/**
 * App-wide short toasts without a Context: they use the application instance. Calls from a
 * worker thread are moved to the main thread. An empty message shows nothing.
 */
public class ToastUtils {

    /**
     * Created on the main looper when the class loads, so any thread can post through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showAnimToast(String message) {
        show(message);
    }

    public static void showAnimErrorToast(String message) {
        show(message);
    }

    public static void showAnimSuccessToast(String message) {
        show(message);
    }

    private static void show(final String message) {
        // If the application instance is not there yet, the call does nothing.
        if (TextUtils.isEmpty(message) || BaseHuiApp.getInstance() == null) return;
        // A Toast needs a looper thread, so only a caller already on the main looper shows it
        // right away.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseHuiApp.getInstance(), message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The application instance is read again when the post runs, on the main
                    // thread.
                    Toast.makeText(BaseHuiApp.getInstance(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
