/* Small working replacement for the coolerfall download manager: downloads for real through OkHttp. */
package com.coolerfall.download;

public interface Downloader {
    okhttp3.Call call(String url);
}
