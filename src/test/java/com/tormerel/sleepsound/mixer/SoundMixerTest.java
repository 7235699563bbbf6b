/*
 * Exercises SoundMixer by generating sine tones with a host ffmpeg binary, passing them to the
 * mixer singleton and waiting for a handler callback. The anonymous handler stores each outcome in
 * the shared result field. It stores "ok" plus the output path, or "failed" plus the message.
 * await polls that field while idling the Robolectric main looper, so callbacks posted there can
 * run. A test that mixes twice must set result back to null in between, or await returns at once
 * on the old value.
 */
package com.tormerel.sleepsound.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundMixerTest {
    /**
     * Null until a callback runs; element 0 is the status, element 1 the output path or the
     * failure message.
     */
    String[] result;

    MixResultHandler handler = new MixResultHandler() {
        @Override
        public void onMixOutput(String log, String outputPath) {
            result = new String[]{"ok", outputPath};
        }

        @Override
        public void onFailure(String message) {
            result = new String[]{"failed", message};
        }
    };

    /**
     * Buffers the whole WAV that ffmpeg writes to stdout into memory, so the returned stream no
     * longer depends on the child process; ffmpeg must be on the host PATH.
     */
    static InputStream tone(int hz, double seconds) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "sine=f=" + hz + ":d=" + seconds, "-f", "wav", "-").start();
        return new ByteArrayInputStream(p.getInputStream().readAllBytes());
    }

    void mix(String name, InputStream... streams) throws Exception {
        // The volumes are fixed at 1 and 0.3, so callers pass exactly two streams to pair with
        // them.
        SoundMixer.getInstance().mixSounds(name, Arrays.asList(streams), Arrays.asList(1f, 0.3f), handler);
        await();
    }

    void await() throws Exception {
        // At most 600 rounds of 100 ms, about 60 seconds, ending as soon as a callback has filled
        // result.
        for (int i = 0; i < 600 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void mixesTwoTonesIntoOneMp3AsLongAsTheShorter() throws Exception {
        mix("night", tone(440, 0.2), tone(660, 2));
        assertEquals("ok", result[0]);
        assertTrue(result[1].endsWith("/soundRelax/night.mp3"));
        // ffprobe prints one "codec_type,duration" line; with tones of 0.2 s and 2 s the duration
        // must be within 0.1 of 0.2, the shorter input.
        String probe = new String(new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,duration", "-of", "csv=p=0", result[1]).start().getInputStream().readAllBytes()).trim();
        String[] stream = probe.split(",");
        assertEquals(probe, "audio", stream[0]);
        assertEquals(0.2, Double.parseDouble(stream[1]), 0.1);
    }

    @Test
    public void replacesAnOlderFileAndDatesAnUnnamedMix() throws Exception {
        mix("again", tone(440, 0.2), tone(660, 0.2));
        // Cleared so that await waits for the second callback instead of returning on the first.
        result = null;
        mix("again", tone(440, 0.2), tone(660, 0.2));
        assertEquals("ok", result[0]);
        result = null;
        mix("", tone(440, 0.2), tone(660, 0.2));
        // An empty name is expected to give a file named from two digits, two digits and four
        // digits joined by underscores, plus "_output.mp3".
        assertTrue(result[1], result[1].matches(".*/soundRelax/\\d\\d_\\d\\d_\\d{4}_output.mp3"));
    }

    @Test
    public void anUnreadableInputReachesTheFailure() throws Exception {
        mix("broken", tone(440, 1), new ByteArrayInputStream("not a sound".getBytes()));
        assertEquals("failed", result[0]);
    }

    @Test
    public void cancelMixStopsTheRunningFfmpeg() throws Exception {
        SoundMixer.getInstance().mixSounds("long", Arrays.asList(tone(440, 60), tone(660, 60)),
                Arrays.asList(1f, 1f), handler);
        // Polls in 10 ms steps for up to about 60 seconds until an ffmpeg command is running, so
        // cancelMix meets a live process; the 60-second tones keep it busy long enough.
        for (int i = 0; i < 6000 && !FFmpeg.getInstance(null).isFFmpegCommandRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        SoundMixer.getInstance().cancelMix();
        await();
        assertEquals("failed", result[0]);
    }
}
