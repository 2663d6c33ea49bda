/*
 * A compound view built in code: a horizontal LinearLayout with two TextView buttons around a
 * numeric EditText, all sharing one value field. A button click steps value within the bounds,
 * redraws it through showValue and reports it. Typing goes through the TextWatcher, which parses
 * the text into value without any bounds and reports it. The settingText flag keeps the two paths
 * apart, so text written by showValue is not reported as typing. setValue, setMinValue and
 * setMaxValue never clamp the current value; the bounds only act on the next button click.
 */
package com.norridor.cheapclub.Utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker: "-" button, editable value, "+" button. The buttons keep the value within
 * [minValue, maxValue]; typed values are reported as they are (empty counts as 0) and the caller
 * checks them.
 */
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    /**
     * The add and sub callbacks get the clicked view and the value after the step, which is
     * unchanged at a bound. The edit callback gets the parsed text on every text change, including
     * each keystroke.
     */
    public interface OnButtonClickListener {
        void onButtonAddClick(View view, int value);

        void onButtonSubClick(View view, int value);

        void onButtonEditClick(int value);
    }

    private final TextView btnSub;
    private final TextView btnAdd;
    private final EditText etValue;
    /**
     * Starts at 1 and is shown by the constructor's call to showValue. The text field and the
     * buttons both write to it.
     */
    private int value = 1;
    private int minValue = 1;
    /**
     * The default is Integer.MAX_VALUE, so "+" keeps going until setMaxValue sets a limit. Because
     * value only grows while below maxValue, it cannot overflow.
     */
    private int maxValue = Integer.MAX_VALUE;
    /**
     * True only while showValue is writing the text, so the TextWatcher can tell its own writes
     * from the user's typing.
     */
    private boolean settingText;
    private OnButtonClickListener onButtonClickListener;

    public NumberAddSubView(Context context) {
        this(context, null);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // dp turns density-independent pixels into pixels. For example, 30 dp at density 3.0 gives
        // 90 px.
        int buttonWidth = dp(30);
        btnSub = newButton(context, "-");
        addView(btnSub, new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));

        etValue = new EditText(context);
        etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        etValue.setGravity(Gravity.CENTER);
        etValue.setSingleLine(true);
        // Removing the background and padding lets the number sit flush between the buttons
        // without the default underline.
        etValue.setBackground(null);
        etValue.setPadding(0, 0, 0, 0);
        etValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        etValue.setMinWidth(dp(40));
        addView(etValue, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        btnAdd = newButton(context, "+");
        addView(btnAdd, new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));

        btnSub.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This skips the change that showValue causes. Without it, every button click or
                // setValue would also fire onButtonEditClick.
                if (settingText) return;
                // Deleting every digit sets value to 0 and reports 0. Value can stay below
                // minValue until a button is pressed, or until the caller reacts to the report.
                value = parse(s.toString());
                if (onButtonClickListener != null) onButtonClickListener.onButtonEditClick(value);
            }
        });
        showValue();
    }

    private TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == btnAdd) {
            // The listener is called even at a bound. For example, with max 5 and value 5, "+"
            // keeps 5 and still calls onButtonAddClick(v, 5).
            if (value < maxValue) {
                value++;
                showValue();
            }
            if (onButtonClickListener != null) onButtonClickListener.onButtonAddClick(v, value);
        } else if (v == btnSub) {
            // As with add: at minValue the value stays put, but onButtonSubClick is still called
            // with it.
            if (value > minValue) {
                value--;
                showValue();
            }
            if (onButtonClickListener != null) onButtonClickListener.onButtonSubClick(v, value);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * The value is not checked against the bounds. It is shown without calling the listener,
     * because showValue sets settingText.
     */
    public void setValue(int value) {
        this.value = value;
        showValue();
    }

    /**
     * The new minimum only affects later "-" clicks; a current value below it stays as it is.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    private void showValue() {
        settingText = true;
        etValue.setText(String.valueOf(value));
        // The cursor is moved to the end so that further typing appends digits.
        etValue.setSelection(etValue.getText().length());
        settingText = false;
    }

    private static int parse(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;   // more digits than an int holds: surely above any stock
        }
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 30 dp at density
        // 2.75 is 82.5, which becomes 83.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
