// Stand-in for Bigkoo's SnappingStepper: a "- value +" stepper between a minimum and a maximum
// that reports every change to its listener.
package com.bigkoo.snappingstepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.snappingstepper.a.a;

public class SnappingStepper extends LinearLayout {

    private final TextView valueView;
    private int value;
    private int minValue = 0;
    private int maxValue = Integer.MAX_VALUE;
    private int step = 1;
    private a listener;

    public SnappingStepper(Context context) {
        this(context, null);
    }

    public SnappingStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(value - step);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(value + step);
            }
        });
        valueView.setText(String.valueOf(value));
    }

    private void change(int newValue) {
        newValue = Math.max(minValue, Math.min(maxValue, newValue));
        if (newValue == value) return;
        setValue(newValue);
        if (listener != null) listener.a(this, value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        valueView.setText(String.valueOf(value));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setOnValueChangeListener(a listener) {
        this.listener = listener;
    }
}
