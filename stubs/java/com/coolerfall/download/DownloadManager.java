/* Small working replacement for the coolerfall download manager: downloads for real through OkHttp. */
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

/**
 * Runs each request on its pool: the body goes to a temporary file beside the destination, which
 * is renamed on success. Failures are retried retryTime times; callbacks come on the main thread
 * and none after a cancel.
 */
public class DownloadManager {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private Downloader downloader;
    private ExecutorService pool;

    public int add(DownloadRequest request) {
        int id = ids.incrementAndGet();
        requests.put(id, request);
        pool.execute(() -> run(id, request));
        return id;
    }

    private void run(int id, DownloadRequest request) {
        String error = "";
        int status = 0;
        for (int attempt = 0; attempt <= request.retryTime && !request.canceled; attempt++) {
            if (attempt > 0) {
                post(request, () -> request.callback.onRetry(id));
                try {
                    Thread.sleep(request.retryIntervalMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
            File target = new File(request.destinationFilePath);
            File temp = new File(request.destinationFilePath + ".tmp");
            request.call = downloader.call(request.url);
            try (Response response = request.call.execute()) {
                status = response.code();
                if (!response.isSuccessful()) {
                    error = "HTTP " + status;
                    continue;
                }
                long total = response.body().contentLength();
                post(request, () -> request.callback.onStart(id, total));
                long written = 0, lastReport = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0 && !request.canceled; ) {
                        out.write(buffer, 0, n);
                        written += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= request.progressIntervalMs || written == total) {
                            lastReport = now;
                            long bytes = written;
                            post(request, () -> request.callback.onProgress(id, bytes, total));
                        }
                    }
                }
                if (request.canceled || !temp.renameTo(target)) {
                    temp.delete();
                    return;
                }
                requests.remove(id);
                post(request, () -> request.callback.onSuccess(id, target.getAbsolutePath()));
                return;
            } catch (Exception e) {
                temp.delete();
                error = e.toString();
            }
        }
        requests.remove(id);
        String message = error;
        int code = status;
        post(request, () -> request.callback.onFailure(id, code, message));
    }

    private void post(DownloadRequest request, Runnable callback) {
        handler.post(() -> {
            if (!request.canceled && request.callback != null) {
                callback.run();
            }
        });
    }

    public void cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request != null) {
            request.canceled = true;
            if (request.call != null) {
                request.call.cancel();
            }
        }
    }

    public void release() {
        for (Integer id : requests.keySet()) {
            cancel(id);
        }
        pool.shutdownNow();
    }

    public static class Builder {
        private final DownloadManager manager = new DownloadManager();
        private int threadPoolSize = 3;

        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(Downloader downloader) {
            manager.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            manager.pool = Executors.newFixedThreadPool(threadPoolSize);
            return manager;
        }
    }
}
