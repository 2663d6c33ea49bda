/*
 * Toast helpers: a plain short system toast, and a short toast that uses a custom inflated layout
 * shown at the centre of the screen.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norridor.huibase.R;

/**
 * Toast 提示。
 */
public class T {

    private T() {
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 居中显示的错误提示 (红底白字)
     */
    public static void showAnimErrorToast(Context context, String text) {
        // Inflated with a null parent because a toast's custom view has no parent; the root's
        // layout params from the XML are therefore not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.huibase_toast_error, null);
        ((TextView) view.findViewById(R.id.huibase_tv_toast_text)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
