/*
 * Mixes several audio input streams into one mp3 under the soundRelax folder on external storage,
 * each stream at its own volume. mixSounds starts a StreamToFileTask that copies the streams into
 * temp files off the main thread. Its onPostExecute then builds an ffmpeg amix command from those
 * paths and runs it with the caller's handler. setFFmpeg must have been called first, since the
 * command runs on that FFmpeg object. cancelMix stops both the copy task and any running ffmpeg
 * process.
 */
package com.tormerel.sleepsound.mixer;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SoundMixer {
    private static SoundMixer instance = new SoundMixer();

    public static SoundMixer getInstance() {
        return instance;
    }

    private FFmpeg ffmpeg;
    /**
     * The pattern gives day, month, minutes and seconds, used to name the output when no file name
     * is passed.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_mmss", Locale.getDefault());
    private File soundDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soundRelax");
    private File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soundRelax/Temp");
    StreamToFileTask mixTask;

    public void setFFmpeg(FFmpeg ffmpeg) {
        this.ffmpeg = ffmpeg;
        try {
            // Loads the ffmpeg binary. The callbacks are empty, so neither success nor failure of
            // the load is reported.
            this.ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.fillInStackTrace();
        }
    }

    private SoundMixer() {
        if (!soundDir.exists()) {
            soundDir.mkdirs();
        }
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void mixSounds(final String fileName, List<InputStream> songInputStreams, final List<Float> volumes, final MixResultHandler listener) {
        if (!soundDir.exists()) {
            soundDir.mkdirs();
        }
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        try {
            // Removes an earlier output with the same name before mixing starts.
            File fileSaved = new File(soundDir + "/" + fileName + ".mp3");
            if (fileSaved.exists()) {
                fileSaved.delete();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        mixTask = new StreamToFileTask(fileName, volumes, listener) {
            @Override
            protected void onPostExecute(Object paths) {
                mixTempFiles((List<String>) paths);
            }

            // Builds an ffmpeg amix command that applies each volume to its input and runs it.
            protected void mixTempFiles(List<String> paths) {
                try {
                    StringBuilder volumeStrings = new StringBuilder();
                    StringBuilder voices = new StringBuilder();
                    int commandIndex = 0;
                    int soundCount = 0;
                    // Builds one volume filter per volume plus a matching label list: volumes
                    // [0.5, 1.0] give "[0:a]volume=0.5[a0];[1:a]volume=1.0[a1];" and "[a0][a1]".
                    // Input i in the filter refers to the i-th -i path, so the volumes must match
                    // the streams in order and count.
                    for (Float volume : volumes) {
                        volumeStrings.append("[");
                        volumeStrings.append(soundCount);
                        volumeStrings.append(":a");
                        volumeStrings.append("]");

                        volumeStrings.append("volume=");
                        volumeStrings.append(volume);
                        volumeStrings.append("[");
                        volumeStrings.append("a");
                        volumeStrings.append(soundCount);
                        volumeStrings.append("]");
                        volumeStrings.append(";");
                        voices.append("[a");
                        voices.append(soundCount);
                        voices.append("]");
                        soundCount++;
                    }

                    // Two slots per input, for -i and its path, plus the filter flag, the filter
                    // and the output path; two inputs need 7 slots.
                    String[] command = new String[paths.size() * 2 + 3];
                    for (String path : paths) {
                        command[commandIndex] = "-i";
                        commandIndex++;
                        command[commandIndex] = path;
                        commandIndex++;
                    }
                    command[commandIndex] = "-filter_complex";
                    commandIndex++;
                    // With two inputs the filter ends in "amix=inputs=2:duration=shortest", so the
                    // output stops when the shortest input ends.
                    command[commandIndex] = " " + volumeStrings.toString() + voices.toString() + "amix=inputs=" + paths.size() + ":duration=shortest";
                    commandIndex++;
                    String outputPath;
                    if (fileName != null && fileName.length() > 0) {
                        outputPath = soundDir + "/" + fileName + ".mp3";
                    } else {
                        outputPath = soundDir + "/" + dateFormat.format(System.currentTimeMillis()) + "_output.mp3";
                    }
                    command[commandIndex] = outputPath;
                    // The path is set on the handler before execution so its onSuccess can report
                    // where the mix was written.
                    if (listener != null) {
                        listener.setOutputPath(outputPath);
                    }
                    if (listener != null) {
                        ffmpeg.execute(command, listener);
                    }
                } catch (Exception e) {
                    // Errors that carry a message go to the handler's onFailure; errors without
                    // one are only logged.
                    if (e.getMessage() != null && listener != null) {
                        listener.onFailure(e.getMessage());
                    }
                    ThrowableExtension.printStackTrace(e);
                }
            }
        };
        // The list is wrapped in an array because AsyncTask takes varargs; writeToTempFiles reads
        // it back as streams[0].
        mixTask.execute(new List[]{songInputStreams});
    }

    public void cancelMix() {
        try {
            if (mixTask != null && !mixTask.isCancelled()) {
                // mixTask is kept in a field so that this call can reach the most recent task.
                mixTask.cancel(true);
            }
            if (ffmpeg != null && ffmpeg.isFFmpegCommandRunning()) {
                ffmpeg.killRunningProcesses();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
