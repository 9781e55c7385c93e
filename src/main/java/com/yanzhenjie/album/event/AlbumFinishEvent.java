package com.yanzhenjie.album.event;

/**
 * @Classname AlbumFinishEvent
 * @Description 相册生成完成
 */

public class AlbumFinishEvent {

    /**
     * Carries no data; the event type alone signals that album generation finished.
     */
    public AlbumFinishEvent() {
    }
}
