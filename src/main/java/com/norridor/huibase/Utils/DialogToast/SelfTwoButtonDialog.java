/*
 * Confirm dialog with a message, a cancel (no) button and a confirm (yes) button; tapping outside
 * does not close it. Each button dismisses the dialog by itself only while it has no listener. A
 * listener set through setNoOnclickListener or setYesOnclickListener takes over that button and
 * must dismiss the dialog itself. setMessage and setMessageStr write the same message view, and
 * setYesStr changes the confirm label without touching its listener.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norridor.huibase.R;

/**
 * 双按钮确认框: 提示文字, 取消按钮和确定按钮。
 * setMessage 用于新建后设置文字, setMessageStr / setYesStr 用于复用时更换文字。
 */
public class SelfTwoButtonDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private final TextView tvMessage;
    private final TextView tvNo;
    private final TextView tvYes;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public SelfTwoButtonDialog(Context context) {
        super(context, R.style.huibase_dialog);
        setContentView(R.layout.huibase_dialog_two_button);
        setCanceledOnTouchOutside(false);
        tvMessage = findViewById(R.id.huibase_tv_two_message);
        tvNo = findViewById(R.id.huibase_tv_two_no);
        tvYes = findViewById(R.id.huibase_tv_two_yes);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read at click time, so they can be set or changed after the dialog
                // is already showing.
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public void setMessageStr(String message) {
        tvMessage.setText(message);
    }

    public void setYesStr(String str) {
        tvYes.setText(str);
    }

    /**
     * @param str 按钮文字, 为空时保持原文字
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        // Null or empty text leaves the current label; the listener is replaced regardless, and
        // null brings back dismiss-only behaviour.
        if (str != null && str.length() > 0) {
            tvYes.setText(str);
        }
        this.yesOnclickListener = listener;
    }

    /**
     * @param str 按钮文字, 为空时保持原文字
     */
    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        // Same rule as the confirm button, applied to the cancel label and its listener.
        if (str != null && str.length() > 0) {
            tvNo.setText(str);
        }
        this.noOnclickListener = listener;
    }
}
