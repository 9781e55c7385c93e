/*
 * Provides static file helpers for React Native bundles: creating and copying files, extracting
 * zip archives, deleting directory trees, copying asset folders and checking top-level assets.
 * Copies go through copyToFile or the private stream copyFile, which move data in fixed-size
 * buffers. The path-based copy first calls createFile so the parent directories exist. Public
 * operations catch IOException and report failure as a false return. The two unzip methods handle
 * streams the same way and differ in whether every entry or only the first one is written.
 */
package com.mi.oa.react.util;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Description : 文件处理类
 */
public class ReactFileUtil {

    /**
     * 日志 tag
     */
    public static final String TAG = "ReactNative";

    /**
     * 创建新文件
     *
     * @param path：文件路径
     * @return 操作是否成功
     */
    public static boolean createFile(String path) {

        // An existing path counts as success and is left untouched; only a missing file is
        // created, after its parent directories.
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // mkdirs creates every missing ancestor. If that fails the file cannot be created, so the
        // method returns false; the log is written only in debug builds.
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                if (BaseApplication.DEBUG) {
                    Log.e(TAG, "Create file " + parent.getAbsolutePath() + " fails");
                }
                return false;
            }
        }
        // createNewFile returns false if the file appeared in the meantime, so that race also
        // yields false.
        try {
            // Create the file
            return file.createNewFile();
        } catch (IOException e) {
            if (BaseApplication.isUserDebug()) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 通过文件路径拷贝文件
     *
     * @param src 源文件
     * @param dst 目标文件
     * @return 操作是否成功
     */
    public static boolean copyFile(String src, String dst) {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        // createFile makes the parent directories of dst. copyToFile then deletes this empty file
        // and writes it again with the source bytes.
        if (createFile(dst)) {
            return copyFile(srcFile, dstFile);
        }
        return false;
    }

    /**
     * 拷贝文件
     *
     * @param src 源文件
     * @param dst 目标文件
     * @return 操作是否成功
     */
    public static boolean copyFile(File src, File dst) {
        // Opening a missing source throws FileNotFoundException, which is an IOException, so it
        // yields false. The input is closed in the finally block whatever copyToFile returns.
        try {
            InputStream in = new FileInputStream(src);
            try {
                if (copyToFile(in, dst)) {
                    return true;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * 文件输出流写文件
     *
     * @param inputStream 输入流
     * @param destFile    目标文件
     * @return 操作是否成功
     */
    public static boolean copyToFile(InputStream inputStream, File destFile) {
        // The caller keeps ownership of inputStream: it is read to its end but never closed here.
        try {
            if (destFile.exists()) {
                destFile.delete();
            }
            FileOutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 at end of stream; a zero-length read keeps looping and writes
                // nothing.
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.flush();
                try {
                    // sync forces the written bytes to the storage device before returning. If it
                    // fails the failure is ignored, so the copy still counts as done.
                    out.getFD().sync();
                } catch (IOException e) {
                }

                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 解压文件到制定目录
     *
     * @param zipFile    解压文件全路径
     * @param targetDir  解压地址
     * @return 操作是否成功
     */
    public static boolean unZip(String zipFile, String targetDir) {

        LogUtil.d(TAG, String.format("zipFile:%s, targetDir:%s", zipFile, targetDir));

        // Empty or null paths are rejected before any stream is opened.
        if (TextUtils.isEmpty(targetDir) || TextUtils.isEmpty(zipFile)) {
            return false;
        }
        int BUFFER_SIZE = 4096;
        String strEntry; // 保存每个zip的条目名称

        BufferedOutputStream dest = null; // 缓冲输出流
        ZipInputStream zis = null;
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry; // 每个zip条目的实例

            // Entries are processed in archive order. An empty archive writes nothing and still
            // returns true.
            while ((entry = zis.getNextEntry()) != null) {
                int count;
                byte[] buffer = new byte[BUFFER_SIZE];
                strEntry = entry.getName();

                LogUtil.d(TAG, "解压中 " + strEntry);

                // The slash is added once so that plain concatenation gives a child path. For
                // example, target "/data/b" and entry "js/main.bundle" give
                // "/data/b/js/main.bundle".
                if (!targetDir.endsWith("/")) {
                    targetDir += "/";
                }
                // The canonical check below resolves ".." segments. An entry named "../x" maps to
                // "/data/x", which lacks the "/data/b/" prefix, so it is not written.
                File entryFile = new File(targetDir + strEntry);
                // 如果是文件夹就跳过
                if (strEntry.endsWith("/") || strEntry.endsWith(File.separator)) {
                    continue;
                }
                // 跳过会解压到目标目录之外的条目
                if (!entryFile.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Directory entries are skipped because folders are created here from each file's
                // parent; for "js/main.bundle" that is "/data/b/js".
                File entryDir = new File(entryFile.getParent());
                if (!entryDir.exists() || !entryDir.isDirectory()) {
                    entryDir.mkdirs();
                }
                // FileOutputStream truncates an existing file, so re-extracting replaces the old
                // contents.
                FileOutputStream fos = new FileOutputStream(entryFile);
                dest = new BufferedOutputStream(fos, BUFFER_SIZE);
                while ((count = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    dest.write(buffer, 0, count);
                }
                dest.flush();
                dest.close();
                // Clearing dest after closing it means the finally block only receives a stream
                // from an entry that failed mid-write.
                dest = null;
            }
            zis.close();
            return true;
        } catch (IOException ioe) {
            // An IOException stops extraction at once. Files already written stay on disk and the
            // caller gets false.
            return false;
        } finally {
            RNPatchUtil.close(dest);
            RNPatchUtil.close(zis);
        }
    }

    /**
     * 解压文件到制定目录
     *
     * @param zipFile    解压文件全路径
     * @param targetDir  解压地址
     * @return 操作是否成功
     */
    public static boolean unZipSingleFileInside(String zipFile, String targetDir,String bundleName) {

        LogUtil.d(TAG, String.format("zipFile:%s, targetDir:%s", zipFile, targetDir));

        if (TextUtils.isEmpty(targetDir) || TextUtils.isEmpty(zipFile)) {
            return false;
        }
        int BUFFER_SIZE = 4096;
        String strEntry; // 保存每个zip的条目名称

        BufferedOutputStream dest = null; // 缓冲输出流
        ZipInputStream zis = null;
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry; // 每个zip条目的实例

            int count;
            byte[] buffer = new byte[BUFFER_SIZE];
            // Only the first entry is read; any later entries in the archive are ignored.
            entry = zis.getNextEntry();

            if (entry != null) {
                strEntry = entry.getName();

                LogUtil.d(TAG, "解压中 " + bundleName);

                if (!targetDir.endsWith("/")) {
                    targetDir += "/";
                }
                // The output name comes from bundleName, not from the entry's own name, so the
                // extracted file lands at targetDir/bundleName.
                File entryFile = new File(targetDir + bundleName);
                // 如果是文件夹就跳过
                if (!strEntry.endsWith("/") && !strEntry.endsWith(File.separator)) {
                    // If the first entry is a directory, nothing is written, yet the method still
                    // returns true.
                    File entryDir = new File(entryFile.getParent());
                    if (!entryDir.exists() || !entryDir.isDirectory()) {
                        entryDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, BUFFER_SIZE);
                    while ((count = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        dest.write(buffer, 0, count);
                    }
                    dest.flush();
                    dest.close();
                    dest = null;
                }
            }

            zis.close();
            return true;
        } catch (IOException ioe) {
            return false;
        } finally {
            RNPatchUtil.close(dest);
            RNPatchUtil.close(zis);
        }
    }


    /**
     * 删除文件
     *
     * @param file：要删除的文件
     * @return 操作是否成功
     */
    public static boolean deleteFile(File file) {

        if (file == null) {
            return false;
        }

        // Directories are emptied depth first. The first child that cannot be deleted stops the
        // walk and returns false, and the remaining files stay in place.
        if (file.exists()) {
            if (file.isDirectory()) {
                // listFiles returns null on an I/O error; in that case only the directory itself
                // is tried.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File entry : files) {
                        if (!deleteFile(entry)) {
                            return false;
                        }
                    }
                }
                file.delete();
                return true;
            } else {
                return file.delete();
            }
        } else {
            // A path that does not exist counts as failure.
            return false;
        }
    }

    /**
     * Mirrors an asset directory into dstPath recursively. Names without a dot are treated as
     * subfolders, so "js" is recursed into while "index.bundle" is copied. Results are combined
     * with &=, so one failure makes the result false but the remaining entries are still copied.
     */
    public static boolean copyAssetFolder(AssetManager am, String srcPath, String dstPath) {
        boolean res = true;
        try {
            // AssetManager.list returns the names directly under srcPath.
            String fileNames[] = am.list(srcPath);
            File file = new File(dstPath);
            file.mkdirs();
            for (String fileName : fileNames) {
                if (!fileName.contains(".")) {
                    res &= copyAssetFolder(am, srcPath + "/" + fileName, dstPath + "/" + fileName);
                } else {
                    res &= copyAsset(am, srcPath + "/" + fileName, dstPath + "/" + fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    /**
     * Any exception, including a missing asset, yields false. Both streams are also closed in the
     * finally block.
     */
    private static boolean copyAsset(AssetManager am, String srcPath, String dstPath) {
        boolean res = true;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = am.open(srcPath);
            File outFile = new File(dstPath);
            // createNewFile only makes sure the file exists; the FileOutputStream below truncates
            // it anyway.
            outFile.createNewFile();
            out = new FileOutputStream(dstPath);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        } finally {
            RNPatchUtil.close(in);
            RNPatchUtil.close(out);
        }
        return res;
    }

    /**
     * Copies in 1 KB chunks until end of stream; neither stream is closed here.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Only names directly under the assets root are checked, ignoring case: "Home" matches an
     * asset named "home", and nested paths never match. Each name seen is logged.
     */
    public static boolean isExistAssetsFile(String fileName) {
        try {
            String[] filenames = BaseApplication.getContext().getAssets().list("");
            LogUtil.d(TAG, "assets 文件数量 " + filenames.length);
            for (int i = 0; i < filenames.length; i++) {
                LogUtil.d(TAG, "asset :" + filenames[i]);
                if (fileName.equalsIgnoreCase(filenames[i])) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    public static String getInnerJSBundleFile(String bundleName) {
        return "assets://" + bundleName;
    }
}
