/* Replacement for com.github.hiteshsondhi88.libffmpeg, whose Android binaries cannot run here: it runs Debian's ffmpeg. */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
