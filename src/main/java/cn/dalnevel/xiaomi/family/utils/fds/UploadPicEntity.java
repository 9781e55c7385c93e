package cn.dalnevel.xiaomi.family.utils.fds;

/**
 * A presigned upload of the file store: the URL to PUT the picture to, and the picture's path
 * under which posts refer to it.
 */
public class UploadPicEntity {
    public String url;
    public String fileName;
}
