// Stand-in for FFmpegAndroid's ExecuteBinaryResponseHandler (its binaries only run on Android devices; this stand-in runs Debian's ffmpeg from PATH): does nothing.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {
    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
