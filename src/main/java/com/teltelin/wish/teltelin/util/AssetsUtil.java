/*
 * Copies an asset file or a whole asset folder tree to a file-system path, and reads one asset as
 * UTF-8 text. CopyAssets treats an asset path with no children as a file and copies it in 1 KB
 * chunks. For a folder it creates the target folder and recurses into each child, joining both
 * paths with "/". Failures are printed and swallowed, so callers get no signal.
 */
package com.teltelin.wish.teltelin.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    public static void CopyAssets(Context context, String assetDir, String dir) {
        try {
            String[] files = context.getAssets().list(assetDir);
            // list returns an empty array for a plain file, and that is how a file is told from a
            // folder.
            if (files.length <= 0) {
                InputStream in = context.getAssets().open(assetDir);
                FileOutputStream out = new FileOutputStream(new File(dir));
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                in.close();
                out.close();
                return;
            }
            File file = new File(dir);
            // The folder is created before recursing, so each child file has a parent to be
            // written into.
            file.mkdirs();
            for (String str : files) {
                CopyAssets(context, assetDir + "/" + str, dir + "/" + str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readAssetsTxt(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            return new String(buffer, "utf-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A failed read returns "", the same result as an empty asset.
            return "";
        }
    }
}
