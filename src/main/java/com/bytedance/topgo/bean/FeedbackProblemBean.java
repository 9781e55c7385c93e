package com.bytedance.topgo.bean;

import java.io.Serializable;

/** One problem type of the feedback form: the type code sent with the feedback, its label, and whether it is chosen. */
public class FeedbackProblemBean implements Serializable {
    public int type;
    public String name;
    public boolean isSelected;

    public FeedbackProblemBean(int type, String name) {
        this(type, name, false);
    }

    public FeedbackProblemBean(int type, String name, boolean isSelected) {
        this.type = type;
        this.name = name;
        this.isSelected = isSelected;
    }
}
