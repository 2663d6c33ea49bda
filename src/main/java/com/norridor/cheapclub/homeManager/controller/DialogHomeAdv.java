/*
 * Shows a full-width, centered dialog holding a remote advertisement image. The constructor wires
 * three click targets: two of them only dismiss the dialog, and the main image calls the
 * registered HomeAdvOnClickListener and then dismisses. showAdvDialog shows the dialog at once. It
 * loads the image as a bitmap to learn its aspect ratio, sets the image view's height to match the
 * screen width, then loads the same URL into the view and reveals the close control.
 * setHomeAdvOnClickListener must be called beforehand for a tap on the image to have any effect.
 */
package com.norridor.cheapclub.homeManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.ScreenUtils;

import java.math.BigDecimal;

public class DialogHomeAdv {

    private Activity mActivity;
    private Context context;
    private Dialog mDialog;

    private ImageView ivAdv_home;
    private ImageView ivAdv_click;

    /**
     * While this is null, tapping the main image does nothing at all, not even dismissing the
     * dialog.
     */
    private HomeAdvOnClickListener homeAdvOnClickListener;
    public interface HomeAdvOnClickListener{
        void advImageClick();
    }
    public void setHomeAdvOnClickListener(HomeAdvOnClickListener onClickListener) {
        homeAdvOnClickListener = onClickListener;
    }

    public DialogHomeAdv(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_home_adv, null);

        LinearLayout llAdv_click = view.findViewById(R.id.llAdv_click);
        ivAdv_home = view.findViewById(R.id.ivAdv_home);
        ivAdv_click = view.findViewById(R.id.ivAdv_click);

        mDialog = new Dialog(context, R.style.MyDialog);
        mDialog.setContentView(view);
        // A tap outside the content closes the dialog, in addition to the two close targets below.
        mDialog.setCanceledOnTouchOutside(true);

        //获取屏幕宽高
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // The window width is set to the full display width so the dialog spans the screen
        // horizontally.
        Display display = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        mDialog.getWindow().setAttributes(layoutParams);

        llAdv_click.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                mDialog.dismiss();
            }
        });
        ivAdv_click.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                mDialog.dismiss();
            }
        });
        ivAdv_home.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The dismiss sits inside the null check, so with no listener registered the
                // dialog stays open.
                if (homeAdvOnClickListener != null) {
                    homeAdvOnClickListener.advImageClick();

                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * imgUrl is appended to the server base URL. The dialog is shown immediately, before the image
     * arrives, and is resized once the bitmap is ready.
     */
    public void showAdvDialog(String imgUrl) {
        Glide.with(context).asBitmap()
                .load(BaseHuiApp.APP_SERVER_SUO_URL + imgUrl)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        //拿到图片后更新imageView的大小和显示

                        int bitmapWidth = resource.getWidth();
                        int bitmapHeight = resource.getHeight();

                        // This is the height-to-width ratio rounded to three decimals. For
                        // example, a 800 wide by 1200 high image gives 1.5, and 1200 by 800 gives
                        // 0.667.
                        double bitmapWH = divide(bitmapHeight, bitmapWidth, 3);
                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        // The cast truncates before 40 is subtracted. With a 1080-pixel screen and
                        // ratio 0.667, 720.36 becomes 720 and then 680 pixels.
                        int screenHeight = (int) (screenWidth * bitmapWH) - 40;

                        // If the view has no layout params yet, its height is left unchanged.
                        ViewGroup.LayoutParams params = ivAdv_home.getLayoutParams();
                        if (params != null) {
                            params.height = screenHeight;
                            ivAdv_home.setLayoutParams(params);
                        }

                        Glide.with(context).asBitmap()
                                .load(BaseHuiApp.APP_SERVER_SUO_URL + imgUrl)
                                .into(ivAdv_home);

                        // The close icon appears only after the image has loaded.
                        ivAdv_click.setVisibility(View.VISIBLE);
                    }
                });

        mDialog.show();
    }

    /**
     * Divides itemA by itemB, rounding half-up to length decimal places, and returns a double. A
     * zero itemB makes BigDecimal throw ArithmeticException.
     */
    public double divide(int itemA, int itemB, int length) {
        return new BigDecimal(itemA).divide(new BigDecimal(itemB), length, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
