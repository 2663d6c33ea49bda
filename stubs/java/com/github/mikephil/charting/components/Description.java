// Stand-in for MPAndroidChart's Description (the chart library is not served).
// The stand-in chart has no description text; only the switch the app turns off is kept.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
