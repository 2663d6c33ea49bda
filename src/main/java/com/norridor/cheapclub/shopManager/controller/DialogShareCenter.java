/*
 * Shows a centred share dialog with chat, Moments and close controls, and sends an image or a link
 * through the WeChat open SDK on the calling thread. showDialogView sets the mode, bitmap and
 * address; a tap records the target, checkWeXinApp sends, and closeDialogView notifies the
 * PinOnClickListener and dismisses. Closing after a share and closing from the close icon both go
 * through closeDialogView, so the listener is called in both cases.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.AppUtils;
import com.norridor.weixin_share.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DialogShareCenter {
    private Activity mActivity;
    private Dialog mDialog;
    private PinOnClickListener mPinOnClickListener;
    private IWXAPI api;

    private int typeShare = 1;  //1 分享图片   2 分享链接
    private int typeTo = 0;     //0 分享给会话   1 分享到朋友圈
    /**
     * Replaced by every showDialogView call. It serves as the download address in image mode and
     * as the shared page URL in link mode.
     */
    private String imageUrl = "" + BaseHuiApp.APP_SERVER_SUO_URL;
    private Bitmap bitmap = null;
    private static final int THUMB_SIZE = 150;

    public DialogShareCenter(Activity activity) {
        this.mActivity = activity;

        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_order_share, null);
        ImageView ivOrderS_close = view.findViewById(R.id.ivOrderS_close);
        TextView tvOrderS_number = view.findViewById(R.id.tvOrderS_number);
        LinearLayout llOrderS_weChat = view.findViewById(R.id.llOrderS_weChat);
        LinearLayout llOrderS_weCircle = view.findViewById(R.id.llOrderS_weCircle);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(view);
        // Outside taps are ignored, which leaves the close icon and the two share rows as the
        // on-screen ways to close.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        mDialog.getWindow().setAttributes(p);

        llOrderS_weChat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                typeTo = 0;
                checkWeXinApp();
            }
        });

        llOrderS_weCircle.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                typeTo = 1;
                checkWeXinApp();
            }
        });

        ivOrderS_close.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                closeDialogView();
            }
        });
    }

    public void setPinOnClickListener(PinOnClickListener mListener) {
        this.mPinOnClickListener = mListener;
    }

    public interface PinOnClickListener {
        void buyNow();
    }

    /**
     * Mode 1 shares the image and any other value shares the link. The dialog then closes through
     * closeDialogView, which calls the listener even when the image share returned early.
     */
    private void checkWeXinApp() {
        if (typeShare == 1) {
            gotoShareImage();
        } else {
            gotoShareUrl();
        }
        closeDialogView();
    }

    /**
     * The page URL is imageUrl, and the thumbnail is always the bundled logo scaled to 150 by 150,
     * so link mode never downloads anything.
     */
    private void gotoShareUrl() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = imageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = AppUtils.getAppName(mActivity);
        msg.description = mActivity.getString(R.string.toast_share_content);
        Bitmap localBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon_logo);
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(localBitmap, THUMB_SIZE, THUMB_SIZE, true);
        localBitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = typeTo;
        api.sendReq(req);
    }

    private void gotoShareImage() {
        // With no bitmap from showDialogView, the image is fetched from imageUrl; returnBitMap
        // waits for the download, so this call blocks until the download ends.
        if (bitmap == null) {
            bitmap = returnBitMap(imageUrl);
        }
        // A failed download skips the send without any message, and the dialog still closes in
        // checkWeXinApp.
        if (bitmap == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap localBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(localBitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = typeTo;
        api.sendReq(req);
    }

    /**
     * Joins the type with the current milliseconds; for example, "webpage" at 42 gives
     * "webpage42".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Downloads and decodes the image on a worker thread but joins that thread, so the caller
     * receives the finished result. A malformed URL, an I/O failure or an undecodable stream
     * yields null.
     */
    public Bitmap returnBitMap(final String url) {
        // A one-element array lets the anonymous Runnable hand back its result, because a captured
        // local variable must be effectively final.
        final Bitmap[] result = new Bitmap[1];
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream(); //获得图片的数据流
                    result[0] = BitmapFactory.decodeStream(is); //读取图像数据
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        loader.start();
        try {
            loader.join();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the interrupt flag is restored for the caller and
            // whatever result[0] holds at that moment is returned, which may be null.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    public void showDialogView(int type, Bitmap bit, String url) {
        this.typeShare = type;
        this.bitmap = bit;
        // The address is replaced unconditionally, even by an empty string.
        this.imageUrl = url;
        mDialog.show();
    }

    public void closeDialogView() {
        // buyNow runs before the dismiss on every close, so setPinOnClickListener must be called
        // before the dialog can be closed.
        mPinOnClickListener.buyNow();
        mDialog.dismiss();
    }

}
