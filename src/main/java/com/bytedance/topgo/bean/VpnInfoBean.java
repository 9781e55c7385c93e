/*
 * Holds the state of one VPN connection and carries it between Android components, either as a
 * Parcel or through Java serialization. The state is the mode, the node location, the proxied apps
 * and a ConnEntityBean with status, timings, errors and traffic counters. The outer bean owns one
 * ConnEntityBean, which in turn owns a ServerOperator.ConfigParams and a StatisticInfo. At each
 * level writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. A newly constructed bean starts in the unknow mode, with an empty app
 * list and an entity whose status is ConnStatusInit.
 */
package com.bytedance.topgo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.topgo.base.vpn.ConnStatus;
import com.bytedance.topgo.base.vpn.ServerOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * VPN详情
 */
public class VpnInfoBean implements Serializable, Parcelable {
    /**
     * Display-state codes as plain ints from 0 to 5; the default state is 0, the value an int
     * field holds before anything assigns it.
     */
    public static final int VPN_SHOW_TYPE_CONNECTING = 1;
    public static final int VPN_SHOW_TYPE_CONNECT_COMPLETE = 2;
    public static final int VPN_SHOW_TYPE_DEFAULT = 0;
    public static final int VPN_SHOW_TYPE_DISCONNECTING = 3;
    public static final int VPN_SHOW_TYPE_DISCONNECT_COMPLETE = 4;
    public static final int VPN_SHOW_TYPE_NULL = 5;

    /**
     * 当前VPN的工作模式
     */
    private VpnMode mode;

    /**
     * 当前节点的地理位置
     */
    private VpnLocationBean location;

    /**
     * 代理应用列表
     */
    private List<AppInfoBean> apps;

    /**
     * 当前VPN的配置信息、连接状态
     */
    private ConnEntityBean entity;

    /**
     * 尝试连接过程中的握手连接重试状态
     */
    public int handshakeRetryDotCount;

    /**
     * 连接选定的MTU值
     */
    public int selectedMtu;

    /**
     * 所有节点IP
     */
    public List<String> allNodeIps;

    /**
     * 全局模式的排除ip
     */
    public List<String> fullModeExcludeIpResult;


    /**
     * Here only location, allNodeIps and fullModeExcludeIpResult start as null, and the counters
     * start at 0; the Parcel constructor does not run this constructor, so a bean rebuilt from a
     * Parcel takes every field, nulls included, from the writer.
     */
    public VpnInfoBean() {
        mode = VpnMode.unknow;
        apps = new ArrayList<>();
        entity = new ConnEntityBean();
        // ConnEntityBean's own constructor leaves status null, so this call is what gives every
        // bean built this way a non-null starting status.
        entity.setStatus(ConnStatus.ConnStatusInit);
    }

    /**
     * VPN模式
     */
    public static class VpnMode implements Parcelable, Serializable {
        /**
         * Shared instances for the known modes; unknow uses -999999 so it cannot collide with the
         * real ids 0, 1 and 2. Parceling and Java deserialization both build new objects, so a
         * mode read back is a separate object from FULL or SPLIT; compare getMode() values, not
         * references.
         */
        public static final VpnMode unknow = new VpnMode(-999999, "unknow");
        public static final VpnMode FULL = new VpnMode(0, "Full");
        public static final VpnMode SPLIT = new VpnMode(1, "Split");
        public static final VpnMode RELPY = new VpnMode(2, "Relay");

        /*
         * 模式ID
         */
        private int mode;

        /*
         * 模式名称
         */
        private String name;

        /**
         * Public, so callers can create modes beyond the four shared instances; nothing here
         * checks that the id is unique.
         */
        public VpnMode(int mode, String name) {
            this.mode = mode;
            this.name = name;
        }

        public int getMode() {
            return mode;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "VpnMode{" +
                   "mode=" + mode +
                   ", name='" + name + '\'' +
                   '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the id and then the name; the Parcel constructor below must read them in this
         * same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mode);
            dest.writeString(this.name);
        }

