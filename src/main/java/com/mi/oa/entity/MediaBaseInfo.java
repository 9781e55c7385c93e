/*
 * Builds a media descriptor from a file path or an album file: JudgeFileType classifies the file,
 * a "video" result yields a VideoInfo, a "picture" result yields a plain MediaBaseInfo, and any
 * other result gives null. Both factories fill address, size and type first, then measure pixel
 * width and height. Pictures are fully decoded, and their sides are swapped when the EXIF
 * orientation is a 90 or 270 degree rotation. Video duration comes from MediaPlayer in the path
 * version and from the AlbumFile in the other.
 */
package com.mi.oa.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.Log;

import com.mi.oa.util.JudgeFileType;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.IOException;

public class MediaBaseInfo extends FileInfo {

    private int mediaWidth;

    private int mediaHeight;

    /**
     * Starts at 30; neither factory changes it.
     */
    private int quality = 30;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getWidth() {
        return mediaWidth;
    }

    public void setWidth(int width) {
        mediaWidth = width;
    }

    public int getHeight() {
        return mediaHeight;
    }

    public void setHeight(int height) {
        mediaHeight = height;
    }


    public static MediaBaseInfo createMediaBase(String fileAddress) {
        File file = new File(fileAddress);
        // A missing path or a directory skips all probing and returns null.
        if(file.exists() && file.isFile()) {
            String type = JudgeFileType.judge(file);
            switch (type) {
                case "video":
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setFileAddress(fileAddress);
                    videoInfo.setFileSize(file.length());
                    videoInfo.setFileType("video");

                    // Only IOException is caught; then the player is released in the catch, width,
                    // height and duration keep their defaults, and videoInfo is still returned.
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(fileAddress);
                        player.prepare();
                        videoInfo.setWidth(player.getVideoWidth());
                        videoInfo.setHeight(player.getVideoHeight());
                        videoInfo.setDuration(player.getDuration());
                        player.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            player.release();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    return videoInfo;
                case "picture":
                    MediaBaseInfo pictureInfo = new MediaBaseInfo();

                    pictureInfo.setFileAddress(fileAddress);
                    pictureInfo.setFileSize(file.length());
                    pictureInfo.setFileType("picture");

                    try {
                        ExifInterface exifInterface = new ExifInterface(fileAddress);
                        int degree = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        // If the file cannot be decoded, decodeFile returns null, the dereference
                        // below throws, and the catch leads to a null result.
                        Bitmap bitmap = BitmapFactory.decodeFile(fileAddress);
                        boolean isRotation = false;
                        // Only 90 and 270 degree rotations swap sides: a 4000 by 3000 bitmap
                        // tagged ROTATE_90 is recorded as width 3000 and height 4000, while
                        // ROTATE_180 keeps 4000 by 3000.
                        if(degree == ExifInterface.ORIENTATION_ROTATE_90 || degree == ExifInterface.ORIENTATION_ROTATE_270) {
                            isRotation = true;
                        }
                        pictureInfo.setWidth(isRotation ? bitmap.getHeight() : bitmap.getWidth());
                        pictureInfo.setHeight(isRotation ? bitmap.getWidth() : bitmap.getHeight());
                        bitmap.recycle();
                        return pictureInfo;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            // Reached for types other than video and picture, and after a failed picture
            // measurement, since the picture case is last and falls out of the switch.
            return null;
        }

        return null;
    }
    /**
     * Size and duration come from the AlbumFile, and duration is narrowed to int. The video branch
     * has no catch, so retriever errors reach the caller.
     */
    public static MediaBaseInfo createMediaBase(AlbumFile file) {
        String type = JudgeFileType.judge(file);
        switch (type) {
            case "video":
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setFileAddress(file.getPath());
                videoInfo.setFileSize(file.getSize());
                videoInfo.setDuration((int)file.getDuration());
                videoInfo.setFileType("video");
                // Unlike the path version, this one also sets the file name.
                videoInfo.setFileName(new File(file.getPath()).getName());

                MediaMetadataRetriever  mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(file.getPath());
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); //视频宽度
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); //视频高度
                    // Width and height come from the pixel size of the frame this returns.
                    Bitmap bitmap = mmr.getFrameAtTime();
                    videoInfo.setWidth(bitmap.getWidth());
                    videoInfo.setHeight(bitmap.getHeight());
                    bitmap.recycle();
                } finally {
                    // Frees the retriever before any exception reaches the caller.
                    mmr.release();
                }
                return videoInfo;
            case "picture":
                MediaBaseInfo pictureInfo = new MediaBaseInfo();
                pictureInfo.setFileAddress(file.getPath());
                pictureInfo.setFileSize(file.getSize());
                pictureInfo.setFileName(new File(file.getPath()).getName());
                pictureInfo.setFileType("picture");
                try {
                    ExifInterface exifInterface = new ExifInterface(file.getPath());
                    int degree = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    Bitmap bitmap1 = BitmapFactory.decodeFile(file.getPath());
                    boolean isRotation = false;
                    // Same 90/270 swap rule as the path version; a decode failure again ends in
                    // null.
                    if(degree == ExifInterface.ORIENTATION_ROTATE_90 || degree == ExifInterface.ORIENTATION_ROTATE_270) {
                        isRotation = true;
                    }
                    Log.i("ChatMsgActivity","是否旋转"+degree);
                    pictureInfo.setWidth(isRotation ? bitmap1.getHeight() : bitmap1.getWidth());
                    pictureInfo.setHeight(isRotation ? bitmap1.getWidth() : bitmap1.getHeight());
                    bitmap1.recycle();
                    return pictureInfo;
                }catch (Exception e) {
                    e.printStackTrace();
                }
        }

        return null;
    }

}
