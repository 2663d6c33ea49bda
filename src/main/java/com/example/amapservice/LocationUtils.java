/*
 * Runs one high-accuracy location request with address lookup through the AMap location client and
 * reports the outcome to a caller-supplied listener. start first declares privacy consent, then
 * builds, configures and starts a client. When the client calls back, it is stopped and destroyed,
 * and then getData or getFailed is called. An exception anywhere in setup also ends in getFailed,
 * called on the caller's thread.
 */
package com.example.amapservice;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位：定位成功回调 getData，失败（错误码或异常）回调 getFailed。
 */
public class LocationUtils {

    public interface onLocationListener {
        void getData(AMapLocation aMapLocation);

        void getFailed();
    }

    public static void start(Context context, final onLocationListener listener) {
        // The client gets the application context, which outlives any Activity the caller passed
        // in.
        Context appContext = context.getApplicationContext();
        try {
            //隐私合规：必须先声明已展示并同意隐私政策，否则 AMapLocationClient 构造时抛异常
            AMapLocationClient.updatePrivacyShow(appContext, true, true);
            AMapLocationClient.updatePrivacyAgree(appContext, true);

            final AMapLocationClient client = new AMapLocationClient(appContext);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // The client is released before the listener runs, so it is freed even if the
                    // listener throws.
                    client.stopLocation();
                    client.onDestroy();
                    // A null location or any nonzero error code counts as a failure.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        listener.getData(aMapLocation);
                    } else {
                        listener.getFailed();
                    }
                }
            });
            client.startLocation();
        } catch (Exception e) {
            // Setup failures, such as a rejected privacy state, are reported the same way as a
            // failed fix.
            e.printStackTrace();
            listener.getFailed();
        }
    }
}