        /**
         * Rebuilds a mode from a Parcel as a new object with the same id and name, never returning
         * one of the shared instances.
         */
        public VpnMode(Parcel in) {
            this.mode = in.readInt();
            this.name = in.readString();
        }

        public static final Creator<VpnMode> CREATOR = new Creator<VpnMode>() {
            @Override
            public VpnMode createFromParcel(Parcel source) {
                return new VpnMode(source);
            }

            @Override
            public VpnMode[] newArray(int size) {
                return new VpnMode[size];
            }
        };
    }

    /**
     * VPN状态信息
     */
    public static class ConnEntityBean implements Serializable, Parcelable {
        /**
         * 工作状态
         */
        private ConnStatus status;

        /**
         * 连接时间
         */
        private long connectTime;

        /**
         * 配置参数
         */
        private ServerOperator.ConfigParams params;

        /**
         * 流量统计信息
         */
        private StatisticInfo statisticInfo;

        /**
         * 错误码
         */
        private int errorCode;

        /**
         * 错误信息
         */
        private String errorMessage;

        /**
         * API请求耗时
         */
        private long apiDuration;

        /**
         * 数据耗时
         */
        private long dataDuration;

        /**
         * 出现连接异常后，重试状态标识
         */
        private ConnStatus reConnectStatus;

        /**
         * Creates empty params and statistics so their getters return objects at once; status,
         * reConnectStatus and errorMessage stay null until set, and the numeric fields start at 0.
         */
        public ConnEntityBean() {
            params = new ServerOperator.ConfigParams();
            statisticInfo = new StatisticInfo();
        }

        public ConnStatus getStatus() {
            return status;
        }

        public long getConnectTime() {
            return connectTime;
        }

        public ServerOperator.ConfigParams getParams() {
            return params;
        }

        public StatisticInfo getStatisticInfo() {
            return statisticInfo;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public long getApiDuration() {
            return apiDuration;
        }

        public long getDataDuration() {
            return dataDuration;
        }

        public ConnStatus getReConnectStatus() {
            return reConnectStatus;
        }

        public void setStatus(ConnStatus status) {
            this.status = status;
        }

        public void setConnectTime(long connectTime) {
            this.connectTime = connectTime;
        }

        public void setParams(ServerOperator.ConfigParams params) {
            this.params = params;
        }

        public void setStatisticInfo(StatisticInfo statisticInfo) {
            this.statisticInfo = statisticInfo;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public void setApiDuration(long apiDuration) {
            this.apiDuration = apiDuration;
        }

        public void setDataDuration(long dataDuration) {
            this.dataDuration = dataDuration;
        }

        public void setReConnectStatus(ConnStatus reConnectStatus) {
            this.reConnectStatus = reConnectStatus;
        }

        @Override
        public String toString() {
            return "ConnEntityBean{" +
                   "status=" + status +
                   ", connectTime=" + connectTime +
                   ", params=" + params +
                   ", statisticInfo=" + statisticInfo +
                   ", errorCode=" + errorCode +
                   ", errorMessage='" + errorMessage + '\'' +
                   ", apiDuration=" + apiDuration +
                   ", dataDuration=" + dataDuration +
                   ", reConnectStatus=" + reConnectStatus +
                   '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Enum values travel as their ordinal, with -1 standing for null. The reader maps the
            // ordinal back through ConnStatus.values(), so both ends rely on the same constant
            // order in ConnStatus. For example, a null status is written as -1 and read back as
            // null, while an ordinal of 2 becomes values()[2].
            dest.writeInt(this.status == null ? -1 : this.status.ordinal());
            dest.writeLong(this.connectTime);
            // writeParcelable records the class name with each nested object so readParcelable can
            // rebuild it; null params or statistics come back as null.
            dest.writeParcelable(this.params, flags);
            dest.writeParcelable(this.statisticInfo, flags);
            dest.writeInt(this.errorCode);
            dest.writeString(this.errorMessage);
            dest.writeLong(this.apiDuration);
            dest.writeLong(this.dataDuration);
            // Uses the same -1-for-null convention as status, and it is the last value written, so
            // the reader must take it last.
            dest.writeInt(this.reConnectStatus == null ? -1 : this.reConnectStatus.ordinal());
        }

        /**
         * Reads in exactly the order writeToParcel wrote: status, connect time, params,
         * statistics, error code, error message, the two durations, then the reconnect status. A
         * new field must be added at the same position on both sides, or every later value shifts.
         */
        public ConnEntityBean(Parcel in) {
            int tmpStatus = in.readInt();
            this.status = tmpStatus == -1 ? null : ConnStatus.values()[tmpStatus];
            this.connectTime = in.readLong();
            // The class loaders let readParcelable resolve the nested classes named in the stream
            // when it rebuilds them.
            this.params = in.readParcelable(ServerOperator.ConfigParams.class.getClassLoader());
            this.statisticInfo = in.readParcelable(StatisticInfo.class.getClassLoader());
            this.errorCode = in.readInt();
            this.errorMessage = in.readString();
            this.apiDuration = in.readLong();
            this.dataDuration = in.readLong();
            int tmpReConnectStatus = in.readInt();
            this.reConnectStatus = tmpReConnectStatus == -1 ? null : ConnStatus.values()[tmpReConnectStatus];
        }

        public static final Creator<ConnEntityBean> CREATOR = new Creator<ConnEntityBean>() {
            @Override
            public ConnEntityBean createFromParcel(Parcel source) {
                return new ConnEntityBean(source);
            }

            @Override
            public ConnEntityBean[] newArray(int size) {
                return new ConnEntityBean[size];
            }
        };
    }

    /**
     * 流量统计信息
     */
    public static class StatisticInfo implements Parcelable, Serializable {
        /**
         * Rates and byte totals are held as doubles and pass through the setters and the parcel
         * code unchanged; no unit conversion happens here.
         */
        private double sendQps;

        private double receiveQps;

        private double sendBytes;

        private double receiveBytes;

        /**
         * Declared explicitly because the Parcel constructor would otherwise remove the implicit
         * no-arg constructor that ConnEntityBean calls; all four values start at 0.0.
         */
        public StatisticInfo() {
        }

        public double getSendQps() {
            return sendQps;
        }

        public double getReceiveQps() {
            return receiveQps;
        }

        public double getSendBytes() {
            return sendBytes;
        }

        public double getReceiveBytes() {
            return receiveBytes;
        }

        public void setSendQps(double sendQps) {
            this.sendQps = sendQps;
        }

        public void setReceiveQps(double receiveQps) {
            this.receiveQps = receiveQps;
        }

        public void setSendBytes(double sendBytes) {
            this.sendBytes = sendBytes;
        }

        public void setReceiveBytes(double receiveBytes) {
            this.receiveBytes = receiveBytes;
        }

        @Override
        public String toString() {
            return "StatisticInfo{" +
                   "sendQps=" + sendQps +
                   ", receiveQps=" + receiveQps +
                   ", sendBytes=" + sendBytes +
                   ", receiveBytes=" + receiveBytes +
                   '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel doubles carry no names, so this order (sendQps, receiveQps, sendBytes,
            // receiveBytes) must match the reads in the Parcel constructor; swapping two lines
            // would silently swap two values.
            dest.writeDouble(this.sendQps);
            dest.writeDouble(this.receiveQps);
            dest.writeDouble(this.sendBytes);
            dest.writeDouble(this.receiveBytes);
        }

        public StatisticInfo(Parcel in) {
            this.sendQps = in.readDouble();
            this.receiveQps = in.readDouble();
            this.sendBytes = in.readDouble();
            this.receiveBytes = in.readDouble();
        }

        public static final Creator<StatisticInfo> CREATOR = new Creator<StatisticInfo>() {
            @Override
            public StatisticInfo createFromParcel(Parcel source) {
                return new StatisticInfo(source);
            }

            @Override
            public StatisticInfo[] newArray(int size) {
                return new StatisticInfo[size];
            }
        };
    }

    /**
     * Holds the simple class name, "VpnInfoBean", for use as a log tag.
     */
    private static String logTag = VpnInfoBean.class.getSimpleName();

    public VpnMode getMode() {
        return mode;
    }

    public VpnLocationBean getLocation() {
        return location;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean and in later
     * parceling.
     */
    public List<AppInfoBean> getApps() {
        return apps;
    }

    public ConnEntityBean getEntity() {
        return entity;
    }

    /**
     * Sets the retry counter back to 0; because the field is public, other code can also change it
     * directly.
     */
    public void resetHandshakeRetryDotCount() {
        handshakeRetryDotCount = 0;
    }

    public void setMode(VpnMode mode) {
        this.mode = mode;
    }

    public void setLocation(VpnLocationBean location) {
        this.location = location;
    }

    /**
     * Stores the caller's list as is; a null list is allowed and parcels as null.
     */
    public void setApps(List<AppInfoBean> apps) {
        this.apps = apps;
    }

    public void setEntity(ConnEntityBean entity) {
        this.entity = entity;
    }

    /**
     * Starts at 0 in a new bean and is parcelled last, after fullModeExcludeIpResult.
     */
    private int exportId;

    public int getExportId() {
        return exportId;
    }

    public void setExportId(int exportId) {
        this.exportId = exportId;
    }

    /**
     * Pulls in the toString output of the mode, entity, params and statistics, so one call prints
     * the whole nested state.
     */
    @Override
    public String toString() {
        return "VpnInfoBean{" +
               "mode=" + mode +
               ", location=" + location +
               ", apps=" + apps +
               ", entity=" + entity +
               ", handshakeRetryDotCount=" + handshakeRetryDotCount +
               ", selectedMtu=" + selectedMtu +
               ", allNodeIps=" + allNodeIps +
               ", fullModeExcludeIpResult=" + fullModeExcludeIpResult +
               ", exportId=" + exportId +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the mode together with its class name means a null mode is read back as null
        // rather than failing.
        dest.writeParcelable(this.mode, flags);
        dest.writeParcelable(this.location, flags);
        // writeTypedList stores each app without its class name, so the reader must supply
        // AppInfoBean.CREATOR. A null list is written as -1 and read back as null, not as an empty
        // list.
        dest.writeTypedList(this.apps);
        dest.writeParcelable(this.entity, flags);
        dest.writeInt(this.handshakeRetryDotCount);
        dest.writeInt(this.selectedMtu);
        // Null string lists also come back as null, so both IP lists can be null after
        // unparceling.
        dest.writeStringList(this.allNodeIps);
        dest.writeStringList(this.fullModeExcludeIpResult);
        dest.writeInt(this.exportId);
    }

    /**
     * Does not call the no-arg constructor, so mode, apps and entity are whatever was written,
     * null included; the read order mirrors writeToParcel field by field and ends with exportId.
     */
    public VpnInfoBean(Parcel in) {
        this.mode = in.readParcelable(VpnMode.class.getClassLoader());
        this.location = in.readParcelable(VpnLocationBean.class.getClassLoader());
        this.apps = in.createTypedArrayList(AppInfoBean.CREATOR);
        this.entity = in.readParcelable(ConnEntityBean.class.getClassLoader());
        this.handshakeRetryDotCount = in.readInt();
        this.selectedMtu = in.readInt();
        this.allNodeIps = in.createStringArrayList();
        this.fullModeExcludeIpResult = in.createStringArrayList();
        this.exportId = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild beans from a
     * Parcel; newArray only allocates the array.
     */
    public static final Parcelable.Creator<VpnInfoBean> CREATOR = new Parcelable.Creator<VpnInfoBean>() {
        @Override
        public VpnInfoBean createFromParcel(Parcel source) {
            return new VpnInfoBean(source);
        }

        @Override
        public VpnInfoBean[] newArray(int size) {
            return new VpnInfoBean[size];
        }
    };
}
