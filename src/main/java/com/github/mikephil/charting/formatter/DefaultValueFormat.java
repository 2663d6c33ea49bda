/*
 * Implements the chart library's ValueFormatter by running each float through one DecimalFormat
 * and appending a unit fixed at construction.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Writes a chart value followed by a unit, e.g. 3 with "人" gives "3人" and 0.66 with "%" gives
 * "0.66%". Up to two decimals are kept; trailing zeros are dropped.
 */
public class DefaultValueFormat implements ValueFormatter {

    private final String unit;
    /**
     * US symbols keep the decimal separator a dot on every device locale, so 0.66 never becomes
     * "0,66".
     */
    private final DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

    public DefaultValueFormat(String unit) {
        // A null unit gives just the number.
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + unit;
    }
}
