// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of the security notification page: the account and its new passToken.
 */
public class NotificationAuthResult implements Parcelable {
    public final String userId;
    public final String passToken;

    public NotificationAuthResult(String userId, String passToken) {
        this.userId = userId;
        this.passToken = passToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(passToken);
    }

    public static final Creator<NotificationAuthResult> CREATOR = new Creator<NotificationAuthResult>() {
        @Override
        public NotificationAuthResult createFromParcel(Parcel in) {
            return new NotificationAuthResult(in.readString(), in.readString());
        }

        @Override
        public NotificationAuthResult[] newArray(int size) {
            return new NotificationAuthResult[size];
        }
    };
}
