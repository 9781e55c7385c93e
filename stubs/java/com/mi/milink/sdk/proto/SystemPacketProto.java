// Stand-in for MiLink SDK's SystemPacketProto (private SDK, not served): the heartbeat message, written in protobuf wire format (1: timeStamp, 2: SUID).
package com.mi.milink.sdk.proto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class SystemPacketProto {
    private SystemPacketProto() {
    }

    public static final class MnsCmdHeartBeat {
        private final long timeStamp;
        private final String suid;

        private MnsCmdHeartBeat(Builder b) {
            timeStamp = b.timeStamp;
            suid = b.suid;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(1 << 3);
            writeVarint(out, timeStamp);
            if (suid != null) {
                byte[] bytes = suid.getBytes(StandardCharsets.UTF_8);
                out.write((2 << 3) | 2);
                writeVarint(out, bytes.length);
                out.write(bytes, 0, bytes.length);
            }
            return out.toByteArray();
        }

        private static void writeVarint(ByteArrayOutputStream out, long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }

        public static final class Builder {
            private long timeStamp;
            private String suid;

            public Builder setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
                return this;
            }

            public Builder setSUID(String suid) {
                this.suid = suid;
                return this;
            }

            public MnsCmdHeartBeat build() {
                return new MnsCmdHeartBeat(this);
            }
        }
    }
}
