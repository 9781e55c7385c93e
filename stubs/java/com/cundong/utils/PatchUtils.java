// Stand-in for cundong's PatchUtils (native bspatch, not served): applies a BSDIFF40 patch in Java, bzip2 through commons-compress.
package com.cundong.utils;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PatchUtils {

    /** Writes newApkPath from oldApkPath and the patch; 0 on success, -1 on failure. */
    public static int patch(String oldApkPath, String newApkPath, String patchPath) {
        // Unlike the library's patch, a native method, this stub applies the patch in Java through
        // apply() and loads no native library; any I/O or runtime failure, including a malformed
        // or truncated patch, comes back as -1.
        try {
            byte[] old = Files.readAllBytes(Paths.get(oldApkPath));
            byte[] patch = Files.readAllBytes(Paths.get(patchPath));
            byte[] result = apply(old, patch);
            try (FileOutputStream out = new FileOutputStream(newApkPath)) {
                out.write(result);
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    static byte[] apply(byte[] old, byte[] patch) throws IOException {
        if (patch.length < 32 || !new String(patch, 0, 8, "US-ASCII").equals("BSDIFF40")) {
            throw new IOException("Not a BSDIFF40 patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patch.length) {
            throw new IOException("Corrupt patch");
        }
        DataInputStream ctrl = block(patch, 32, ctrlLen);
        DataInputStream diff = block(patch, 32 + ctrlLen, diffLen);
        DataInputStream extra = block(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen);
        byte[] out = new byte[(int) newSize];
        byte[] buf = new byte[24];
        int newPos = 0;
        long oldPos = 0;
        while (newPos < newSize) {
            ctrl.readFully(buf);
            long add = offtin(buf, 0);
            long copy = offtin(buf, 8);
            long seek = offtin(buf, 16);
            if (add < 0 || copy < 0 || newPos + add + copy > newSize) {
                throw new IOException("Corrupt patch");
            }
            diff.readFully(out, newPos, (int) add);
            for (int i = 0; i < add; i++) {
                if (oldPos + i >= 0 && oldPos + i < old.length) {
                    out[newPos + i] += old[(int) (oldPos + i)];
                }
            }
            newPos += add;
            oldPos += add;
            extra.readFully(out, newPos, (int) copy);
            newPos += copy;
            oldPos += seek;
        }
        return out;
    }

    private static DataInputStream block(byte[] patch, long offset, long length) throws IOException {
        InputStream in = new ByteArrayInputStream(patch, (int) offset, (int) length);
        return new DataInputStream(new BZip2CompressorInputStream(in));
    }

    /** bsdiff's 8-byte little-endian sign-magnitude integer. */
    private static long offtin(byte[] b, int off) {
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (b[off + i] & 0xFF);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }
}
