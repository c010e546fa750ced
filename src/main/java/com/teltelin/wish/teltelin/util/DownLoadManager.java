package com.teltelin.wish.teltelin.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded update package to the app's files dir. Blocking: call it off the main thread.
 */
public class DownLoadManager {
    private static final String TAG = "DownLoadManager";
    public static final String APK_NAME = "update.apk";

    /**
     * Streams body into getExternalFilesDir(null)/update.apk (the cache dir if there is no external
     * storage). Returns true when the whole body was written.
     */
    public static boolean writeResponseBodyToDisk(Context context, ResponseBody body) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, APK_NAME);
        long written = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
            }
            out.flush();
            LogUtil.d(TAG, "apk written: " + file + " bytes=" + written);
            return true;
        } catch (Exception e) {
            LogUtil.d(TAG, "apk write failed: " + e);
            file.delete();
            return false;
        } finally {
            body.close();
        }
    }
}
