// Stand-in for the JPush SDK's JCommonService (the push service is not served).
// A plain service that the app subclasses and declares; it does no work and cannot be bound.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
