package cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji;

/**
 * One emoji of the picker: its asset path, or the delete key.
 */
public class Emojicon {

    private final String path;
    private final boolean delete;

    public Emojicon(String path, boolean delete) {
        this.path = path;
        this.delete = delete;
    }

    public String getPath() {
        return path;
    }

    public boolean isDelete() {
        return delete;
    }
}
