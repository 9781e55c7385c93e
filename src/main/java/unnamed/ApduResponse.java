/*
 * Splits a raw reply into a data part and a trailing two-byte status word and exposes both through
 * ApduReply, keeping the given array as the raw bytes and printing it as hex.
 */
package unnamed;

import java.io.IOException;

public class ApduResponse implements ApduReply {
    public byte[] rawBytes;
    public TagId payload;
    public TagId statusWord;

    public ApduResponse(byte[] response) throws IOException {
        // Two bytes is the minimum because the last two are always the status, so a reply of
        // exactly two bytes yields an empty payload.
        if (response == null || response.length < 2) {
            throw new IOException("response length is illegal");
        }
        this.rawBytes = response;
        int i = 0 + 0;
        // Example: for a 5-byte reply, length is 3, so the payload covers bytes 0 to 2 and the
        // status covers bytes 3 and 4.
        int length = response.length - 2;
        this.payload = new TagId(response, i, length);
        this.statusWord = new TagId(this.rawBytes, i + length, 2);
    }

    @Override // unnamed.ApduReply
    public byte[] getBytes() {
        return this.rawBytes;
    }

    @Override // unnamed.ApduReply
    public TagId getData() {
        return this.payload;
    }

    @Override // unnamed.ApduReply
    public TagId getStatus() {
        return this.statusWord;
    }

    @Override
    public String toString() {
        return HexUtils.toHex(this.rawBytes);
    }
}
