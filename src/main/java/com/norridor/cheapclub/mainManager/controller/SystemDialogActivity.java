/*
 * Shows a full-width system notice dialog on a translucent screen, built from an
 * UpdateCodeModel.DataBean passed in as the "UpdateBean" extra; the screen closes at once if no
 * extra is present. The dialog and its views are created on the first show and reused, while the
 * title and message are refreshed on every call. A forced upgrade hides the button row, and
 * because touch-outside, cancel and back are all disabled, the notice then cannot be closed from
 * this screen. Otherwise the button dismisses the dialog and finishes the activity;
 * closeSystemDialog does the same from code.
 */
package com.norridor.cheapclub.mainManager.controller;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.mainManager.model.UpdateCodeModel;

import org.xutils.view.annotation.ContentView;

/* 系统提示弹窗 */
@ContentView(R.layout.activity_translucent_view)
public class SystemDialogActivity extends BaseActivity {

    /**
     * Null until the first showSystemDialog call; later calls reuse it along with the view fields
     * below.
     */
    private Dialog systemDialog;

    private LinearLayout llDialogO_button;
    private TextView tvDialogO_title, tvDialogO_message;

    public void initView(String titleName) {
        super.initView("");

        UpdateCodeModel.DataBean model = (UpdateCodeModel.DataBean) getIntent().getSerializableExtra("UpdateBean");

        if (model == null) {
            finish();
        } else {
            showSystemDialog(model);
        }
    }

    public void showSystemDialog(UpdateCodeModel.DataBean model) {
        // The remark list becomes one message, with items separated by ", ".
        String text = TextUtils.join(", ", model.getRemark());

        if (systemDialog == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_one, null);
            systemDialog = new Dialog(this, R.style.MyDialog);
            systemDialog.setContentView(layout);
            // The layout params only exist once setContentView has attached the inflated view;
            // setting the width to the screen width makes the dialog fill the display.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layout.setLayoutParams(layoutParams);
            systemDialog.setCanceledOnTouchOutside(false);
            systemDialog.setCancelable(false);
            systemDialog.getWindow().setGravity(Gravity.CENTER);

            llDialogO_button = layout.findViewById(R.id.llDialogO_button);
            tvDialogO_title = layout.findViewById(R.id.tvDialogO_title);
            tvDialogO_message = layout.findViewById(R.id.tvDialogO_message);

            llDialogO_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    systemDialog.dismiss();
                    finish();
                }
            });
        }
        tvDialogO_title.setText(model.getApkversionShow());
        tvDialogO_message.setText(text);

        // upgradeType true hides the only close control; false shows it.
        if (model.isUpgradeType()) {
            llDialogO_button.setVisibility(View.GONE);
        } else {
            llDialogO_button.setVisibility(View.VISIBLE);
        }

        // Guards against calling show again on a dialog that is already visible.
        if (!systemDialog.isShowing()) {
            systemDialog.show();
        }
    }

    public void closeSystemDialog() {
        if (systemDialog != null && systemDialog.isShowing()) {
            systemDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty so the back key cannot close the notice.
     */
    @Override
    public void onBackPressed() {
    }
}
