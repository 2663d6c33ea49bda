// Stand-in for the Xinstall SDK's XAppData (the install attribution service is not served).
// The custom parameters that came with a wake-up link or an install.
package com.xinstall.model;

import java.util.HashMap;
import java.util.Map;

public class XAppData {

    private final Map<String, String> extraData;

    public XAppData(Map<String, String> extraData) {
        this.extraData = new HashMap<>(extraData);
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }
}
