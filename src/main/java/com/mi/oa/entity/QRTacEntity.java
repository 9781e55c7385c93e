/*
 * Holds nine String fields behind getter and setter pairs, including the scan and verify states as
 * strings rather than booleans; nothing is parsed or checked, so any text or null is stored as
 * given.
 */
package com.mi.oa.entity;

public class QRTacEntity {

    private String ticket;
    private String timestamp;
    private String userName;
    /**
     * Kept as a String, so callers compare the text themselves; this class assigns no meaning to
     * the value.
     */
    private String ticketIsScan;
    private String ticketIsVerify;
    private String desc;
    private String ticketInfo;
    /**
     * The two URL fields are stored separately from ticket; nothing builds one from the other.
     */
    private String scanTicketUrl;
    private String verifyTicketUrl;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTicketIsScan() {
        return ticketIsScan;
    }

    public void setTicketIsScan(String ticketIsScan) {
        this.ticketIsScan = ticketIsScan;
    }

    public String getTicketIsVerify() {
        return ticketIsVerify;
    }

    public void setTicketIsVerify(String ticketIsVerify) {
        this.ticketIsVerify = ticketIsVerify;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(String ticketInfo) {
        this.ticketInfo = ticketInfo;
    }

    public String getScanTicketUrl() {
        return scanTicketUrl;
    }

    public void setScanTicketUrl(String scanTicketUrl) {
        this.scanTicketUrl = scanTicketUrl;
    }

    public String getVerifyTicketUrl() {
        return verifyTicketUrl;
    }

    public void setVerifyTicketUrl(String verifyTicketUrl) {
        this.verifyTicketUrl = verifyTicketUrl;
    }

    /**
     * Lists all nine fields in declaration order, each value quoted; an unset field shows as the
     * text null inside the quotes, as in ticket='null', and an apostrophe inside a value is not
     * escaped.
     */
    @Override
    public String toString() {
        return "QRTacEntity{" +
               "ticket='" + ticket + '\'' +
               ", timestamp='" + timestamp + '\'' +
               ", userName='" + userName + '\'' +
               ", ticketIsScan='" + ticketIsScan + '\'' +
               ", ticketIsVerify='" + ticketIsVerify + '\'' +
               ", desc='" + desc + '\'' +
               ", ticketInfo='" + ticketInfo + '\'' +
               ", scanTicketUrl='" + scanTicketUrl + '\'' +
               ", verifyTicketUrl='" + verifyTicketUrl + '\'' +
               '}';
    }
}
