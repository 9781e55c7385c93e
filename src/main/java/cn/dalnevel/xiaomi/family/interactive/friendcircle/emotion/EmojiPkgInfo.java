/*
 * Groups the emoji of one package with the package's type key. The list starts empty, and callers
 * fill it through the list that getEmojiInfos returns, which is the field itself.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：封装的一个emoji资源包
 **/

public class EmojiPkgInfo {
    private String emojiType;
    private List<EmojiInfo> emojiInfos = new ArrayList<>();

    public void setEmojiType(String emojiType) {
        this.emojiType = emojiType;
    }

    public String getEmojiType() {
        return emojiType;
    }

    public List<EmojiInfo> getEmojiInfos() {
        return emojiInfos;
    }


}
