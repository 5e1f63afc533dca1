/* Replacement for com.github.hiteshsondhi88.libffmpeg, whose Android binaries cannot run here: it runs Debian's ffmpeg. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
