/*
 * Shared keys, codes and value sets for the chat and group features: nested holder classes group
 * string keys, numeric type and request codes, and server result codes by topic. The read-state
 * strings and the file-extension set for online preview sit directly on the outer class. Callers
 * read the values and never change them, so a value that is written under one of these keys must
 * be read back under the same constant.
 */
package com.mi.oa.util;

import java.util.HashSet;
import java.util.Set;

public class Constants {
    public static final class Group {

        public static final String GROUP_AVATAR_PATH = "group_icon_path";

        /**
         * Group type values are 1 and 3 with no 2, so compare against these constants rather than
         * assuming consecutive numbers.
         */
        public static final int GROUP_TYPE_DEPARTMENT = 1;  //部门群聊
        public static final int GROUP_TYPE_ORDINARY = 3;  //通用群聊

        public static final String OPERATION = "operaion";

        /**
         * The ACTION_ strings are the possible values for an operation entry; each is distinct, so
         * a receiver can branch on an exact string match.
         */
        public static final String ACTION_CREATE = "create";
        public static final String ACTION_JOIN = "join";
        public static final String ACTION_JOIN_QR = "join-qr"; //通过扫描二维码入群
        public static final String ACTION_QUIT = "quit";
        public static final String ACTION_KICK = "kick";

        public static final String GROUP_ID = "group_id";

        public static final String MEMBERS = "members";
        public static final String OWNER_ACCOUNT = "owner_account";
        public static final String GROUP_NAME = "group_name";
        public static final String IS_OWNER = "is_owner";
        public static final String ROBOTS = "robots";
        public static final String ALL_MEMBERS = "all_members";
        public static final String ROBOT_ACCOUNTS = "robot_accounts";
        /**
         * Robot-management modes are stored as byte values 1 and 2, so callers comparing them need
         * a byte or an int widened from one.
         */
        public static final byte GROUP_MEMBER_MANAGE_ROBOTS = 1;  //群成员管理机器人
        public static final byte GROUP_OWNER_MANAGE_ROBOTS = 2;  //群主管理机器人
    }


    public static final class Session {

        public static final String SESSION_ID = "session_id";
        public static final String SESSION_NAME = "session_name";
        public static final String IS_SINGLE_CHAT = "is_single_chat";
    }

    public static final class Request {

        public static final String FILE_PATH = "file_path";
        public static final String IM_ACCOUNT = "im_account";
        public static final String DRAFT = "draft";
        public static final String SEQUENCE = "sequence";
        public static final String NEW_MSG_COUNT = "new_msg_count";
    }

    public static final class ActivityResultData {
        public static final String CREATE_GROUP = "create_group";
    }

    /**
     * Only 200 means success; the 18xxx values are group-specific failures that a caller can tell
     * apart to show a precise message.
     */
    public static final class HTTPResultCode {
        public static final int CODE_SUCESS = 200;
        public static final int CODE_GROUP_DISMISSED = 18004;  //该群已经解散
        public static final int CODE_GROUP_HAD_MEMBER_ERROR = 18011;  //群添加成员失败，群成员中已有无法添加的成员
        public static final int CODE_GROUP_QUITED = 18013;  //群添加成员失败，群成员中有已退群成员无法直接添加
    }

    public static final class MIMCSeverAck {
        /**
         * A server acknowledgement string; it matches only by exact, case-sensitive equality.
         */
        public static final String SENDER_NOT_IN_TOPIC = "MSG_CHECK_SENDER_NOT_IN_TOPIC";
    }

    /**
     * Each request code is distinct (1 through 9), so a result handler can identify which flow
     * returned purely by value; a new code must not reuse one of these.
     */
    public static final class RequestCode {
        public static final int CONFIRM_CREATE_GROUP = 0x1;
        public static final int CONFIRM_CREATE_GROUP_FROM_SINGLE_CHAT = 0x2;
        public static final int CONFIRM_SET_GROUP_AVATAR = 0x3;
        public static final int CONFIRM_RENAME_GROUP_NAME = 0x4;
        public static final int ADD_GROUP_MEMBERS = 0x5;
        public static final int TRANSFER_GROUP_OWNER = 0x6;
        public static final int AT_GROUP_MEMBERS = 0x7;
        public static final int SINGLE_CHAT_SETTING = 0x8;
        public static final int ADD_GROUP_ROBOT = 0x9;
    }

    /**
     * Read state is kept as the strings "0" and "1", not as a boolean, so comparisons must use
     * string equality.
     */
    public static final String MSG_UNREAD = "0";
    public static final String MSG_READED = "1";

    /**
     * Built with an anonymous HashSet subclass whose instance initializer adds every entry once at
     * class load. Entries are lowercase extensions without the dot, and lookup is exact and
     * case-sensitive, so "PDF" or ".pdf" will not match. The final modifier fixes only the
     * reference, and the set itself stays a mutable HashSet.
     */
    public static final Set<String> ONLINE_PREVIEW_FILE_TYPE_SET = new HashSet<String>() {
        {
            //演示格式
            add("pptx");
            add("ppt");
            add("pot");
            add("potx");
            add("pps");
            add("ppsx");
            add("dps");
            add("dpt");
            add("pptm");
            add("potm");
            add("ppsm");
            //表格格式
            add("xls");
            add("xlt");
            add("et");
            add("ett");
            add("xlsx");
            add("xltx");
            add("csv");
            add("xlsb");
            add("xlsm");
            add("xltm");
            //文字格式
            add("doc");
            add("dot");
            add("wps");
            add("wpt");
            add("docx");
            add("dotx");
            add("docm");
            add("dotm");
            //PDF格式
            add("pdf");
            //其他格式
            add("lrc");

            //文本格式
            add("c");
            add("cpp");
            add("h");
            add("asm");
            add("s");
            add("java");
            add("asp");
            add("bat");
            add("bas");
            add("prg");
            add("cmd");
            add("rtf");
            add("txt");
            add("log");
            add("xml");
            add("htm");
            add("html");
        }
    };

}
