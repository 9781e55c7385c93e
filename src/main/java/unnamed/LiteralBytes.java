/*
 * Wraps a byte array as a value that reads back as UTF-8 text, compares and hashes by content, and
 * writes itself with tag value 26.
 */
package unnamed;

import java.io.IOException;

public class LiteralBytes extends ProtoValue implements ProtoEncodable {
    public byte[] bytes;

    public LiteralBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public String utf8String() {
        return Utf8Util.bytesToString(this.bytes);
    }

    @Override
    public boolean equalTo(ProtoValue protoValue) {
        if (!(protoValue instanceof LiteralBytes)) {
            return false;
        }
        // Two instances are equal when their arrays hold the same bytes, which keeps equality
        // consistent with hashCode.
        return Utf8Util.areEqual(this.bytes, ((LiteralBytes) protoValue).bytes);
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) throws IOException {
        protoWriter.writeEncoded(26, this.bytes);
    }

    @Override
    public int hashCode() {
        return Utf8Util.arrayHashCode(this.bytes);
    }

    @Override
    public boolean isLazy() {
        return false;
    }

    @Override
    public String toString() {
        return utf8String();
    }

    @Override
    public int serializedSize() {
        // Counts one byte for the tag, the length prefix and the payload; for 5 bytes this is
        // encodedLengthSize(5) + 1 + 5.
        return ProtoSizeUtil.encodedLengthSize(this.bytes.length) + 1 + this.bytes.length;
    }
}
