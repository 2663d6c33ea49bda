/*
 * Application object that starts the xUtils library, keeps a static handle to itself and to the
 * AppManager, and tracks from activity start and stop callbacks whether any screen of the app is
 * visible. Static fields hold state shared across the app: contact details, the payment and update
 * flags and a stock count. The order being paid and its Handler are held on the instance.
 * isCanClick is one debounce for the whole process, shared by every caller.
 */
package com.norridor.cheapclub.mainManager.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.tencent.bugly.Bugly;

import org.xutils.x;

/* 应用入口 */
public class CheapClubApp extends BaseHuiApp {

    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    private static final int MIN_CLICK_DELAY_TIME = 1000;      //两次点击的最小间隔

    /**
     * Set in onCreate, so getInstance returns null only before the Application has been created.
     */
    private static CheapClubApp instance;
    /**
     * Starting one interval in the past lets the very first call pass even when elapsedRealtime is
     * still below 1000.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;
    private static int startedActivities = 0;

    public static AppManager appManager;
    public static String phoneNo = "13800000000";           //客服电话 (placeholder)
    public static String emailAdd = "service@pin.example";  //客服邮箱 (placeholder)
    public static boolean isBackground = false;             //应用是否在后台
    public static boolean isClickButtonPaying = false;      //支付进行中
    public static boolean isUpdateApp = false;              //是否强制更新
    public static int stockNum = 0;                         //库存

    public OrderPayBackModel orderPayModel;                 //当前支付的订单
    private Handler orderHandler;

    public static CheapClubApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        appManager = AppManager.getAppManager();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                // A count of started activities, rather than a single flag, keeps the app in the
                // foreground while one activity hands over to the next.
                startedActivities++;
                isBackground = false;
            }

            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // The value turns true only when the last started activity stops. Going from A to
                // B starts B before A stops, so the count goes 1, 2, 1 and never reaches zero.
                isBackground = startedActivities <= 0;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Not called from onCreate, so crash reporting starts only after some caller runs this.
     */
    public void initBugly() {
        Bugly.init(getApplicationContext(), BUGLY_APP_ID, false);
    }

    public Handler getOrderHandler() {
        return orderHandler;
    }

    public void setOrderHandler(Handler handler) {
        orderHandler = handler;
    }

    /* 防止重复点击：距上次点击不足 1 秒时返回 false */
    public static boolean isCanClick() {
        long currentTime = SystemClock.elapsedRealtime();
        // elapsedRealtime keeps counting through deep sleep and does not jump when the wall clock
        // is changed.
        boolean isAllowClick = currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME;
        // The time is stored even when the click is refused. With no earlier tap, taps at t, t+600
        // and t+1200 ms give true, false, false, because each tap restarts the one-second wait.
        lastClickTime = currentTime;
        return isAllowClick;
    }
}
