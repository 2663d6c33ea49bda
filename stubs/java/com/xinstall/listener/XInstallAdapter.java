// Stand-in for the Xinstall SDK's XInstallAdapter (the install attribution service is not served).
package com.xinstall.listener;

import com.xinstall.model.XAppData;

public abstract class XInstallAdapter {

    public abstract void onInstall(XAppData appData);
}
