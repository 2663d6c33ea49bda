/*
 * Builds and shows a centred confirm dialog. Its confirm row calls QiangOnClickListener.buyNow and
 * closes the dialog, while the cancel row or a tap outside just closes it. Nothing is built in the
 * constructor; each showBottomDialogView call inflates a fresh layout and replaces mDialog.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;

public class DialogShopQiang {
    private Dialog mDialog;
    private QiangOnClickListener mQiangOnClickListener;
    private Activity mActivity;
    private String picture = "";

    public interface QiangOnClickListener {
        void buyNow();
    }

    public void setQiangOnClickListener(QiangOnClickListener mQiangOnClickListener) {
        this.mQiangOnClickListener = mQiangOnClickListener;
    }

    public DialogShopQiang(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 主弹框
     */
    public void showBottomDialogView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_shop_qiang, null);
        TextView mQiang_time = view.findViewById(R.id.tvQiang_time);
        TextView mQiang_now = view.findViewById(R.id.tvQiang_now);
        TextView mQiang_cancel = view.findViewById(R.id.tvQiang_cancel);

        // The click handlers below read the mDialog field, which each call reassigns, so they
        // dismiss whichever dialog the latest call created.
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.getWindow().setGravity(Gravity.CENTER);
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        mDialog.getWindow().setAttributes(p);
        mDialog.show();

        mQiang_now.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The listener is called before the dismiss, so setQiangOnClickListener must be
                // called before the user can tap confirm.
                mQiangOnClickListener.buyNow();
                mDialog.dismiss();
            }
        });
        mQiang_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                mDialog.dismiss();
            }
        });
    }
}
