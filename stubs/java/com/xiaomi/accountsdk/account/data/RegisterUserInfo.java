// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.data;

/**
 * What the service knows of a phone number at registration: 0 not registered, 1 registered and
 * possibly recycled, 2 registered and not recycled; the account it belongs to and a ticket token.
 */
public class RegisterUserInfo {
    public static final int STATUS_NOT_REGISTERED = 0;
    public static final int STATUS_USED_POSSIBLY_RECYCLED = 1;
    public static final int STATUS_USED_NOT_RECYCLED = 2;

    private final int status;
    private final String userId;
    private final String userName;
    private final String avatarAddress;
    private final String ticketToken;

    public RegisterUserInfo(int status, String userId, String userName, String avatarAddress, String ticketToken) {
        this.status = status;
        this.userId = userId;
        this.userName = userName;
        this.avatarAddress = avatarAddress;
        this.ticketToken = ticketToken;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvartarAddress() {
        return avatarAddress;
    }

    public String getTicketToken() {
        return ticketToken;
    }
}
