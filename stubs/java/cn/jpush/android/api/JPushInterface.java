// Stand-in for the JPush SDK's JPushInterface (the push service is not served).
// It only keeps whether the app stopped push; no messages are ever delivered.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean stopped;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        // the stand-in has no log output to switch
    }

    public static void init(Context context) {
        // nothing to register: there is no push server
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
