// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in account: its id, the long-lived passToken and the token of one service.
 */
public class AccountInfo implements Parcelable {
    private final String userId;
    private final String serviceId;
    private final String passToken;
    private final String serviceToken;
    private final String security;
    private final String psecurity;
    private final String rePassToken;

    public AccountInfo(String userId, String serviceId, String passToken, String serviceToken, String security,
                       String psecurity, String rePassToken) {
        this.userId = userId;
        this.serviceId = serviceId;
        this.passToken = passToken;
        this.serviceToken = serviceToken;
        this.security = security;
        this.psecurity = psecurity;
        this.rePassToken = rePassToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPassToken() {
        return passToken;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getSecurity() {
        return security;
    }

    public String getPsecurity() {
        return psecurity;
    }

    public String getRePassToken() {
        return rePassToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(serviceId);
        dest.writeString(passToken);
        dest.writeString(serviceToken);
        dest.writeString(security);
        dest.writeString(psecurity);
        dest.writeString(rePassToken);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
