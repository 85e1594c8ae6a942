/*
 * Callback interface that reports a new checked state as a boolean.
 */
package com.prinomex.ui;

public interface BooleanListener {
    void onChanged(boolean isChecked);
}
