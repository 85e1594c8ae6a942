// Stand-in for AigeStudio's WheelPicker, on Android's NumberPicker: the items are shown by their
// toString(), the wheel does not wrap, and a change of the selection is reported to the listener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List data = new ArrayList();
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null && newVal < data.size()) {
                    listener.onItemSelected(WheelPicker.this, data.get(newVal), newVal);
                }
            }
        });
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        String[] labels = new String[Math.max(1, this.data.size())];
        labels[0] = "";
        for (int i = 0; i < this.data.size(); i++) labels[i] = String.valueOf(this.data.get(i));
        int position = Math.min(getValue(), labels.length - 1);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setValue(position);
        setWrapSelectorWheel(false);
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    /** Text size in pixels. */
    public void setItemTextSize(int size) {
        setTextSize(size);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
