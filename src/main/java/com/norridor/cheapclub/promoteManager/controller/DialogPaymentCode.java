/*
 * Wraps a centred Dialog that shows a payment code image loaded from a URL, with close, save and
 * scan buttons. The constructor builds and wires everything. The caller may then change the title
 * and the right button text, must set a PayCodeOnClickListener before save or scan is tapped, and
 * calls showPaymentCodeDialogView to display the dialog. Close dismisses the dialog itself, while
 * save and scan are only forwarded to the listener.
 */
package com.norridor.cheapclub.promoteManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;

/**
 * @Description dialog：付款码
 */
public class DialogPaymentCode {

    private Activity mActivity;
    private Dialog mDialog;
    /**
     * Receives save and scan clicks; it stays null until set, so it must be assigned before those
     * buttons are used.
     */
    private PayCodeOnClickListener mPayCodeOnClickListener;
    /**
     * Kept as fields, unlike the other views, so the setters below can change their text after
     * construction.
     */
    private TextView tvPaymentC_title, tvPaymentC_scan;

    public void setPayCodeOnClickListener(PayCodeOnClickListener onClickListener) {
        this.mPayCodeOnClickListener = onClickListener;
    }
    public interface PayCodeOnClickListener {
        void saveImageUrl();

        void gotoScanning();
    }

    public DialogPaymentCode(Activity activity, String imageUrl) {
        this.mActivity = activity;
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_code, null);

        ImageView ivPaymentC_cancel = localView.findViewById(R.id.ivPaymentC_cancel);
        ImageView ivPaymentC_image = localView.findViewById(R.id.ivPaymentC_image);
        TextView tvPaymentC_save = localView.findViewById(R.id.tvPaymentC_save);
        tvPaymentC_scan = localView.findViewById(R.id.tvPaymentC_scan);
        tvPaymentC_title = localView.findViewById(R.id.tvPaymentC_title);

        // Tapping outside the dialog also closes it, the same as the close icon.
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(localView);
        mDialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager m = mDialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // Only the width is changed, to the full display width in pixels.
        p.width = (int) (d.getWidth());
        mDialog.getWindow().setAttributes(p);

        ivPaymentC_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });
        tvPaymentC_save.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPayCodeOnClickListener.saveImageUrl();
            }
        });
        tvPaymentC_scan.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPayCodeOnClickListener.gotoScanning();
            }
        });

        // The image request is tied to the activity, so Glide follows that activity's lifecycle.
        Glide.with(mActivity).load(imageUrl).into(ivPaymentC_image);
    }

    public void setTitleText(String title) {
        if (tvPaymentC_title != null) {
            tvPaymentC_title.setText(title);
        }
    }

    public void setRightButtonText(String buttonName) {
        if (tvPaymentC_scan != null) {
            tvPaymentC_scan.setText(buttonName);
        }
    }

    /**
     * The same Dialog instance is kept, so this can be called again after a dismiss.
     */
    public void showPaymentCodeDialogView() {
        mDialog.show();
    }

}
