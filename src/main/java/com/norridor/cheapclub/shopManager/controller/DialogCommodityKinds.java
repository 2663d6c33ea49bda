/*
 * Bottom-anchored dialog for choosing how many of a product to redeem. It shows the product image,
 * title and price and lets the user pick a quantity between 1 and the stock. On confirm it passes
 * that quantity to an OnItemClickListener and dismisses. The stepper's callbacks keep buyNumber
 * equal to the stepper value, and the confirm handler checks it again against zero and stock.
 * Callers build the dialog, set the listener, then call showAsDropDown to display it.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.NumberAddSubView;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

public class DialogCommodityKinds implements View.OnClickListener {

    private Activity activity;
    private Dialog mDialog;
    private OnItemClickListener listener;

    private ImageView ivCommodityK_img;
    private TextView tvCommodityK_name;
    private TextView tvCommodityK_price;
    private TextView tvCommodityK_stock;

    private TextView tvCommodityK_ok;
    private LinearLayout llProduct_add;
    private NumberAddSubView numberAddSubView;
    /**
     * Read once from the static CheapClubApp.stockNum when the dialog is built; later changes to
     * that value do not affect this dialog.
     */
    private int stock = CheapClubApp.stockNum;
    /**
     * Starts at 1 and also becomes the stepper's minimum.
     */
    private int buyNumber = 1;

    public DialogCommodityKinds(Activity activity, String imgUrl, String mainTitle, String goodPrice) {
        this.activity = activity;
        // Inflated with no parent, so the root's XML layout params are not applied; the dialog
        // window sizes the view instead.
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_commodity_kinds, null);
        //初始化控件
        ivCommodityK_img = contentView.findViewById(R.id.ivCommodityK_img);
        tvCommodityK_name = contentView.findViewById(R.id.tvCommodityK_name);
        tvCommodityK_price = contentView.findViewById(R.id.tvCommodityK_price);
        tvCommodityK_stock = contentView.findViewById(R.id.tvCommodityK_stock);
        tvCommodityK_ok = contentView.findViewById(R.id.tvCommodityK_ok);
        llProduct_add = contentView.findViewById(R.id.llProduct_add);
        numberAddSubView = contentView.findViewById(R.id.num_control);
        tvCommodityK_ok.setOnClickListener(this);

        tvCommodityK_name.setText(mainTitle);
        tvCommodityK_price.setText(goodPrice);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.ic_300x300);
        // imgUrl is a path appended to the server base URL, with a placeholder shown while the
        // image loads.
        Glide.with(DialogCommodityKinds.this.activity).load(BaseHuiApp.APP_SERVER_SUO_URL + imgUrl).apply(requestOptions).into(ivCommodityK_img);

        tvCommodityK_ok.setText("立即兑换");
        llProduct_add.setVisibility(View.VISIBLE);
        initNumberView();

        // 创建底部弹出的Dialog
        mDialog = new Dialog(activity, R.style.BottomDialog);
        mDialog.setContentView(contentView);
        mDialog.setCanceledOnTouchOutside(true);
        // 使用Window的GRAVITY参数来决定Dialog的位置
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Stretches the dialog to the full display width in pixels.
        params.width = d.getWidth();
        dialogWindow.setAttributes(params);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must run after numberAddSubView is found. Example: a stock of 5 gives a stepper running from
     * 1 to 5 and starting at 1.
     */
    private void initNumberView() {
        numberAddSubView.setMaxValue(stock);
        numberAddSubView.setMinValue(buyNumber);
        numberAddSubView.setValue(buyNumber);
        // All three callbacks copy the stepper's new value, so buyNumber follows the last add,
        // subtract or typed value.
        numberAddSubView.setOnButtonClickListener(new NumberAddSubView.OnButtonClickListener() {
            @Override
            public void onButtonAddClick(View view, int value) {
                buyNumber = value;
            }

            @Override
            public void onButtonSubClick(View view, int value) {
                buyNumber = value;
            }

            @Override
            public void onButtonEditClick(int value) {
                buyNumber = value;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCommodityK_ok://点击确定按钮
                // Zero and values above stock are checked here as well as by the stepper's bounds.
                // Example: with a stock of 5, a buyNumber of 6 shows the over-limit toast and
                // leaves the dialog open.
                if (buyNumber == 0) {
                    ToastUtils.showAnimToast("请选择购买数量");
                } else {
                    if (buyNumber > stock) {
                        ToastUtils.showAnimToast("超出最大购买数量");
                    } else {
                        // The listener must be set before confirm; it receives the quantity, and
                        // the dialog then closes.
                        listener.onButtonClick(buyNumber);
                        mDialog.dismiss();
                    }
                }
                break;
        }
    }

    // 显示Dialog的方法
    public void showAsDropDown() {
        mDialog.show();
    }

    /**
     * Receives the confirmed quantity, which lies between 1 and stock.
     */
    public interface OnItemClickListener {
        void onButtonClick(int shopNum);
    }
}
