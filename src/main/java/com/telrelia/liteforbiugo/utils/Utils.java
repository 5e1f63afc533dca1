package com.telrelia.liteforbiugo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.telrelia.liteforbiugo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Folders, file names and device checks shared by the screens. Each folder path ends in a
 * separator and is created when asked for.
 */
public class Utils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * External storage + foldername: effects unzip here and the watermark is copied here.
     */
    public static String getDataDirectoryPath(Context context) {
        return directory(new File(Environment.getExternalStorageDirectory(), context.getString(R.string.foldername)));
    }

    /**
     * Where effect archives are downloaded, apart from the unzipped effects.
     */
    public static String getDownloadDirectoryPath(Context context) {
        return directory(new File(context.getExternalCacheDir(), "downloads"));
    }

    /**
     * External storage + app_name: saved videos go here.
     */
    public static String getExternalDirectoryPath(Context context) {
        return directory(new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)));
    }

    /**
     * The cache folder as a file URI, for cropped photos.
     */
    public static String getCacheDirectoryPath(Context context) {
        return Uri.fromFile(context.getCacheDir()) + File.separator;
    }

    private static String directory(File folder) {
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }

    public static boolean isVideoFile(String path) {
        return path.toLowerCase().matches(".+\\.(mp4|3gp|mkv|webm|mov)$");
    }

    /**
     * The file name without folder and extension, e.g. "zips/heart.zip" gives "heart".
     */
    public static String getFileNameFromPath(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * A new file in the cache folder for a render's first pass.
     */
    public static String getOutputFileName(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "render" + System.nanoTime() + ".mp4";
    }

    /**
     * A new file in the gallery folder for a saved video.
     */
    public static String getExternalOutputFileName(Context context) {
        return getExternalDirectoryPath(context) + "video" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".mp4";
    }

    public static void copyFile(String source, String destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Tells the media scanner of a new file, so the gallery shows it.
     */
    public static void broadcastForFileSave(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
