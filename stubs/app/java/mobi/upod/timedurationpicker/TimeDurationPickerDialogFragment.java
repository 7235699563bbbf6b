// Stand-in for TimeDurationPicker's dialog fragment (not served here): an AlertDialog around a TimeDurationPicker with OK and cancel.
package mobi.upod.timedurationpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * onCreateDialog builds the picker from both hooks; OK passes the parsed duration to
 * onDurationSet, while cancel only closes.
 */
public abstract class TimeDurationPickerDialogFragment extends DialogFragment {
    protected long getInitialDuration() {
        return 0;
    }

    protected int setTimeUnits() {
        return TimeDurationPicker.HH_MM_SS;
    }

    public abstract void onDurationSet(TimeDurationPicker view, long duration);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TimeDurationPicker picker = new TimeDurationPicker(getActivity());
        picker.setTimeUnits(setTimeUnits());
        picker.setDuration(getInitialDuration());
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDurationSet(picker, picker.getDuration()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
