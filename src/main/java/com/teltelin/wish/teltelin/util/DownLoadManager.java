package com.teltelin.wish.teltelin.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded update package to the app's files dir and hands it to the system installer.
 * Blocking: call it off the main thread.
 */
public class DownLoadManager {
    private static final String TAG = "DownLoadManager";
    public static final String APK_NAME = "update.apk";

    /**
     * Streams body into getExternalFilesDir(null)/update.apk (the cache dir if there is no external
     * storage). Once the whole body is written and the file closed, the installer is started on it
     * through this app's FileProvider, and true is returned.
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
        } catch (Exception e) {
            LogUtil.d(TAG, "apk write failed: " + e);
            file.delete();
            return false;
        } finally {
            body.close();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }
}
