/* Replacement for com.github.hiteshsondhi88.libffmpeg, whose Android binaries cannot run here: it runs Debian's ffmpeg. */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
