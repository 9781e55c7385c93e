package unnamed;

import android.text.TextUtils;

import com.byted.cast.common.bean.DeviceInfo;
import com.byted.cast.common.source.ServiceInfo;
import com.byted.cast.common.utils.DLNAOptionUtils;
import com.ss.cast.discovery.mdns.NsdService;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class NsdResolveRunnable implements Runnable {
    private static final String TAG = "NsdClient";

    public final NsdService service;
    public final NsdClient client;

    public NsdResolveRunnable(NsdClient client, NsdService service) {
        this.client = client;
        this.service = service;
    }

    @Override
    public void run() {
        client.mLogger.i(TAG, "resolved, NsdService:" + service);

        //是否使用attrIp获取完整设备信息
        boolean isUseAttrIp = false;
        //是否使用ipv6获取完整设备信息
        boolean isUseIpv6 = false;
        //通过探测接口获取的设备信息
        DeviceInfo deviceInfo = null;

        if (!service.c.contains("TTLiveStudio") && client.mDetectClient != null) {
            String serviceIp = service.h;
            String attrIp = "";
            String bdlinkIpV6 = "";
            Map<String, byte[]> attributes = service.q;
            if (attributes != null && attributes.size() > 0) {
                byte[] attrIpBytes = attributes.get("");
                if(attrIpBytes != null && attrIpBytes.length > 0) {
                    attrIp = new String(attrIpBytes);
                }
                byte[] bdlinkIpV6Bytes = attributes.get("ipv6");
                if(bdlinkIpV6Bytes != null && bdlinkIpV6Bytes.length > 0) {
                    bdlinkIpV6 = new String(bdlinkIpV6Bytes);
                }
            }

            long startTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(serviceIp)) {
                deviceInfo = client.mDetectClient.getSinkDeviceInfo(serviceIp, service.n);
            }
            if (deviceInfo == null && !TextUtils.equals(serviceIp, attrIp) && !TextUtils.isEmpty(attrIp)) {
                deviceInfo = client.mDetectClient.getSinkDeviceInfo(attrIp, service.n);
                isUseAttrIp = true;
            }

            if (client.mEnableIpv6 && deviceInfo == null && !TextUtils.equals(serviceIp, bdlinkIpV6) && !TextUtils.isEmpty(bdlinkIpV6)) {
                deviceInfo = client.mDetectClient.getSinkDeviceInfo(bdlinkIpV6, service.n);
                isUseIpv6 = true;
            }
            long useTime = System.currentTimeMillis() - startTime;

            boolean isSameIp = TextUtils.equals(serviceIp, attrIp);
            client.mLogger.d(TAG, "" + serviceIp + ", attrIp is " + attrIp + "" + isSameIp);
            //埋点，获取设备信息的结果
            Map<String, String> valueExtraMap = new HashMap<>(2);
            valueExtraMap.put("is_same_ip", String.valueOf(isSameIp));
            valueExtraMap.put("get_device_info_result", deviceInfo != null ? "success" : "failure");
            Map<String, String> appkeysValuesMap = new HashMap<>(6);
            appkeysValuesMap.put("", serviceIp);
            appkeysValuesMap.put("attr_ip", attrIp);
            appkeysValuesMap.put("", String.valueOf(useTime));
            appkeysValuesMap.put("is_use_attr_ip", String.valueOf(isUseAttrIp));
            appkeysValuesMap.put("is_use_ipv6", String.valueOf(isUseIpv6));
            appkeysValuesMap.put("is_enable_ipv6", String.valueOf(client.mEnableIpv6));
            client.mEventReport.sendSourceEvent("nsd_get_device_info_result", valueExtraMap, appkeysValuesMap, null);
            if (client.mTeaEventTrack != null) {
                client.mTeaEventTrack.trackMdnsGetDeviceInfo(deviceInfo != null ? "success" : "failure",isSameIp, useTime,
                        isUseAttrIp, isUseIpv6,client.mEnableIpv6);
            }
        }

        client.mLogger.i(TAG, "before generateServiceInfo, nsdService:" + service);
        int features = 0;//功能数值
        String deviceID = "";
        String name = service.c;//设备名称
        String location = "";
        String protocolVersion = "";// 协议版本号
        String bytelinkver = "";// 镜像协议sdk版本号
        String bdlinkver = "";// bdlink sdk版本号
        int portMirror = -1;//镜像协议端口
        int portInvite = -1;
        int width = -1;
        int height = -1;
        int fps = -1;
        int mediaSdkFirewall = 0;
        String attrIp = "";
        String bdlinkIpV6 = "";
        Map<String, byte[]> attributes = service.q;
        if (attributes != null && attributes.size() > 0) {
            byte[] data = attributes.get("data");
            if (data != null && data.length > 0) {
                location = new String(data);
            }
            portMirror = client.bytesToInt((byte[]) attributes.get("portMirror"));
            portInvite = client.bytesToInt((byte[]) attributes.get("portInvite"));
            width = client.bytesToInt((byte[]) attributes.get("width"));
            height = client.bytesToInt((byte[]) attributes.get("height"));
            fps = client.bytesToInt((byte[]) attributes.get("fps"));
            features = client.bytesToInt((byte[]) attributes.get("features"));
            byte[] deviceIdBytes = (byte[]) attributes.get("deviceID");
            if (deviceIdBytes != null && deviceIdBytes.length > 0) {
                deviceID = new String(deviceIdBytes);
            }

            String[] keyList = new String[]{"bytelinkver", "bdlinkver", "protver", "mediasdkFirewall"};
            for (String key : keyList) {
                byte[] val = attributes.get(key);
                if (val != null && val.length > 0) {
                    switch (key) {
                        case "bytelinkver":
                            bytelinkver = new String(val);
                            break;
                        case "bdlinkver":
                            bdlinkver = new String(val);
                            break;
                        case "protver":
                            protocolVersion = new String(val);
                            break;
                        case "mediasdkFirewall":
                            mediaSdkFirewall = client.bytesToInt(val);
                            break;
                        default:
                            break;
                    }
                }
            }

            byte[] attrIpBytes = attributes.get("");
            if(attrIpBytes != null && attrIpBytes.length > 0) {
                attrIp = new String(attrIpBytes);
            }
            byte[] bdlinkIpV6Bytes = attributes.get("ipv6");
            if(bdlinkIpV6Bytes != null && bdlinkIpV6Bytes.length > 0) {
                bdlinkIpV6 = new String(bdlinkIpV6Bytes);
            }
        }
        String log = "generateServiceInfo nsdService, name: " + name + ", data: " + location + ", protver: " + protocolVersion;

        client.mLogger.i(TAG, log);

        if (deviceInfo != null) {
            client.mLogger.i(TAG, "generateServiceInfo deviceInfo: " + deviceInfo);
            location = deviceInfo.data;
            if (name.contains("BDLink")) {
                name = deviceInfo.name;
            }
            bdlinkver = deviceInfo.version;
        }
        String ip = service.h;
        if (isUseIpv6 && deviceInfo != null) {
            //使用ipv6作为投屏链路的ip地址
            ip = bdlinkIpV6;
        } else if (isUseAttrIp && deviceInfo != null) {
            //使用attrIp作为投屏链路的ip地址
            ip = attrIp;
        }

        ServiceInfo serviceInfo = new ServiceInfo(name,ip, service.n, location, portMirror, portInvite, width,
                height, fps, mediaSdkFirewall);
        serviceInfo.features = features;
        serviceInfo.deviceID = deviceID;
        serviceInfo.setSupportDetect(deviceInfo != null);
        serviceInfo.setSupportPing(deviceInfo != null && deviceInfo.supportPing());
        serviceInfo.deviceParams.put("source_bdlink_has_device_info",
                String.valueOf(deviceInfo != null));
        if (!TextUtils.isEmpty(protocolVersion)) {
            serviceInfo.deviceParams.put("",
                    protocolVersion);
        }
        if (!TextUtils.isEmpty(bytelinkver)) {
            serviceInfo.deviceParams.put("com.ss.cast:sink-mirror",
                    bytelinkver);
        }
        if (!TextUtils.isEmpty(bdlinkver) || !TextUtils.isEmpty(bytelinkver)) {
            if (!TextUtils.isEmpty(bdlinkver)) {
                serviceInfo.deviceParams.put("com.ss.cast:sink-bdlink",
                        bdlinkver);
            }
            if ((client.mDeviceTypeReceiverList != null && !client.mDeviceTypeReceiverList.contains("ByteLink")) || TextUtils.isEmpty(bytelinkver)) {
                serviceInfo.bytelinkEnabled = false;
            }

            if ((client.mBdlinkTypeReceiverList != null && !client.mBdlinkTypeReceiverList.contains("BDLink")) || TextUtils.isEmpty(bdlinkver)) {
                serviceInfo.bdlinkEnabled = false;
            }
        }
        serviceInfo.setPrivateChannel(client.mEnableNsdPrivateChannel);
        client.mLogger.i(TAG, "after generateServiceInfo, serviceInfo:" + serviceInfo);

        if (DLNAOptionUtils.isEnableBdlinkDiskCache(client.mContext) && serviceInfo.isSupportDetect()) {
            if (client.mWriteCacheListener != null) {
                client.mWriteCacheListener.writeCache(serviceInfo);
            } else {
                client.mLogger.i(TAG, "mWriteCacheListener is null");
            }
        }

        //检测镜像端口是否可连接，不可连接时将端口置为0
        client.mLogger.v(TAG, "checkByteLink, serviceInfo:" + serviceInfo);
        if (serviceInfo.portMirror > 0) {
            boolean isByteLinkEnable;
            Socket socket = null;
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(serviceInfo.ip, serviceInfo.portMirror), 5000);
                char[] header = new char[]{'\u0001', 'M', '\0', '\u0001', '\u0001'};
                OutputStream outputStream = socket.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
                writer.write(header);
                writer.flush();
                isByteLinkEnable = true;
            } catch (Exception e) {
                client.mLogger.w(TAG, "checkByteLink , portMirror:" + serviceInfo.portMirror + " error:" + e);
                isByteLinkEnable = false;
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isByteLinkEnable) {
                client.mLogger.w(TAG, "checkByteLink, can't connect bytelink port:" + serviceInfo.portMirror);
                serviceInfo.portMirror = 0;
            }
        }

        if (client.shouldReplaceSameAddress(serviceInfo)) {
            for (Map.Entry<String, ServiceInfo> serviceInfoEntry : client.mServiceInfoMap.entrySet()) {
                if (TextUtils.equals(serviceInfoEntry.getValue().ip, serviceInfo.ip) && serviceInfoEntry.getValue().port == serviceInfo.port) {
                    client.mServiceInfoMap.remove(serviceInfoEntry.getKey());
                }
            }
        }

        client.mServiceInfoMap.put(service.c, serviceInfo);
        client.mLogger.i(TAG, "before onBrowse, serviceInfo:" + serviceInfo);
        client.onBrowse("resolved");
    }
}
