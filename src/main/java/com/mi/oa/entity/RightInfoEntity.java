/*
 * Plain bean pairing a board key with a right-text string through getters and setters; neither
 * value is checked, so either may be null.
 */
package com.mi.oa.entity;

public class RightInfoEntity {
    private String boardKey;
    private String rightText;

    public String getBoardKey() {
        return boardKey;
    }

    public void setBoardKey(String boardKey) {
        this.boardKey = boardKey;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

}
