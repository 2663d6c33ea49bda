/*
 * Waiting dialog from a fixed layout that tapping outside does not close. setTitleText only
 * changes its single line of text, and showing and dismissing are left to the caller.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norridor.huibase.R;

/**
 * 等待对话框: 转圈 + 一行文字 (setTitleText)。点击外部不关闭。
 */
public class SweetAlertDialog extends Dialog {

    private final TextView tvTitle;

    public SweetAlertDialog(Context context) {
        super(context, R.style.huibase_dialog);
        setContentView(R.layout.huibase_dialog_wait);
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.huibase_tv_wait_title);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }
}
