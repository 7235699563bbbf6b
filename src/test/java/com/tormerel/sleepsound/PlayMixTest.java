/*
 * Plays mixes end to end across MainActivity, MainPlayMusicActivity, PlayMusicService, the
 * notification's broadcast buttons and SetTimeActivity. Screens are opened through open so that
 * tearDown can destroy them. deliverService hands each intent the app starts for PlayMusicService
 * to one service controller per test, so the service's state carries from command to command. The
 * playing and volumes helpers read the manager's players directly, and the timer tests move
 * Robolectric's main-looper clock forward in minutes.
 */
package com.tormerel.sleepsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerel.sleepsound.model.SoundMusic;
import com.tormerel.sleepsound.ui.mainplay.MainPlayMusicActivity;
import com.tormerel.sleepsound.ui.mainplay.SetTimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.upod.timedurationpicker.TimeDurationPicker;

@RunWith(RobolectricTestRunner.class)
public class PlayMixTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MusicPlayerManager manager = MusicPlayerManager.getInstance();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<PlayMusicService> service;

    @Before
    public void setUp() {
        // long: a short looping sound's events in Robolectric pile up as the clock advances
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(86400000, 0));
        manager.init(app);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, PlayMusicService.class);
        // Reports PlayMusicService as running to the ActivityManager shadow, so a running-services
        // query lists it.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(info));
    }

    @After
    public void tearDown() {
        // Destroys every activity opened through open during the test.
        opened.forEach(ActivityController::destroy);
        manager.stopAll(); // the manager is a singleton: nothing suspended carries over to the next test
        ShadowMediaPlayer.resetStaticState();
    }

    private <T extends ActivityController<?>> T open(T controller) {
        opened.add(controller);
        return controller;
    }

    private Set<String> playing() {
        return volumes().keySet();
    }

    private Map<String, Float> volumes() {
        Map<String, Float> volumes = new HashMap<>();
        for (SoundMusic m : manager.getPlayers().keySet()) {
            if (manager.getPlayer(m) != null && manager.getPlayer(m).isPlaying()) {
                // Keys are the first four characters of the sound id, for example ee8b for the
                // rain sound, mapped to the left-channel volume.
                volumes.put(m.getSoundMusicID().substring(0, 4), shadowOf(manager.getPlayer(m)).getLeftVolume());
            }
        }
        return volumes;
    }

    private void deliverService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // The first intent builds and creates the service; later intents are set on that same
        // instance, so its current mix and timer survive. Each delivery uses start id 1.
        service = service == null ? Robolectric.buildService(PlayMusicService.class, intent).create() : service.withIntent(intent);
        service.startCommand(0, 1);
    }

    private MainPlayMusicActivity play(Intent intent) {
        MainPlayMusicActivity screen = open(Robolectric.buildActivity(MainPlayMusicActivity.class, intent)).setup().get();
        // Tapping play starts PlayMusicService, and deliverService then runs that intent.
        screen.findViewById(R.id.btnPlay).performClick();
        deliverService();
        return screen;
    }

    private MainPlayMusicActivity playRain() {
        return play(new Intent(app, MainPlayMusicActivity.class).putExtra("Obj_play",
                "{\"id\":\"m\",\"name\":\"Rain\",\"soundItemPlayList\":[{\"SoundMusicID\":\"ee8bdfe1-ea5b-4df2-8485-0c13066cacf4\"}]}"));
    }

    private void tapNotification(int requestCode) throws Exception {
        // FLAG_NO_CREATE only returns an existing PendingIntent, the one registered for this
        // request code, so sending it presses that notification button. The tests use 2 to pause
        // or resume and 1 to stop.
        PendingIntent.getBroadcast(app, requestCode, new Intent(app, SoundControlReceiver.class), PendingIntent.FLAG_NO_CREATE).send();
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts StopMusicServiceActivity, and creating it lets the activity act on
        // the started intent.
        Robolectric.buildActivity(StopMusicServiceActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }

    private int icon(View view) {
        // Returns the drawable's resource id so it can be checked against R.drawable values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private void chooseTimer(MainPlayMusicActivity screen, int button) {
        screen.findViewById(R.id.btnTimer).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        SetTimeActivity setTime = Robolectric.buildActivity(SetTimeActivity.class, request.intent).setup().get();
        setTime.findViewById(button).performClick();
        // Feeds SetTimeActivity's result code and intent back to the player screen, which then
        // starts the service with the new timer.
        shadowOf(screen).receiveResult(request.intent, shadowOf(setTime).getResultCode(), shadowOf(setTime).getResultIntent());
        deliverService();
    }

    private void wait(int minutes) {
        // Advances the main-looper clock, running any callbacks, such as timer ticks, that fall
        // due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private boolean stopped() {
        // True once the service has called stopSelf.
        return shadowOf(service.get()).isStoppedBySelf();
    }

    @Test
    public void playsAMixPausesSwitchesAndStopsFromTheNotification() throws Exception {
        ActivityController<MainActivity> main = open(Robolectric.buildActivity(MainActivity.class)).setup();
        // Drops the services MainActivity started during setup, so the next one delivered is the
        // player's.
        shadowOf(app).clearStartedServices();
        LinearLayout list = main.get().findViewById(R.id.lnSoundPlay);
        list.getChildAt(0).performClick();
        MainPlayMusicActivity rainy = play(shadowOf(main.get()).getNextStartedActivity());
        // The first template mix, Rainy Night, plays the ee8b and 304b sounds.
        assertEquals(Set.of("ee8b", "304b"), playing());
        // Inflates the foreground notification's remote views into a throwaway layout so its texts
        // and images can be read.
        View shown = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        assertEquals("Rainy Night", ((TextView) shown.findViewById(R.id.tvName)).getText().toString());
        assertNotNull(((ImageView) shown.findViewById(R.id.ivCover)).getDrawable());
        assertEquals(R.drawable.pause, icon(shown.findViewById(R.id.btnPlay)));

        rainy.findViewById(R.id.btnPlay).performClick();
        deliverService();
        assertEquals(Set.of(), playing());
        rainy.findViewById(R.id.btnPlay).performClick();
        deliverService();
        // After pause and resume, both sounds play again at their mix volumes, 0.8 and 0.5.
        assertEquals(Map.of("ee8b", 0.8f, "304b", 0.5f), volumes());

        list.getChildAt(1).performClick();
        MainPlayMusicActivity campfire = play(shadowOf(main.get()).getNextStartedActivity());
        // Playing the second mix replaces the first mix's sounds rather than adding to them.
        assertEquals(Set.of("3039", "76b2"), playing());

        tapNotification(2);
        deliverService();
        assertEquals(Set.of(), playing());
        // The pause from the notification also switches the open screen's button to the play icon.
        assertEquals(R.drawable.play_button, icon(campfire.findViewById(R.id.btnPlay)));

        tapNotification(1);
        assertEquals(PlayMusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Stopping from the notification and destroying the service leaves nothing in the
        // manager's playing list.
        assertTrue(manager.getPlayingMusics().isEmpty());
        assertEquals(R.drawable.play_button, icon(campfire.findViewById(R.id.btnPlay)));
    }

    @Test
    public void startedFromTheReminderPlaysAtOnce() {
        // notify set to true marks a start from the reminder; the mix has only an id and no
        // sounds.
        Intent intent = new Intent(app, MainPlayMusicActivity.class).putExtra("Obj_play", "{\"id\":\"r\"}").putExtra("notify", true);
        MainPlayMusicActivity screen = open(Robolectric.buildActivity(MainPlayMusicActivity.class, intent)).setup().get();
        // Setup alone has started the service with Action 0; the default of -1 tells a missing
        // extra apart.
        assertEquals(0, shadowOf(app).getNextStartedService().getIntExtra("Action", -1));
        assertEquals(R.drawable.pause, icon(screen.findViewById(R.id.btnPlay)));
    }

    @Test
    public void fifteenMinuteTimerCountsDownAndStopsTheMusic() {
        chooseTimer(playRain(), R.id.btn15minus);
        wait(1);
        TextView time = shadowOf(service.get()).getLastForegroundNotification().contentView
                .apply(app, new FrameLayout(app)).findViewById(R.id.tvTime);
        // One minute into a fifteen-minute timer, the notification shows 14 minutes left.
        assertEquals("00:14:00", time.getText().toString());
        wait(14);
        // After 1 + 14 = 15 minutes the service has stopped itself, and destroying it stops the
        // sound.
        assertTrue(stopped());
        service.destroy();
        assertEquals(Set.of(), playing());
    }

    @Test
    public void offCancelsARunningTimer() {
        MainPlayMusicActivity screen = playRain();
        chooseTimer(screen, R.id.btn15minus);
        chooseTimer(screen, R.id.btnOff);
        wait(20);
        // Twenty minutes after Off, well past the fifteen chosen first, the service still runs.
        assertFalse(stopped());
        assertEquals(Set.of("ee8b"), playing());
    }

    @Test
    public void notificationPauseAndResumeKeepTheRemainingTime() throws Exception {
        chooseTimer(playRain(), R.id.btn15minus);
        wait(5);
        tapNotification(2);
        deliverService();
        wait(20);
        // Five minutes ran before the pause, leaving ten; the twenty minutes spent paused do not
        // count.
        assertFalse(stopped());
        tapNotification(2);
        deliverService();
        assertEquals(Set.of("ee8b"), playing());
        wait(10);
        // Ten more minutes after resuming use up the rest: 5 + 10 = 15.
        assertTrue(stopped());
    }

    @Test
    public void aPauseActionWhilePausedShowsPlayAndKeepsTheMixToResume() {
        MainPlayMusicActivity screen = playRain();
        screen.findViewById(R.id.btnPlay).performClick();
        deliverService();
        // A second pause action, with start id 2, arrives while the mix is already paused.
        service.withIntent(new Intent(app, PlayMusicService.class).putExtra("Action", 1)).startCommand(0, 2);
        View shown = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        assertEquals(R.drawable.play_button, icon(shown.findViewById(R.id.btnPlay)));
        screen.findViewById(R.id.btnPlay).performClick();
        deliverService();
        // The screen's next tap still resumes the rain sound.
        assertEquals(Set.of("ee8b"), playing());
    }

    private void pickCustom(SetTimeActivity setTime, String text) {
        setTime.findViewById(R.id.btnCustomMinus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimeDurationPicker picker = (TimeDurationPicker) shadowOf(dialog).getView();
        // The picker opens at the activity's default, here 900000 ms from time_default.
        assertEquals("00:15:00", picker.getText().toString());
        picker.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customStartsAtTheTimerIgnoresZeroAndCloseSetsNothing() {
        SetTimeActivity setTime = Robolectric.buildActivity(SetTimeActivity.class,
                new Intent(app, SetTimeActivity.class).putExtra("time_default", 900000L)).setup().get();
        pickCustom(setTime, "00:00:00");
        // A zero duration is refused, so the activity stays open.
        assertFalse(setTime.isFinishing());
        pickCustom(setTime, "00:45:00");
        // 45 minutes come back as 2700 in time_set, a count of seconds.
        assertEquals(2700, shadowOf(setTime).getResultIntent().getIntExtra("time_set", 0));

        setTime = Robolectric.buildActivity(SetTimeActivity.class).setup().get();
        setTime.findViewById(R.id.btnCloseTimer).performClick();
        assertTrue(setTime.isFinishing());
        // Closing without a choice finishes with no result intent.
        assertNull(shadowOf(setTime).getResultIntent());
    }
}
