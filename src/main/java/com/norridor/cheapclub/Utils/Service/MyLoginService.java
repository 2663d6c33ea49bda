/*
 * A started, unbound Service that only drives a repeating timer on the main looper. onStartCommand
 * schedules checkTask afresh. checkTask sends MSG_LOGIN_CHECK to the app's order handler and
 * schedules itself again. onDestroy removes it.
 */
package com.norridor.cheapclub.Utils.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.norridor.cheapclub.mainManager.controller.CheapClubApp;

/**
 * Login keep-alive started by MainActivity: while it runs it sends message 293 to the app's order
 * handler every CHECK_INTERVAL ms, which makes MainActivity ask the server whether this login has
 * timed out (or was replaced by a login elsewhere).
 */
public class MyLoginService extends Service {

    public static final int MSG_LOGIN_CHECK = 293;
    /**
     * 60,000 ms, which is one minute between checks.
     */
    public static final long CHECK_INTERVAL = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            CheapClubApp app = CheapClubApp.getInstance();
            // If the app instance or its order handler is null, this round sends nothing, but the
            // loop still schedules the next round.
            Handler orderHandler = app == null ? null : app.getOrderHandler();
            if (orderHandler != null) {
                orderHandler.sendEmptyMessage(MSG_LOGIN_CHECK);
            }
            // Scheduling again after the send keeps exactly one pending post for as long as the
            // service runs.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the task first means repeated startService calls do not stack extra loops. The
        // first check comes a full interval after the latest start.
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, CHECK_INTERVAL);
        // START_NOT_STICKY means the system does not recreate the service after the process is
        // killed; checks resume only when it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        // Without this removal, the main-looper post would keep firing after the service is
        // destroyed.
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }
}
