// Stand-in for the Xinstall SDK's XInstall (the install attribution service is not served).
// Wake-up data is read from the query parameters of the link that opened the app (the Intent's
// data URI). There is no attribution server, so install data exists only when set with
// setInstallData (nothing on a fresh install).
package com.xinstall;

import android.content.Intent;
import android.net.Uri;

import com.xinstall.listener.XInstallAdapter;
import com.xinstall.listener.XWakeUpAdapter;
import com.xinstall.model.XAppData;

import java.util.HashMap;
import java.util.Map;

public class XInstall {

    private static Map<String, String> installData;
    private static boolean registerReported;

    private XInstall() {
    }

    /**
     * Calls the adapter with the link's query parameters when the Intent was opened by a link that
     * carries any; otherwise the adapter is not called.
     */
    public static void getWakeUpParam(Intent intent, XWakeUpAdapter adapter) {
        if (intent == null || adapter == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null || uri.isOpaque()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        if (!params.isEmpty()) {
            adapter.onWakeUp(new XAppData(params));
        }
    }

    /** Calls the adapter with the install data, when there is any. */
    public static void getInstallParam(XInstallAdapter adapter) {
        if (adapter != null && installData != null) {
            adapter.onInstall(new XAppData(installData));
        }
    }

    /** Sets the data an install came with (null for none). */
    public static void setInstallData(Map<String, String> data) {
        installData = data == null ? null : new HashMap<>(data);
    }

    /** Records that a registration happened after the install. */
    public static void reportRegister() {
        registerReported = true;
    }

    public static boolean isRegisterReported() {
        return registerReported;
    }
}
