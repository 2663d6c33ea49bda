/*
 * Keeps a process-wide list of live activities in creation order. Lifecycle callbacks registered
 * on the application from BaseHuiApp.getInstance() add and remove the entries. getAppManager
 * lazily creates the singleton and rechecks registration on every call. That way the callbacks are
 * attached once per application object, and a new application object clears the list before
 * registering. finishActivity removes and finishes entries, and getActivity searches from the
 * newest end.
 */
package com.norridor.huibase.BaseViewManager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理: 创建的 Activity 入栈, 销毁后出栈 (通过 BaseHuiApp 的生命周期回调登记)。
 */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activityStack = new ArrayList<>();
    private Application registeredApp;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        // Registration runs on every call rather than in the constructor, so a null application on
        // an early call does not stop a later call from registering.
        instance.registerWith(BaseHuiApp.getInstance());
        return instance;
    }

    private void registerWith(Application app) {
        // Skipping an application that is already registered avoids a second set of callbacks,
        // which would add each created activity twice.
        if (app == null || app == registeredApp) {
            return;
        }
        registeredApp = app;
        activityStack.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityStack.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 结束指定的 Activity 并移出栈
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * 结束指定类名的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity(Activity) removes from activityStack, which
        // would break iteration over the live list.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 取栈中指定类名的 Activity (最近创建的一个), 没有时返回 null
     */
    public Activity getActivity(Class<?> cls) {
        // Walks backwards because newer activities sit at the end, so the most recently created
        // instance wins; matching is exact class equality, so subclasses of cls do not match.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
