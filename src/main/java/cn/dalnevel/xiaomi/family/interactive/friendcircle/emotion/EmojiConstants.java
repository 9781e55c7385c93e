/*
 * Type keys stored on each EmojiInfo and compared with equals, plus the numbers that size the
 * emoji panel's pages.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion;

/**
 * 表情静态信息类
 */

public class EmojiConstants {

    //大表情
    public static final String TYPE_YAYA = "typeYaya";

    //删除图标
    public static final String TYPE_DELETE = "typeDelete";

    //小表情
    public static final String TYPE_NORMAL = "typeNormal";


    //每一行显示7个表情
    public static final int MAX_COLUMN_PER_PAGE = 7;

    //每页显示3行
    public static final int MAX_ROW_PER_PAGE = 3;

    /**
     * A page of large emoji holds 8 items, which EmojiPagerAdapter shows in 4 columns as 2 rows.
     */
    public static final int MAX_LARGE_EMOJI_NUM_PER_PAGE = 8;
    /**
     * 20 normal emoji plus the delete item appended per page make 21 cells, exactly 3 rows of 7
     * columns.
     */
    public static final int MAX_NORMAL_EMOJI_NUM_PER_PAGE = 20;
}
