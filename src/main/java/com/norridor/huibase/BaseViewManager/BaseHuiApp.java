/*
 * Application base class that builds the server URL constants from one base address and keeps a
 * static handle to the running instance. Whenever a non-default font scale appears, it resets the
 * resource configuration so system font size does not rescale the UI. On API 28 and later it sets
 * a hidden ActivityThread flag by reflection so the hidden-API warning dialog counts as already
 * shown.
 */
package com.norridor.huibase.BaseViewManager;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseHuiApp extends MultiDexApplication{

	/**
	 * Read from a JVM system property, with a fallback address when the property is unset.
	 */
	public static String APP_SERVER_NAME = System.getProperty("cheapclub.server", "https://pin.example");

	/**
	 * The three URLs are built once at class initialisation, so assigning APP_SERVER_NAME later
	 * does not change them.
	 */
	public static String APP_SERVER_URL = APP_SERVER_NAME + "/App_Ashx/Ashx/";
	public static String APP_SERVER_SUO_URL = APP_SERVER_NAME;
	public static String APP_SERVER_WEB_URL = APP_SERVER_NAME + "/App_Ashx/Views/";

    private static BaseHuiApp instance;

    /**
     * Returns null until onCreate has run.
     */
    public static BaseHuiApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        disableAPIDialog();
        instance = this;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here runs its font-scale reset before the framework handles the new
        // configuration.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            // setToDefaults resets every field, not only fontScale. For example, fontScale 1.3
            // becomes 1.0 before the resources are updated.
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }


    private void disableAPIDialog(){
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // The target is static, so it is invoked with a null receiver.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
