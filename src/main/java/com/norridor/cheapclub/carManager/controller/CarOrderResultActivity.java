/*
 * Shows the draw outcome of one order passed under "CarOrderBean". A won order gets the success
 * icon and red text, plus a popup two seconds later through the app-wide order handler when a
 * winning image exists; any other order gets the fault icon and gray text. Both cases then load
 * the placeholder image and fill in the code and draw time. The history link opens the history
 * list, and onDestroy removes any pending popup.
 */
package com.norridor.cheapclub.carManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.carManager.model.CarOrderListModel;
import com.norridor.cheapclub.homeManager.controller.DialogHomeAdv;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_car_order_result)//订单结果
public class CarOrderResultActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ivCarR_image)
    private ImageView ivCarR_image;

    @ViewInject(R.id.llCarR_main)
    private LinearLayout llCarR_main;

    @ViewInject(R.id.ivCarR_status)
    private ImageView ivCarR_status;
    @ViewInject(R.id.tvCarR_status)
    private TextView tvCarR_status;

    @ViewInject(R.id.tvCarR_code)
    private TextView tvCarR_code;
    @ViewInject(R.id.tvCarR_date)
    private TextView tvCarR_date;
    @ViewInject(R.id.tvCarR_instruction)
    private TextView tvCarR_instruction;
    @ViewInject(R.id.tvCarR_history)
    private TextView tvCarR_history;

    /**
     * Created lazily by initAdvDialog and reused after that.
     */
    private DialogHomeAdv dialogAdv;
    private CarOrderListModel.DataBean carOrderBean;
    /**
     * Kept so onDestroy can cancel it; it stays null when no delayed popup was posted.
     */
    private Runnable advRunnable;

    @Override
    public void initView(String messgae) {
        super.initView("开奖结果");
        carOrderBean = (CarOrderListModel.DataBean) getIntent().getSerializableExtra("CarOrderBean");
        setResultInformation();
        initViewListener();
    }

    private void initViewListener() {
        View[] view = {tvCarR_history};
        for (View v : view) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (CheapClubApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.tvCarR_history://开奖历史
                    Intent intent = new Intent(mContext, CarHistoryListActivity.class);
                    // The history list is opened with TypeFrom set to 1.
                    intent.putExtra("TypeFrom", 1);
                    startActivity(intent);
                    break;
            }
        }
    }

    private void setResultInformation() {
        //这里的判断，主要是判断是否已中奖（1、已中奖 2、未中奖）
        if (carOrderBean.getStatusStr().equals("已中奖")) {
            ivCarR_status.setImageResource(R.drawable.ic_pin_success);
            tvCarR_status.setTextColor(getResources().getColor(R.color.default_color_red));
            tvCarR_status.setText("恭喜您已中奖！");

            // The loading dialog covers the wait, and both branches below dismiss it: inside the
            // runnable, or immediately when there is no image.
            dialog.show();
            initAdvDialog();
            if (!TextUtils.isEmpty(carOrderBean.getZhongJiangImg())) {
                // The runnable is stored in advRunnable as it is posted so that onDestroy can
                // remove it; after 2000 ms it swaps the loading dialog for the winning-image
                // popup.
                CheapClubApp.getInstance().getOrderHandler().postDelayed(advRunnable = new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        dialogAdv.showAdvDialog(carOrderBean.getZhongJiangImg());//中奖广告
                    }
                }, 2000L);
            } else {
                dialog.dismiss();
            }
        } else {
            ivCarR_status.setImageResource(R.drawable.ic_pin_fault);
            tvCarR_status.setTextColor(getResources().getColor(R.color.dark_gray));
            tvCarR_status.setText("感谢您的参与，您未中奖。");
        }
        // The image URL is the server base followed by the bean's relative placeholder-image path,
        // as on the details screen.
        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + carOrderBean.getZhanWeiImg()).apply(CommonCode.options720).into(ivCarR_image);

        tvCarR_code.setText(carOrderBean.getZhongJiangCode());
        tvCarR_date.setText(carOrderBean.getZhongJiangTime());
    }

    private void initAdvDialog() {
        if (dialogAdv == null) {
            dialogAdv = new DialogHomeAdv(mContext);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending popup from the shared handler so it cannot run against the dialogs
        // of a destroyed activity.
        if (advRunnable != null) {
            CheapClubApp.getInstance().getOrderHandler().removeCallbacks(advRunnable);
        }
        super.onDestroy();
    }

}
