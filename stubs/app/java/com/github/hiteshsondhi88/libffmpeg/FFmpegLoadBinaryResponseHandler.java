// Stand-in for FFmpegAndroid's FFmpegLoadBinaryResponseHandler (its binaries only run on Android devices; this stand-in runs Debian's ffmpeg from PATH).
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {
    void onFailure();

    void onSuccess();
}
