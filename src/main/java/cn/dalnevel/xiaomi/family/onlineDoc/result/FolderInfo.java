package cn.dalnevel.xiaomi.family.onlineDoc.result;

import java.io.Serializable;
import java.util.List;

/**
 * A folder of the online documents, with its sub folders.
 */
public class FolderInfo implements Serializable {
    private String id;
    private String name;
    private List<FolderInfo> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FolderInfo> getChildren() {
        return children;
    }
}
