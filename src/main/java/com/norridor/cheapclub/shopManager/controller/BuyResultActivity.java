/*
 * Shows a payment outcome from the TypeResult extra: 1 means success, and any other value, or a
 * missing extra, shows failure with the Message extra. It reads the OrderPayBackModel that
 * BuyOrderActivity stored on the app singleton to decide whether a success offers an order-details
 * link. That link opens OrderDetailsActivity with the OrderId extra; every other tap on the button
 * closes the screen.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.OrderDetailsActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_buy_result)
public class BuyResultActivity extends BaseActivity {

    @ViewInject(R.id.ivBuy_image)
    private ImageView ivBuy_image;
    @ViewInject(R.id.tvBuy_result)
    private TextView tvBuy_result;
    @ViewInject(R.id.tvBuy_detail)
    private TextView tvBuy_detail;

    private int typeResult = 1;
    private String orderId = "";

    @Override
    public void initView(String titleStr) {
        super.initView("支付成功");

        final OrderPayBackModel orderPayModel = CheapClubApp.getInstance().orderPayModel;
        // Defaults to 0, so a missing extra falls into the failure branch.
        typeResult = getIntent().getIntExtra("TypeResult", 0);
        String message = getIntent().getStringExtra("Message");

        if (typeResult == 1) {
            tv_top_center.setText("支付成功");
            tvBuy_result.setText("付款成功");
            ivBuy_image.setImageResource(R.drawable.ic_pay_success);
            if (orderPayModel.getTypeFrom() == 10) {
                tvBuy_detail.setText("查看详情");
                // orderId is read only when the details link is offered; otherwise it stays empty.
                orderId = getIntent().getStringExtra("OrderId");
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
                // The label text chooses the branch, so this check and the label set above must
                // use the same string.
                if (typeResult == 1 && tvBuy_detail.getText().equals("查看详情")) {
                    if (orderPayModel.getTypeFrom() == 10) {//当订单支付与等于10
                        Intent intentOrder = new Intent(mContext, OrderDetailsActivity.class);
                        intentOrder.putExtra("OrderId", orderId);
                        startActivityForResult(intentOrder, 4051);
                    }
                } else {
                    finish();
                }
            }
        });
    }
}
