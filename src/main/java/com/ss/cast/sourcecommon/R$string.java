/*
 * Holds integer resource IDs for four string resources as static constants; the private
 * constructor prevents instances.
 */
package com.ss.cast.sourcecommon;

public final class R$string {
    public static final int app_name = 2131820670;
    public static final int hours_ago = 2131821056;
    public static final int just_now = 2131821066;
    public static final int minutes_ago = 2131821245;

    private R$string() {
    }
}
