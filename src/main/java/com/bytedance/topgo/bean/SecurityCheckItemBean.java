/*
 * Holds one security check item: an id, a title, the result code with its text and description,
 * and a selection flag. The three constructors fill different subsets of these fields.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

public class SecurityCheckItemBean implements Serializable {
    public String id;
    public String title;
    public String resultText;
    public String desp;
    /**
     * Stays -1 unless a constructor or caller sets it; the two-argument constructor leaves it at
     * -1.
     */
    public int result = -1;
    public boolean isChecked = false; //是否选中

    public SecurityCheckItemBean(String id, String title){
        this.id = id;
        this.title = title;
    }
    public SecurityCheckItemBean(String id, String title, int result, String resultText, String desp){
        this.id = id;
        this.title = title;
        this.result = result;
        this.resultText = resultText;
        this.desp = desp;
    }
    /**
     * Leaves title, resultText and desp null.
     */
    public SecurityCheckItemBean(String id, int result){
        this.id = id;
        this.result = result;
    }
}
