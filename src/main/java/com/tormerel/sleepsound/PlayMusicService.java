/*
 * Foreground service that plays one selected sound, shows an ongoing custom notification with
 * play/pause and stop buttons, and stops itself when a sleep countdown runs out. Each start
 * command reads an action code, a timer length in milliseconds and the sound as JSON. It then
 * updates the playing flag, rebuilds the notification, restarts or cancels the countdown and
 * drives the shared MusicPlayerManager. The countdown writes the remaining time into the
 * notification's views every second, and the buttons send broadcasts to SoundControlReceiver.
 * onDestroy stops playback, removes the notification and posts events so screens can refresh.
 */
package com.tormerel.sleepsound;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerel.sleepsound.common.GsonHelper;
import com.tormerel.sleepsound.model.SoundPlay;
import com.tormerel.sleepsound.model.event.EventReloadSoundCustom;
import com.tormerel.sleepsound.model.event.EventStatusPlayButton;
import com.tormerel.sleepsound.ui.mainplay.MainPlayMusicActivity;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class PlayMusicService extends Service {

    /**
     * Raw JSON of the current sound, kept so that tapping the notification reopens the player
     * screen with the same extra.
     */
    String soundJson;
    /**
     * Countdown length in milliseconds. Zero or less means no timer, and any running countdown is
     * then cancelled.
     */
    private long timerMillis = 60;

    private int defaultTimerSeconds = 1200;//1200:20 phut
    /**
     * Last value reported by the countdown, sent with the play button's broadcast.
     */
    private long remainingMillis = 0;
    private boolean isPlaying = false;
    /**
     * Action code of the latest start: 0 plays or toggles, 1 pauses, and 2 marks the sound as
     * playing and reapplies the timer.
     */
    private int action;
    private SoundPlay currentSound;
    private MusicPlayerManager playerManager;
    /**
     * Set when a start delivers a sound with a different id while a player exists. The next action
     * 0 start consumes it by restarting playback with the new sound.
     */
    private boolean trackChanged;
    /**
     * Only one countdown exists at a time, because startSleepTimer cancels the previous one.
     */
    CountDownTimer sleepTimer;

    /**
     * The views and the builder are kept so timer ticks can edit the text and post the same
     * builder again.
     */
    RemoteViews remoteViews;
    NotificationCompat.Builder notification;
    public PlayMusicService() {
        super();
    }

    /**
     * The binder has no members of its own, so bound clients get nothing beyond the connection.
     */
    private final IBinder binder = new LocalBinder();


    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                action = intent.getIntExtra("Action", 0);
                if (intent.hasExtra("timer_off")) {
                    // The default of 1200 * 1000 = 1,200,000 ms applies only when the key is
                    // present but holds no long value.
                    timerMillis = intent.getLongExtra("timer_off", defaultTimerSeconds * 1000);
                }
                if (intent.hasExtra("Obj_play")) {
                    // On the first start the sound is taken as given. Later starts replace it only
                    // when the id differs, and they ignore empty JSON.
                    if (currentSound == null) {
                        soundJson = intent.getStringExtra("Obj_play");
                        currentSound = GsonHelper.getInstance().fromJson(soundJson, SoundPlay.class);
                    } else {
                        soundJson = intent.getStringExtra("Obj_play");
                        if (soundJson != null && soundJson.length() > 0) {
                            SoundPlay newSound = GsonHelper.getInstance().fromJson(soundJson, SoundPlay.class);
                            if (!currentSound.getId().equalsIgnoreCase(newSound.getId())) {
                                if (playerManager != null) {
                                    // The old sound is suspended before the new one is set up.
                                    playerManager.suspendPlaying();
                                    trackChanged = true;
                                }
                                currentSound = newSound;
                            }
                        }
                    }
                }
                // A track change or action 2 forces playing, and action 1 forces paused. Action 0
                // flips the flag, so from paused it becomes playing and a second tap pauses again.
                if (trackChanged || action == 2) {
                    isPlaying = true;
                } else isPlaying = action != 1 && !isPlaying;

                    // The notification is rebuilt after the flag changes so the play button shows
                    // the new state.
                    showNotification(PlayMusicService.this);
                if (timerMillis > 0) {
                    startSleepTimer();
                    // Passing false shows the time text; passing true hides it.
                    setTimerVisible(false);
                } else {
                    if (sleepTimer != null) {
                        sleepTimer.cancel();
                    }
                    setTimerVisible(true);

                }
                //check action
                if (action == 1) {
                    if (playerManager != null) {
                        if (playerManager.isAnyPlaying()) playerManager.suspendPlaying();
                        if (sleepTimer != null)
                            sleepTimer.cancel();
                    }
                } else if (action == 0) {
                    // The first action 0 start links the shared manager. Players are initialised
                    // only if the manager has none yet, and then the current sound starts.
                    if (playerManager == null) {
                        playerManager = MusicPlayerManager.getInstance();
                        if (playerManager.getPlayers().isEmpty()) {
                            playerManager.init(PlayMusicService.this);
                        }
                        if (currentSound != null) {
                            playerManager.applyPlay(currentSound);
                        }
                    } else if (trackChanged) {
                        // The flag is cleared before replaying so later toggles go through the
                        // resume/suspend branch.
                        trackChanged = false;
                        playerManager.suspendPlaying();
                        if (currentSound != null) {
                            playerManager.applyPlay(currentSound);
                        }
                    } else {
                        // isPlaying was already flipped above, so true here means the user asked
                        // to resume.
                        if (isPlaying) {
                            playerManager.resumeSuspended();
                        } else {
                            playerManager.suspendPlaying();
                            if (sleepTimer != null)
                                sleepTimer.cancel();
                        }
                    }
                } else if (action == 2) {
                    if (timerMillis > 0) {
                        startSleepTimer();
                        setTimerVisible(false);
                    } else {
                        if (sleepTimer != null) {
                            sleepTimer.cancel();
                        }
                        setTimerVisible(true);

                    }
                }
            } else {
                // A null intent comes from the system restarting the sticky service after it was
                // killed. With no sound to play, the service stops.
                stopSelf();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return START_STICKY;
    }
    void startSleepTimer() {

        if (sleepTimer != null) {
      sleepTimer.cancel();
    }

        // Counts down from timerMillis with a tick every second. Each tick refreshes the
        // notification text and records the remaining time.
        sleepTimer = new CountDownTimer(timerMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
        setTimeText(formatTime(millisUntilFinished));
        remainingMillis = millisUntilFinished;
      }

            @Override
            public void onFinish() {
                // Reaching zero stops the service, and its onDestroy then tears down playback and
                // the notification.
                remainingMillis = 0;

                if (remainingMillis <= 0) {
        stopSelf();
      }
            }

    }.start();
    }

    /**
     * Splits milliseconds into whole hours, leftover minutes and leftover seconds. For example,
     * 3,723,000 ms gives 1 h, 62 - 60 = 2 min and 3723 - 3720 = 3 s, printed as "01:02:03".
     */
    private String formatTime(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
        TimeUnit.MILLISECONDS.toMinutes(millis)
            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES
            .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
  }

    /**
     * True hides the time text and false shows it. The notification is then reposted under id 2120
     * so the change appears.
     */
    private void setTimerVisible(boolean visible) {
        if (remoteViews != null) {
            if (visible) {
        remoteViews.setViewVisibility(R.id.tvTime, View.INVISIBLE);
      } else {
        remoteViews.setViewVisibility( R.id.tvTime , View.VISIBLE);
      }
            if (notification != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          NotificationManager nm = getSystemService(NotificationManager.class);
          if (nm != null) {
            // Posting the same id replaces the existing notification rather than adding a second
            // one.
            nm.notify(2120, notification.build());
          }
        }else{
          NotificationManagerCompat.from(PlayMusicService.this).notify(2120, notification.build());
        }

      }
    }
    }
    private void setTimeText(String time) {
        if (remoteViews != null) {
            // A null time stops the whole service instead of updating the text.
            if (time == null) {
        stopSelf();
        return;
      }
            remoteViews.setTextViewText(R.id.tvTime, time);
            if (notification != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          NotificationManager nm = getSystemService(NotificationManager.class);
          if (nm != null) {
            nm.notify(2120, notification.build());
          }
        }else{
          NotificationManagerCompat.from(PlayMusicService.this).notify(2120, notification.build());
        }
      }
    }
    }

    /**
     * Rebuilds the views and builder from the current state and posts them under id 2120. On
     * Android O and later it also creates the channel and promotes the service to the foreground.
     * It expects currentSound to be set, since that sound's name fills the title.
     */
    public void showNotification(Context context) {
        Intent intent = null;
        try {

            remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_notify_music);
            Intent intentStop = new Intent(context, SoundControlReceiver.class);
            intentStop.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentStop.putExtra("Action", 0);

            // Request codes 1 and 2 keep the two broadcasts to the same receiver apart. With a
            // shared code, FLAG_UPDATE_CURRENT would merge them into one and overwrite the extras.
            PendingIntent pStop = PendingIntent.getBroadcast(context, 1, intentStop,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Intent intentPlay = new Intent(context, SoundControlReceiver.class);
            intentPlay.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentPlay.putExtra("timer_off", remainingMillis);
            intentPlay.putExtra("Action", 1);

            if (isPlaying)
                remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.pause);// sleep icon - state
            else
                remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.play_button);// sleep icon - state
            PendingIntent pPlay = PendingIntent.getBroadcast(context, 2, intentPlay,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            intent = new Intent(context, MainPlayMusicActivity.class);
            intent.putExtra("Obj_play", soundJson);
            remoteViews.setOnClickPendingIntent(R.id.btnStop, pStop);
            remoteViews.setOnClickPendingIntent(R.id.btnPlay, pPlay);
            remoteViews.setTextViewText(R.id.tvName, currentSound.getName());
            // Type 2 loads the image reference as given, and any other type loads a file of that
            // name from the app's assets images folder. Both are scaled to 300 by 300 pixels.
            if (currentSound.getImage() != null && currentSound.getImage().length() > 0) {
                if (currentSound.getImageType() == 2) {
                    Glide.with(this)
                            .asBitmap()
                            .load(currentSound.getImage())
                            .apply(new RequestOptions().override(300, 300))
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Glide delivers the bitmap asynchronously and only edits the
                                    // views. The cover therefore appears on the next post, such as
                                    // the next timer tick or rebuild.
                                    remoteViews.setImageViewBitmap(R.id.ivCover, resource);
                                }
      });
    } else {
                    Glide.with(this)
                            .asBitmap()
                            .load("file:///android_asset/images/"+currentSound.getImage())
                            .apply(new RequestOptions().override(300,300))
                            .into(new SimpleTarget<Bitmap>() {


                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    remoteViews.setImageViewBitmap(R.id.ivCover, resource);
                                }

                            });

      }
      }
            // SINGLE_TOP with CLEAR_TOP reuses an existing player screen instead of stacking a new
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 30, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new NotificationCompat.Builder(context, "com.tormerel.sleepsound.ANDROID")
                    .setSmallIcon(R.drawable.ic_notify_play_music)
                    .setCustomContentView(remoteViews)
                    .setOnlyAlertOnce(true)
                    .setSound(null)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // On Android O and later a notification needs a channel with the builder's channel id.
            // Sound, lights and vibration are off so the repeated posts stay silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel("com.tormerel.sleepsound.ANDROID", "123", importance);
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.enableVibration(false);
                NotificationManager nm = getSystemService(NotificationManager.class);
                if (nm != null) {
                    nm.createNotificationChannel(notificationChannel);
                    // Promotes the service to the foreground, which a service started with
                    // startForegroundService must do shortly after starting.
                    startForeground(2120, notification.build());
        }
      }
            // Posted on every version; on versions before O this is the only post.
            NotificationManagerCompat.from(context).notify(2120, notification.build());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sleepTimer != null) {
      sleepTimer.cancel();
            sleepTimer = null;
    }
        // Playback is ended through the shared manager before the notification goes away.
        if (playerManager != null)

            playerManager.stopAll();
        // These events let listening screens reset their play button and reload custom sounds.
        EventBus.getDefault().post(new EventStatusPlayButton());
        EventBus.getDefault().post(new EventReloadSoundCustom());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null) {
        nm.cancel(2120);
            }
        }else {
            NotificationManagerCompat.from(PlayMusicService.this).cancel(2120);
        }
        // Passing true to stopForeground also removes the foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        stopForeground(true);
    }
}
