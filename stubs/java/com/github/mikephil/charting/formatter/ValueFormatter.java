// Stand-in for MPAndroidChart's value formatter type (the chart library is not served).
// Turns a slice's value into the text drawn for it.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
