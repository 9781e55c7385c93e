/*
 * Exposes the external storage root and reads a whole regular file into a byte array sized from
 * the file's length, returning null instead of throwing on read errors.
 */
package com.mi.oa.lib.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the host.
 */
public class FileUtils {

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static byte[] fileToByteArray(String path) {
        File file = new File(path);
        // Missing paths and directories return null before anything is opened; path itself must
        // not be null, or new File throws.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            // A single read may return fewer bytes than requested, so the loop continues until the
            // array is full. If the stream ends early, the unfilled tail stays zero.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
