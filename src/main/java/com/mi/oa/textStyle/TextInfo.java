/*
 * Immutable holder of a text, its type and a path, all set once by the constructor and only read
 * afterwards.
 */
package com.mi.oa.textStyle;

public class TextInfo {

    /**
     * These are the intended values for type; the constructor stores any string unchanged.
     */
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_TITLE = "title";
    public static final String TYPE_BUTTON = "button";
    public static final String TYPE_LINK = "link";

    private String text;
    private String type;
    private String path;


    public  String getText() {return text;}
    public String getType() { return type; }
    public String getPath() { return path; }

    public TextInfo(String text, String type, String path) {
        this.text = text;
        this.type = type;
        this.path = path;
    }
}
