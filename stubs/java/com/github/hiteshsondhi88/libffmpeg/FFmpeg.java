/* Replacement for com.github.hiteshsondhi88.libffmpeg, whose Android binaries cannot run here: it runs Debian's ffmpeg. */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one ffmpeg command at a time on a background thread. Its output lines arrive as progress,
 * then success or failure with the whole output, then finish, all on the main thread.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Process process;

    /**
     * The context is ignored in this stub, unlike the library, which uses it to reach the binary
     * it copies into the app's files.
     */
    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (!new File("/usr/bin/ffmpeg").canExecute()) {
            throw new FFmpegNotSupportedException("no ffmpeg on this machine");
        }
        this.handler.post(handler::onSuccess);
    }

    public synchronized void execute(String[] command, ExecuteBinaryResponseHandler response) throws FFmpegCommandAlreadyRunningException {
        if (process != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        List<String> args = new ArrayList<>();
        // The program is found on the PATH under the name ffmpeg, while loadBinary checks only
        // /usr/bin/ffmpeg; the library instead runs the binary it installed.
        args.add("ffmpeg");
        for (String arg : command) {
            args.add(arg);
        }
        try {
            process = new ProcessBuilder(args).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
        } catch (Exception e) {
            handler.post(() -> {
                response.onFailure(e.toString());
                response.onFinish();
            });
            return;
        }
        Process running = process;
        handler.post(response::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exit;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    output.append(line).append('\n');
                    String progress = line;
                    handler.post(() -> response.onProgress(progress));
                }
                exit = running.waitFor();
            } catch (Exception e) {
                exit = -1;
            }
            int code = exit;
            handler.post(() -> {
                synchronized (FFmpeg.this) {
                    if (process == running) {
                        process = null;
                    }
                }
                if (code == 0) {
                    response.onSuccess(output.toString());
                } else {
                    response.onFailure(output.toString());
                }
                response.onFinish();
            });
        }).start();
    }

    public synchronized boolean killRunningProcesses() {
        if (process == null) {
            return false;
        }
        process.destroy();
        process = null;
        return true;
    }
}
