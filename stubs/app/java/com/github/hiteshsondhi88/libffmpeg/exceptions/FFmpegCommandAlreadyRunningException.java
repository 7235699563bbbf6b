// Stand-in for FFmpegAndroid's FFmpegCommandAlreadyRunningException (its binaries only run on Android devices; this stand-in runs Debian's ffmpeg from PATH).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
