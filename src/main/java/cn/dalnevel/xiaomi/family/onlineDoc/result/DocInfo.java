package cn.dalnevel.xiaomi.family.onlineDoc.result;

import java.io.Serializable;

/**
 * One online document: the stored file name, its type (extension) and its title.
 */
public class DocInfo implements Serializable {
    private String fileName;
    private String fileType;
    private String title;

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getTitle() {
        return title;
    }
}
