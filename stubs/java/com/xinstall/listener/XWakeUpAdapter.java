// Stand-in for the Xinstall SDK's XWakeUpAdapter (the install attribution service is not served).
package com.xinstall.listener;

import com.xinstall.model.XAppData;

public abstract class XWakeUpAdapter {

    public abstract void onWakeUp(XAppData appData);
}
