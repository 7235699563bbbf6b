// Stand-in for FFmpegAndroid's FFmpegNotSupportedException (its binaries only run on Android devices; this stand-in runs Debian's ffmpeg from PATH).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
