// Stand-in for FFmpegAndroid's ResponseHandler (its binaries only run on Android devices; this stand-in runs Debian's ffmpeg from PATH).
package com.github.hiteshsondhi88.libffmpeg;

public interface ResponseHandler {
    void onStart();

    void onFinish();
}
