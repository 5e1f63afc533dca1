/* Replacement for com.github.hiteshsondhi88.libffmpeg, whose Android binaries cannot run here: it runs Debian's ffmpeg. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
