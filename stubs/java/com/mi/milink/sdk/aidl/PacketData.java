// Stand-in for MiLink SDK's PacketData (private SDK, not served): one command packet (command, sequence number, payload).
package com.mi.milink.sdk.aidl;

public class PacketData {
    private String command;
    private int seqNo;
    private byte[] data;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
