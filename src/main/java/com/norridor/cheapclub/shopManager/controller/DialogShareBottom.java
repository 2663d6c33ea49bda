/*
 * Shows a bottom sheet with two targets, a WeChat chat and WeChat Moments, and sends either an
 * image or a web page link through the WeChat open SDK. The constructor fixes the share link from
 * the type it is given, and showDialogView or showDialogPin set the mode, title and image before
 * showing the sheet. A tap stores the target in typeTo, then checkWeXinApp sends according to
 * typeShare and closes the sheet. Downloads and link sharing may run on worker threads, so a send
 * can finish after the sheet is gone. The bitmap field is shared by these paths and is recycled
 * once sent.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.AppUtils;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.weixin_share.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

public class DialogShareBottom {
    private Activity mActivity;
    private Dialog mDialog;
    private ChooseOnClickListener mChooseOnClickListener;
    private IWXAPI api;
    private CommonPreferences commonPreferences;

    private int typeShare = 1;  //1 分享图片   2 分享链接
    private int typeTo = 0;     //0 分享给会话   1 分享到朋友圈
    /**
     * This is the base web URL. The constructor appends a path for typeUrl, and showDialogPin
     * appends its suffix to the constructor's URL.
     */
    private String shareUrl = BaseHuiApp.APP_SERVER_WEB_URL;
    private String baseShareUrl;
    private String imageUrl = "";
    private int typeUrl = 3; //1 分享商家链接   2 分享个人链接   3 分享组团拼团链接   4 分享车拼拼单链接
    private String shareTitle = "";
    private String shareContent = "";
    private Bitmap bitmap = null;
    /**
     * Thumbnails are scaled to 150 by 150 pixels whatever the aspect ratio of the source.
     */
    private static final int THUMB_SIZE = 150;

    public DialogShareBottom(Activity activity, int type) {
        this.mActivity = activity;
        this.typeUrl = type;
        commonPreferences = new CommonPreferences(mActivity);

        // Types 1 and 2 append an invite path plus "code=" and the stored login name; types 3 and
        // 4 append a fixed path that showDialogPin later extends; any other type keeps the bare
        // web URL.
        if (type == 1)
            shareUrl = shareUrl + CommonUrl.requestInviteShangJiaUrl + "code=" + commonPreferences.getUserLoginName();
        else if (type == 2)
            shareUrl = shareUrl + CommonUrl.requestInviteGeRenUrl + "code=" + commonPreferences.getUserLoginName();
        else if (type == 3)
            shareUrl = shareUrl + CommonUrl.requestShareGroupUrl;
        else if (type == 4)
            shareUrl = shareUrl + CommonUrl.requestShareCarPinUrl;
        baseShareUrl = shareUrl;

        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share_choose, null);
        LinearLayout llShareC_weChat = view.findViewById(R.id.llShareC_weChat);
        LinearLayout llShareC_weCircle = view.findViewById(R.id.llShareC_weCircle);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(view);
        // A tap outside closes the sheet without sharing.
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        mDialog.getWindow().setAttributes(p);

        llShareC_weChat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // typeTo is copied straight into req.scene, so it must be set before checkWeXinApp
                // builds the request.
                typeTo = 0;
                checkWeXinApp();
            }
        });

        llShareC_weCircle.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                typeTo = 1;
                checkWeXinApp();
            }
        });
    }

    public void setChooseOnClickListener(ChooseOnClickListener listener) {
        this.mChooseOnClickListener = listener;
    }

    public interface ChooseOnClickListener {
        void buyNow();
    }

    /**
     * Sends according to the mode from the last show call: 1 shares the image and any other value
     * shares the link. The sheet is dismissed right away, even though either send path may still
     * be working on another thread.
     */
    private void checkWeXinApp() {
        if (typeShare == 1) {
            gotoShareImage();
        } else {
            gotoShareUrl();
        }
        closeDialogView();
    }

    private void gotoShareUrl() {
        // Runs off the main thread because, for group and car-pin links, the thumbnail is fetched
        // over the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // Types 3 and 4 use the caller's title and a thumbnail downloaded from
                    // imageUrl; if that decode yields null, the request is dropped with no send
                    // and no message. Types 1 and 2 use the app name and the bundled logo.
                    if (typeUrl > 2) {
                        msg.title = shareTitle;
                        bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                        if (bitmap == null) {
                            return;
                        }
                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                        // The full-size source is recycled once the 150-pixel copy exists; the
                        // thumbnail bytes come from the copy.
                        bitmap.recycle();
                        msg.thumbData = Bitmap2Bytes(thumbBitmap);
                    } else {
                        msg.title = AppUtils.getAppName(mActivity);
                        bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon_logo);
                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                        bitmap.recycle();
                        msg.thumbData = Util.bmpToByteArray(thumbBitmap, true);
                    }
                    msg.description = mActivity.getString(R.string.toast_share_content);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = typeTo;
                    api.sendReq(req);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void gotoShareImage() {
        // imageUrl is loaded only when there is no usable bitmap (none passed, or already recycled).
        if (bitmap == null || bitmap.isRecycled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A failed download leaves bitmap null and stops there, so nothing is sent. A
                    // successful one re-enters gotoShareImage on this worker thread, where the
                    // check now passes and the send runs.
                    Bitmap loaded = null;
                    try {
                        loaded = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bitmap = loaded;
                    if (loaded != null) {
                        gotoShareImage();
                    }
                }
            }).start();
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = AppUtils.getAppName(mActivity);
        msg.description = mActivity.getString(R.string.toast_share_content);
        Bitmap localBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // After this recycle, the next share from the same instance finds a recycled bitmap and
        // loads imageUrl again.
        bitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(localBitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = typeTo;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Produces the type followed by the current time in milliseconds; for example, "img" at
        // 12345 gives "img12345". A null type yields just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the whole bitmap as a PNG into memory and returns the bytes. This is used for
     * thumbnails downloaded for link shares.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Starts a download that stores its result in the bitmap field, and returns the field's
     * current value without waiting for that download.
     */
    public Bitmap returnBitMap(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return bitmap;
    }

    public void showDialogView(int type, Bitmap bit, String url) {
        this.typeShare = type;
        this.bitmap = bit;
        // url must not be null. An empty string keeps the previous imageUrl, so an image-mode show
        // with a null bit downloads from the last address set.
        if (!url.equals("")) {
            this.imageUrl = url;
        }
        mDialog.show();
    }

    public void showDialogPin(int type, String title, String url, String url2) {
        this.typeShare = type;
        this.shareTitle = title;
        // A non-empty url is prefixed with the server address, so "a.png" becomes
        // APP_SERVER_SUO_URL + "a.png"; an empty or null one keeps the previous imageUrl.
        if (!TextUtils.isEmpty(url)) {
            this.imageUrl = BaseHuiApp.APP_SERVER_SUO_URL + url;
        }
        // This appends to the constructor's URL, so repeated calls on one instance replace the
        // suffix.
        this.shareUrl = baseShareUrl + url2;
        mDialog.show();
    }

    public void closeDialogView() {
        mDialog.dismiss();
    }

}
