// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common.source;

import java.io.Serializable;

/** A cast receiver found by a cast-code lookup. */
public class ServiceInfo implements Serializable {
    public String name;
    public String ip;
    public int portMirror;
    public int fps;
    public String connectID;
    /** Protocols the receiver offers, e.g. "ByteLink,RtcLink". */
    public String protocols = "";

    @Override
    public String toString() {
        return "ServiceInfo{name='" + name + "', ip='" + ip + "', portMirror=" + portMirror + ", protocols='" + protocols + "'}";
    }
}
