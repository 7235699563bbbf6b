// Stand-in for FFmpegAndroid (its binaries only run on Android devices): runs Debian's ffmpeg from PATH, one command at a time, reporting on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private Process process;

    private FFmpeg() {
    }

    /**
     * The context is ignored here, while the library uses it to find the app's own copy of the
     * binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        String path = System.getenv("PATH");
        boolean found = false;
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            found |= new File(dir, "ffmpeg").canExecute();
        }
        if (!found) {
            throw new FFmpegNotSupportedException("No executable ffmpeg found on PATH");
        }
        // These callbacks run at once on the calling thread, while the library reports them
        // through a background task.
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }

    public synchronized void execute(String[] cmd, FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (process != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        Collections.addAll(command, cmd);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(handler::onStart);
        Process started;
        try {
            started = new ProcessBuilder(command).redirectErrorStream(true).start();
            started.getOutputStream().close();
        } catch (IOException e) {
            main.post(() -> {
                handler.onFailure(e.toString());
                handler.onFinish();
            });
            return;
        }
        process = started;
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    String progress = line;
                    main.post(() -> handler.onProgress(progress));
                }
                exitCode = started.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e).append('\n');
                exitCode = -1;
            }
            synchronized (FFmpeg.this) {
                process = null;
            }
            boolean success = exitCode == 0;
            String message = output.toString();
            main.post(() -> {
                if (success) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }, "ffmpeg-stand-in").start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return process != null;
    }

    public synchronized boolean killRunningProcesses() {
        if (process == null) {
            return false;
        }
        process.destroy();
        return true;
    }
}
