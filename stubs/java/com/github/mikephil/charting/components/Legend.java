// Stand-in for MPAndroidChart's Legend (the chart library is not served).
// Whether the chart draws its legend (a colour box and the label of each slice) under the pie.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
