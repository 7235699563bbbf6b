// Stand-in for FFmpegAndroid's FFmpegExecuteResponseHandler (its binaries only run on Android devices; this stand-in runs Debian's ffmpeg from PATH).
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler extends ResponseHandler {
    void onSuccess(String message);

    void onProgress(String message);

    void onFailure(String message);
}
