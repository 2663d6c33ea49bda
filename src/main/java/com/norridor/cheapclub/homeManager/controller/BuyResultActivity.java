/*
 * Shows the outcome of a payment using the intent extras. TypeResult 1 means success; any other
 * value, including the default 0 when the extra is missing, shows the failure image and the
 * Message text. On success the button label depends on the order-pay model's typeFrom. The click
 * handler then opens the order details or just finishes.
 */
package com.norridor.cheapclub.homeManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.mineManager.controller.OrderDetailsActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 文件描述：支付结果界面
 */
@ContentView(R.layout.activity_buy_result)
public class BuyResultActivity extends BaseActivity {
    @ViewInject(R.id.tvBuy_result)
    private TextView tvBuy_result;
    @ViewInject(R.id.ivBuy_image)
    private ImageView ivBuy_image;
    @ViewInject(R.id.tvBuy_detail)
    private TextView tvBuy_detail;


    /**
     * Replaced from the intent in initView; the click listener reads it later.
     */
    private int typeResult = 1;

    @Override
    public void initView(String title) {
        super.initView("支付成功");
        int typeFrom = CommonCode.getInstance().orderPayModel.getTypeFrom();
        typeResult = getIntent().getIntExtra("TypeResult", 0);
        String message = getIntent().getStringExtra("Message");
        final String orderId = getIntent().getStringExtra("OrderId");
        if (typeResult == 1) {
            tv_top_center.setText("支付成功");
            tvBuy_result.setText("付款成功");
            ivBuy_image.setImageResource(R.drawable.ic_pay_success);
            // Only typeFrom 10 offers order details; any other source gets a back button.
            if (typeFrom == 10) {
                tvBuy_detail.setText("查看详情");
            } else {
                tvBuy_detail.setText("返回");
            }
        } else {
            tv_top_center.setText("支付失败");
            tvBuy_result.setText(message);
            ivBuy_image.setImageResource(R.drawable.ic_pay_fault);
            tvBuy_detail.setText("返回");
            tvBuy_detail.setBackgroundResource(R.drawable.rounded_gray_10);
        }
        tvBuy_detail.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Checking the label as well means the details page opens only for a success with
                // typeFrom 10. OrderId from the intent is passed on, and request code 4051 tags
                // the returned result.
                if (typeResult == 1 && tvBuy_detail.getText().equals("查看详情")) {
                    Intent i = new Intent(mContext, OrderDetailsActivity.class);
                    i.putExtra("OrderId", orderId);
                    startActivityForResult(i, 4051);
                } else {
                    finish();
                }
            }
        });
    }
}
