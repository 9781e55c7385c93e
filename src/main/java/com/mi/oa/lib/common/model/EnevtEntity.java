package com.mi.oa.lib.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * An activity (event) of the home page: sign-up window and quota, state, and the avatars of
 * people who joined.
 */
public class EnevtEntity implements Serializable {

    private int id;
    private String title;
    private String photoUrl;
    private String classifyName;
    /** Sign-up window, in milliseconds. */
    private long participateStartTime;
    private long participateEndTime;
    private int maxNumber;
    private int participateNumber;
    /** State text shown once the sign-up window has passed. */
    private String state;
    /** 0 not started, 1-2 signing up, 3 full, 4-5 ended. */
    private int status;
    /** Whether the activity needs a sign-up. */
    private boolean signUp;
    /** -12 marks an activity that opens as a web page. */
    private int canMultipleJoinNum;
    /** 2 and above: open to all. */
    private int publishScope;
    private List<String> userNames;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public long getParticipateStartTime() {
        return participateStartTime;
    }

    public long getParticipateEndTime() {
        return participateEndTime;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public int getParticipateNumber() {
        return participateNumber;
    }

    public String getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSignUp() {
        return signUp;
    }

    public int getCanMultipleJoinNum() {
        return canMultipleJoinNum;
    }

    public int getPublishScope() {
        return publishScope;
    }

    public List<String> getUserNames() {
        return userNames;
    }
}
