/*
 * Opens a contact detail page for a username and drops taps that come too soon after the previous
 * one.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle;

import android.content.Context;
import android.content.Intent;

public class ContactDetailHelper {
    private Context mContext;

    private long mLastTime;

    public ContactDetailHelper(Context context) {
        mContext = context;
    }

    public void jumpToContactDetailPage(String username) {
        long now = System.currentTimeMillis();
        // The first call always passes because mLastTime starts at 0. Each dropped tap still moves
        // mLastTime, so taps at 1000, 1150 and 1300 ms open the page once, and a tap at 1600 opens
        // it again.
        if (now - mLastTime < 200) {//防止重复点击
            mLastTime = now;
            return;
        }
        mLastTime = now;

        try {
            // The target activity is looked up by class name at runtime; if it can't be loaded or
            // started, the exception is printed and nothing opens.
            Class<?> clazz = Class.forName("com.mi.oa.activity.ContactDetailActivity");
            Intent intent = new Intent(mContext, clazz);
            intent.putExtra("userName", username);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
