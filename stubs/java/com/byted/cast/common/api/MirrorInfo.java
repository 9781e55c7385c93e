// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common.api;

import com.byted.cast.common.source.ServiceInfo;

import java.io.Serializable;

/** The mirror session settings handed to a source's startMirror. */
public class MirrorInfo implements Serializable {
    public ServiceInfo serviceInfo;
    public int virtualDisplayFlag;
    public String virtualDisplayName;
    public int audioSource;
    public boolean autoBitrate;
    public int bitRateLevel;
    public int fps;
    public int videoSrc;
    public int cameraId;
    public int resolutionLevel;

    public ServiceInfo getServiceInfo() { return serviceInfo; }
    public void setServiceInfo(ServiceInfo serviceInfo) { this.serviceInfo = serviceInfo; }
    public void setVirtualDisplayFlag(int flag) { this.virtualDisplayFlag = flag; }
    public void setVirtualDisplayName(String name) { this.virtualDisplayName = name; }
    public void setAudioSource(int audioSource) { this.audioSource = audioSource; }
    public void setAutoBitrate(boolean autoBitrate) { this.autoBitrate = autoBitrate; }
    public void setBitRateLevel(int level) { this.bitRateLevel = level; }
    public void setFps(int fps) { this.fps = fps; }
    public void setVideoSrc(int videoSrc) { this.videoSrc = videoSrc; }
    public void setCameraId(int cameraId) { this.cameraId = cameraId; }
    public void setResolutionLevel(int level) { this.resolutionLevel = level; }

    @Override
    public String toString() {
        return "MirrorInfo{serviceInfo=" + serviceInfo + ", fps=" + fps + ", bitRateLevel=" + bitRateLevel
                + ", resolutionLevel=" + resolutionLevel + ", audioSource=" + audioSource + '}';
    }
}
