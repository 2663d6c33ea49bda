/*
 * Builds a full-width, bottom-anchored dialog that offers a call to the app's service number, and
 * places that call when its call row is tapped. The constructor inflates the layout, fills the
 * label and wires both rows once, so showDialogView only shows the prebuilt dialog. The number is
 * read from CheapClubApp.phoneNo twice: at construction for the label, and again at call time for
 * the dial.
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
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.huibase.Utils.PhoneUtils;

public class DialogPhoneService {
    private Activity mActivity;
    private Dialog mDialog;
    private PhoneOnClickListener mPhoneOnClickListener;

    public interface PhoneOnClickListener {
        void callNow();
    }

    public void setPhoneOnClickListener(PhoneOnClickListener phoneOnClickListener) {
        this.mPhoneOnClickListener = phoneOnClickListener;
    }

    public DialogPhoneService(Activity activity) {
        this.mActivity = activity;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_phone_service, null);
        TextView tvService_phone = view.findViewById(R.id.tvService_phone);
        TextView tvService_cancel = view.findViewById(R.id.tvService_cancel);

        // The label is set only here, so a later change to CheapClubApp.phoneNo changes the number
        // that is dialed but not the text shown.
        tvService_phone.setText("呼叫：" + CheapClubApp.phoneNo);
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // Setting the width to the display width makes the bottom sheet span the screen; the
        // attributes only take effect once they are written back with setAttributes.
        p.width = d.getWidth();
        mDialog.getWindow().setAttributes(p);

        tvService_phone.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Dismissing first hides the sheet before the dialer is started through
                // PhoneUtils.startCalling.
                mDialog.dismiss();
                makePhoneCallNow();
            }
        });
        tvService_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    public void showDialogView() {
        mDialog.show();
    }

    public void makePhoneCallNow() {
        PhoneUtils.startCalling(mActivity, CheapClubApp.phoneNo);
    }

}
