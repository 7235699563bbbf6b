/*
 * Sleep-timer screen opened for a result: the caller passes a default time, and the screen returns
 * a duration in seconds under the key "time_set", or -1 to turn the timer off. Preset buttons
 * settle the result straight away in onClick, while the custom button opens a duration picker
 * whose callback sets the result itself. The close button finishes without setting a result, so
 * the caller gets RESULT_CANCELED.
 */
package com.tormerel.sleepsound.ui.mainplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerel.sleepsound.R;

import mobi.upod.timedurationpicker.TimeDurationPicker;

public class SetTimeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView btn15Minus;
    private TextView btn30Minus;
    private TextView btn60Minus;
    private TextView btn120Minus;
    private TextView btnCustomMinus;
    private ImageView btnCloseTimer;
    private TextView btnOff;
    int selectedMinutes = 0;
    private long defaultTime;

    /**
     * The caller's onActivityResult receives this request code; timeDefault is passed on as the
     * custom picker's starting value.
     */
    public static void start(Activity mainPlayActivity, int actionSetTime, long timeDefault) {
        Intent intent = new Intent(mainPlayActivity,SetTimeActivity.class);
        intent.putExtra("time_default", timeDefault);
        mainPlayActivity.startActivityForResult(intent, actionSetTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time);

        // When the extra is missing this falls back to 0, so the picker then opens at zero.
        defaultTime = getIntent().getLongExtra("time_default", 0);

        btn15Minus = findViewById(R.id.btn15minus);
        btn30Minus = findViewById(R.id.btn30minus);
        btn60Minus = findViewById(R.id.btn60minus);
        btn120Minus = findViewById(R.id.btn120minus);
        btnCustomMinus = findViewById(R.id.btnCustomMinus);
        btnCloseTimer = findViewById(R.id.btnCloseTimer);
        btnOff = findViewById(R.id.btnOff);

        btnCloseTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn15Minus.setOnClickListener(this);
        btn30Minus.setOnClickListener(this);
        btn60Minus.setOnClickListener(this);
        btn120Minus.setOnClickListener(this);
        btnCustomMinus.setOnClickListener(this);
        btnOff.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each preset stores minutes, which the code below turns into seconds; the custom case
        // sets nothing here and leaves selectedMinutes unchanged.
        switch (v.getId()) {
            case R.id.btn15minus:
                selectedMinutes = 15;
                break;
            case R.id.btn30minus:
                selectedMinutes = 30;
                break;
            case R.id.btn60minus:
                selectedMinutes = 60;
                break;
            case R.id.btn120minus:
                selectedMinutes = 120;
                break;
            case R.id.btnOff:
                selectedMinutes = -1;
                break;
            case R.id.btnCustomMinus:
                showCustomPicker();
                break;
            default:
                break;
        }
        if (selectedMinutes > 0) {
            Intent intent = new Intent();
            // For example, the 30 button returns 30 * 60 = 1800 seconds.
            intent.putExtra("time_set", selectedMinutes * 60);
            setResult(RESULT_OK, intent);
            finish();
        } else if (selectedMinutes == -1) {
            Intent intent = new Intent();
            // Off is sent as -1 rather than 0, which keeps it apart from the starting value 0 that
            // means nothing was chosen.
            intent.putExtra("time_set", -1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void showCustomPicker() {
        DurationPickerDialog durationPickerDialog = new DurationPickerDialog();
        durationPickerDialog.setup(new DurationPickerDialog.DurationListener() {
            @Override
            public void onDurationSet(TimeDurationPicker view, long duration) {
                // The listener already receives seconds, so the value is returned as it is; a
                // duration of zero leaves this screen open.
                if (duration>0) {
                    // On this path selectedMinutes holds seconds; for example, 1 h 30 min arrives
                    // as 5400 and is returned as 5400.
                    selectedMinutes = (int) duration;
                    Intent intent = new Intent();
                    intent.putExtra("time_set", selectedMinutes);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, defaultTime);
        durationPickerDialog.show(getFragmentManager(), "dialog");
    }
}
