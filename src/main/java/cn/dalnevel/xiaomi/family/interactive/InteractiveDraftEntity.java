package cn.dalnevel.xiaomi.family.interactive;

import java.util.List;

/**
 * The unsent post that the editor keeps per user.
 */
public class InteractiveDraftEntity {
    public String content;
    public int wordsCount;
    public List<String> pictureList;
    public List<String> topicList;
}
