package com.tormerel.sleepsound.mixer;

import com.github.hiteshsondhi88.libffmpeg.d;

public abstract class MixResultHandler extends d {
    private String outputPath = "";

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void a(String message) {
        super.a(message);
        onMixOutput(message, outputPath);
    }

    public abstract void onMixOutput(String log, String outputPath);
}
