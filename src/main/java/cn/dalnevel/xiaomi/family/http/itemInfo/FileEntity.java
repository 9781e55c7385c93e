/*
 * Holds a single url string, with a getter and no setter.
 */
package cn.dalnevel.xiaomi.family.http.itemInfo;

public class FileEntity {

    private String url;

    public String getUrl() {
        return url;
    }
}
