/*
 * Dialog showing a message and one confirm button; tapping outside does not close it. Until
 * setYesOnclickListener supplies a listener, the button only dismisses the dialog. Once a listener
 * is set, it replaces that behaviour and must dismiss the dialog itself.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norridor.huibase.R;

/**
 * 单按钮提示框: 一段提示文字和一个确定按钮。
 */
public class SelfOneButtonDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    private final TextView tvMessage;
    private final TextView tvYes;
    private onYesOnclickListener yesOnclickListener;

    public SelfOneButtonDialog(Context context) {
        super(context, R.style.huibase_dialog);
        setContentView(R.layout.huibase_dialog_one_button);
        setCanceledOnTouchOutside(false);
        tvMessage = findViewById(R.id.huibase_tv_one_message);
        tvYes = findViewById(R.id.huibase_tv_one_yes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set or swapped after the dialog
                // is shown.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * @param str 按钮文字, 为空时保持原文字
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        // Null or empty text keeps the current button label; the listener is replaced either way,
        // and passing null restores plain dismissal.
        if (str != null && str.length() > 0) {
            tvYes.setText(str);
        }
        this.yesOnclickListener = listener;
    }
}
