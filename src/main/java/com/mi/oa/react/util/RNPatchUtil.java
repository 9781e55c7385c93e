/*
 * File and network helpers for bundle updates. They download a URL into a file, merge a text patch
 * into a base bundle with diff_match_patch, read and write whole files as strings, split paths and
 * delete recursively. Failures come back as false, null or an empty string; caught exceptions are
 * only printed, never thrown.
 */
package com.mi.oa.react.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.mi.oa.lib.common.BaseApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RNPatchUtil {

    /**
     * An empty patch or result path fails at once. An empty commonPath gives a null commonFile,
     * which makes the File overload fall back to the common asset.
     */
    public static boolean patch(String patchPath, String commonPath, String resultPath) {
        if (TextUtils.isEmpty(patchPath) || TextUtils.isEmpty(resultPath)) {
            return false;
        }
        File patchFile = new File(patchPath);
        File resultFile = new File(resultPath);
        File commonFile = null;
        if (!TextUtils.isEmpty(commonPath)) {
            commonFile = new File(commonPath);
        }
        return patch(patchFile, commonFile, resultFile);
    }

    /**
     * 基于patch和基础包common合并成新包
     */
    public static boolean patch(File patchFile, File commonFile, File resultFile) {
        // The result file is created before the inputs are read, so it can be left behind empty
        // when the merge later fails. Both inputs pass through readFileToString, so the patch is
        // applied to trimmed text with \n line endings.
        if (patchFile == null || resultFile == null) {
            return false;
        }
        if(!patchFile.exists()){
            return false;
        }
        // Succeeds for an existing regular file too; its old content is replaced when the result
        // is written.
        if (!createNewFile(resultFile)) {
            return false;
        }
        String patch = readFileToString(patchFile);

        String common;
        if (commonFile == null) {
            common = getCommonBundleString();
        } else {
            common = readFileToString(commonFile);
        }

        // A missing, unreadable or blank patch or base aborts the merge without writing anything.
        if (TextUtils.isEmpty(patch) || TextUtils.isEmpty(common)) {
            return false;
        }
        String result = patch(patch, common);
        // Writes only a non-empty merge result; a null result from a failed hunk returns false.
        return !TextUtils.isEmpty(result) && RNPatchUtil.writeFileFromString(resultFile, result);
    }

    /**
     * patch_apply returns the patched text at index 0 and one applied flag per hunk at index 1. If
     * any hunk fails, the result is null, so a partial merge is never returned. Malformed patch
     * text throws, and that also gives null.
     */
    private static String patch(String patchString, String commonString) {
        diff_match_patch patchUtil = new diff_match_patch();
        String result = null;
        try {
            Object[] obs = patchUtil.patch_apply(patchUtil.patch_fromText(patchString), commonString);
            if (obs.length > 1) {
                for (boolean applied : (boolean[]) obs[1]) {
                    if (!applied) {
                        return null;
                    }
                }
            }
            if (obs.length > 0) {
                result = obs[0].toString();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 获取common包内容
     */
    private static String getCommonBundleString() {
        // Reads the asset named common. If it cannot be opened, null is returned, which makes
        // patch return false.
        AssetManager assetManager = BaseApplication.getContext().getAssets();
        InputStream is;
        try {
            is = assetManager.open("common");//打开assets目录下的文件；
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return inputStreamToString(is);
    }

    /**
     * An existing path counts as success only when it is a regular file, so a directory at that
     * path fails.
     */
    public static boolean createNewFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        } else {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Splits on line breaks, rejoins with \n and trims the whole text. For example, "a\r\nb\n"
     * reads as lines a and b, builds "a\nb\n" and returns "a\nb". It uses the default charset, and
     * closing the reader also closes the given stream.
     */
    public static String inputStreamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(is));
            String str;
            while ((str = bf.readLine()) != null) {
                sb.append(str).append("\n");
            }
            return sb.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(bf);
        }
        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks. Both streams are closed in finally, so the caller's
     * stream is consumed and closed even when the copy fails. An IOException returns false and can
     * leave a partial file.
     */
    public static boolean writeFile(File file, InputStream is) {
        if (file == null || is == null) {
            return false;
        }
        if (!createNewFile(file)) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte data[] = new byte[1024];
            int length = -1;
            while ((length = is.read(data)) != -1) {
                os.write(data, 0, length);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(os);
            close(is);
        }
        return false;
    }

    /**
     * Same line handling as inputStreamToString. A missing file raises FileNotFoundException,
     * which gives null.
     */
    public static String readFileToString(File file) {
        if (file == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String str;
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file)));
            while ((str = bf.readLine()) != null) {
                sb.append(str).append("\n");
            }
            return sb.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(bf);
        }
        return null;
    }

    /**
     * FileWriter truncates the file first. Only null content is rejected, so an empty string
     * writes an empty file.
     */
    public static boolean writeFileFromString(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(bw);
        }
        return false;
    }

    /**
     * Errors during close are printed and then ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Allows 20 s to connect and 60 s per read; getResponseCode sends the request. Any status
     * above 300 returns false (404 gives false, 200 goes on). Exceptions raised while reading the
     * body are caught inside writeFile.
     */
    public static boolean download(String urlString, String filename) {
        URL url;
        HttpURLConnection connection;
        InputStream dataInputStream;
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(60000);
            if (connection.getResponseCode() > 300) {
                connection.disconnect();
                return false;
            }
            dataInputStream = connection.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        File file = new File(filename);
        return writeFile(file, dataInputStream);
    }

    /**
     * Returns the text after the last slash: "a/b/c.js" gives "c.js" and "a/b/" gives "". A path
     * with no slash gives "", not the path itself.
     */
    public static String getPathFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.contains("/")) {
            return path.substring(path.lastIndexOf('/') + 1);
        } else {
            return "";
        }
    }

    /**
     * Keeps everything up to and including the last slash: "a/b/c.js" gives "a/b/".
     */
    public static String getPathFileDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.contains("/")) {
            return path.substring(0, path.lastIndexOf('/') + 1);
        } else {
            return "";
        }
    }

    /**
     * A blank path or a path that does not exist counts as already deleted and returns true.
     * Directories are emptied recursively, and the results of deleting the children are ignored.
     * The return value comes from deleting the directory itself, which fails if any child remains.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.trim().length() == 0) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        if (!file.isDirectory()) {
            return false;
        }
        for (File f : file.listFiles()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteFile(f.getAbsolutePath());
            }
        }
        return file.delete();
    }
}
