/*
 * Moves bytes between files and memory: an array written to a path, a file read into an array, and
 * a file read as GBK text. A missing input file throws FileNotFoundException before any stream
 * opens. byteArrayToFile prints and swallows errors, while fileToByteArray prints and rethrows
 * them.
 */
package com.teltelin.wish.teltelin.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ByteUtil {

    /**
     * 将byte数组写入文件
     *
     * @param ffPath
     *            文件保存的位置
     * @param content
     */
    public static void byteArrayToFile(byte[] content, String ffPath) {
        File ff = new File(ffPath);
        FileOutputStream objFileOutputStream = null;
        BufferedOutputStream objBufferedOutputStream = null;
        try {
            // An existing file is deleted and recreated, so content replaces it rather than being
            // appended.
            if (ff.exists()) {
                ff.delete();
            }
            ff.createNewFile();
            objFileOutputStream = new FileOutputStream(ff);
            objBufferedOutputStream = new BufferedOutputStream(objFileOutputStream);
            objBufferedOutputStream.write(content);
            objBufferedOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objFileOutputStream != null) {
                try {
                    objFileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objBufferedOutputStream != null) {
                try {
                    objBufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存文件转换为普通数组
     *
     * @param ffPath
     * @return
     */
    public static byte[] fileToByteArray(String ffPath) throws IOException {
        File objFile = new File(ffPath);

        if (!objFile.exists()) {
            throw new FileNotFoundException(ffPath);
        }
        // 创建一个内容长度的byte数组
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) objFile.length());

        BufferedInputStream in = null;
        try {
            // 本地读取文件
            in = new BufferedInputStream(new FileInputStream(objFile));
            int bufSize = 1024; // 一次读取一个块
            byte[] buffer = new byte[bufSize]; // 用于存放循环读取的临时数据
            int len = 0; // 用于存放每次读取的长度
            // read returns -1 at end of file. Each pass copies between 1 and 1024 bytes.
            while (-1 != (len = in.read(buffer, 0, bufSize))) {
                // 把读到的字节块边写边输出
                bos.write(buffer, 0, len);
            }

            return bos.toByteArray();
        } catch (IOException e) {
            // 输入可能出现异常
            e.printStackTrace();
            // Rethrown after printing so the caller sees the failure; the finally block still
            // closes both streams.
            throw e;
        } finally {
            // 确保关闭输入流
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 确保关闭输出流
            bos.close();
        }
    }

    /**
     * 保存文件转变成字符串
     *
     * @param filePath
     * @return
     */
    public static String fileToString(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }

        InputStreamReader isr = null;
        try {
            // Bytes are decoded as GBK, not the platform default charset.
            isr = new InputStreamReader(new FileInputStream(file), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BufferedReader br = new BufferedReader(isr);

        String LineString = "";
        StringBuffer stringBuffer = new StringBuffer("");
        try {
            // readLine drops line endings, and "\n" is appended after every line. For example,
            // "a\r\nb" becomes "a\nb\n".
            while ((LineString = br.readLine()) != null) {
                stringBuffer.append(LineString);
                stringBuffer.append("\n");
            }
        } catch (IOException e) {
            // A read error partway through returns the lines read so far.
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

}
