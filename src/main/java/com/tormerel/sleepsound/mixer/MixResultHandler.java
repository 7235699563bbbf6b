/*
 * Adds an output path to an ffmpeg response handler and, when a command succeeds, passes that path
 * with the log to onMixOutput.
 */
package com.tormerel.sleepsound.mixer;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

public abstract class MixResultHandler extends ExecuteBinaryResponseHandler {
    private String outputPath = "";

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        onMixOutput(message, outputPath);
    }

    public abstract void onMixOutput(String log, String outputPath);
}
