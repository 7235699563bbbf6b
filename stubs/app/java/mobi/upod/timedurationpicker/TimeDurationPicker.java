// Stand-in for TimeDurationPicker (not served here): a plain EditText showing the duration as colon-separated fields.
package mobi.upod.timedurationpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Locale;

/**
 * Reads back by matching fields from the right against the units, e.g. "1:30" in HH_MM_SS gives
 * 30×1 + 1×60 = 90 s, or 90000 ms; too many fields or a non-number (empty text included) gives 0.
 */
public class TimeDurationPicker extends EditText {
    public static final int HH_MM_SS = 0;
    public static final int HH_MM = 1;
    public static final int MM_SS = 2;
    private int timeUnits = HH_MM_SS;

    public TimeDurationPicker(Context context) {
        super(context);
    }

    public TimeDurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeUnits(int timeUnits) {
        this.timeUnits = timeUnits;
    }

    public void setDuration(long millis) {
        long seconds = millis / 1000;
        String text;
        if (timeUnits == HH_MM) {
            text = String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds / 60 % 60);
        } else if (timeUnits == MM_SS) {
            text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        } else {
            text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        setText(text);
    }

    public long getDuration() {
        long[] units = timeUnits == HH_MM ? new long[]{3600, 60} : timeUnits == MM_SS ? new long[]{60, 1} : new long[]{3600, 60, 1};
        String[] fields = getText().toString().trim().split(":", -1);
        if (fields.length > units.length) {
            return 0;
        }
        long seconds = 0;
        try {
            for (int i = 1; i <= fields.length; i++) {
                seconds += Long.parseLong(fields[fields.length - i].trim()) * units[units.length - i];
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }
}
