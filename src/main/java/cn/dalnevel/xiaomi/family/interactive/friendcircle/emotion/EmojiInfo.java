/*
 * Holds one emoji cell's data: its asset path, an optional alias and a type key. The type is
 * TYPE_NORMAL unless a constructor sets it.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion;

/**
 * 描述：表情的实体类
 **/

public class EmojiInfo {
    //表情路径
    private String emojiPath;
    //表情别名
    private String emojiAlias;
    //表情类型
    private String emojiType = EmojiConstants.TYPE_NORMAL;

    /**
     * Leaves the alias null and the type at TYPE_NORMAL.
     */
    public EmojiInfo(String emojiPath) {
        this.emojiPath = emojiPath;
    }

    public EmojiInfo(String emojiPath, String emojiType) {
        this.emojiPath = emojiPath;
        this.emojiType = emojiType;
    }

    public EmojiInfo(String emojiPath, String emojiAlias, String emojiType) {
        this.emojiPath = emojiPath;
        this.emojiAlias = emojiAlias;
        this.emojiType = emojiType;
    }

    public String getEmojiPath() {
        return emojiPath;
    }

    public String getEmojiType() {
        return emojiType;
    }

    /**
     * Null unless the three-argument constructor was used.
     */
    public String getEmojiAlias() {
        return emojiAlias;
    }
}
