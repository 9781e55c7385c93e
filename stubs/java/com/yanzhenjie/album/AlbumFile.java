// Stand-in for the Album fork's picked file (see Album.java): a local copy of a chosen picture.
package com.yanzhenjie.album;

public class AlbumFile {

    private final String path;

    public AlbumFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The picker keeps no separate thumbnail: the picture itself.
     */
    public String getThumbPath() {
        return path;
    }
}
