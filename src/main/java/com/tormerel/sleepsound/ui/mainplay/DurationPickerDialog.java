/*
 * Shows a duration picker in hours, minutes and seconds that opens at a value the caller supplies
 * and passes the chosen duration to a listener in whole seconds. setup must run before the dialog
 * is shown, because it supplies both the starting value and the listener; with no listener, the
 * choice is dropped.
 */
package com.tormerel.sleepsound.ui.mainplay;

import mobi.upod.timedurationpicker.TimeDurationPicker;
import mobi.upod.timedurationpicker.TimeDurationPickerDialogFragment;

public class DurationPickerDialog extends TimeDurationPickerDialogFragment {
    private DurationListener listener;
    private long duration = 0;

    public void setup(DurationListener listener, long duration) {
        this.duration = duration;
        this.listener = listener;

    }

    @Override
    protected long getInitialDuration() {
        return duration;
    }

    @Override
    public void onDurationSet(TimeDurationPicker view, long duration) {
        //picker reports milliseconds, listener gets seconds
        if (listener!=null) {
            // Integer division drops any part below a second; for example, 90500 ms becomes 90.
            listener.onDurationSet(view, duration/1000);
        }
    }

    @Override
    protected int setTimeUnits() {
        return TimeDurationPicker.HH_MM_SS;
    }

    public interface DurationListener {
        void onDurationSet(TimeDurationPicker view, long duration);
    }
}
