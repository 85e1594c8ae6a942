/*
 * Callback contract for reporting a layout's progress changes and completion.
 */
package com.prinomex.ui.custom;

public interface ProgressLayoutListener {
    void onProgressChanged(int progress);
    void onProgressCompleted();
}
