/*
 * Sorts a file or an album entry into "picture", "video" or "file" by the prefix of its MIME type.
 */
package com.mi.oa.util;

import com.yanzhenjie.album.AlbumFile;

import java.io.File;

public class JudgeFileType {

    // 区分文件的类型，是图片、视频、其它
    public static String judge(File file){
        String url = file.getAbsolutePath();
        // The MIME type is looked up from the absolute path, once per branch tested. Anything that
        // is neither image nor video becomes "file".
        if(FileUtils.getFileMimeType(url).startsWith("image")){
            return "picture";
        }else if(FileUtils.getFileMimeType(url).startsWith("video")){
            return "video";
        }else{
            return "file";
        }
    }
    public static String judge(AlbumFile file){
        if(file.getMimeType().startsWith("image")){
            return "picture";
        }else if(file.getMimeType().startsWith("video")){
            return "video";
        }else{
            return "file";
        }
    }
}
