// Stand-in for SnappingStepper's value-change listener (name as the callers use it).
package com.bigkoo.snappingstepper.a;

import android.view.View;

public interface a {
    /** The stepper's value changed to value. */
    void a(View view, int value);
}
