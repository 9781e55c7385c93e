/*
 * Tracks wearable devices by id and the binding slots they occupy, through one shared instance.
 * Incoming strings are split on underscores: field 4 gives the device type and field 6 the device
 * id. The devices and slots maps start null and must be assigned before any method here reads
 * them.
 */
package unnamed;

import com.mi.oa.elecard.model.WearInfoModel;
import com.mi.oa.elecard.model.WearResultModel;

import java.util.ArrayList;
import java.util.Map;

public class WearDeviceManager {
    public static WearDeviceManager instance = new WearDeviceManager();

    public String mac = "";

    public Map<String, WearDevice> devices;

    public static String[] placeholders = {"", "", "", "", "", "", ""};

    public Map<String, Slot> slots;

    public static class Slot {

        public String did;
        public String key;
        public int index;

        public String status;
    }

    /**
     * Needs at least five fields or indexing throws; "a_b_c_d_W" yields 2, and anything but
     * exactly M, B or W in field 4 yields -1.
     */
    public static int parseDeviceType(String encryptedData) {
        String substring = encryptedData.split("_")[4];
        substring.hashCode();
        char c = 65535;
        // The hash narrows the candidate and equals confirms it, so only an exact match changes c.
        switch (substring.hashCode()) {
            case 77:
                if (substring.equals("M")) {
                    c = 0;
                }
                break;
            case 66:
                if (substring.equals("B")) {
                    c = 1;
                }
                break;
            case 87:
                if (substring.equals("W")) {
                    c = 2;
                }
                break;
        }
        switch (c) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Types 0 to 2 each select a slot key; any other type leaves the key null before the lookup.
     */
    public Slot getSlot(int type) {
        String key = null;
        if (type == 0) {
            key = "";
        } else if (type == 1) {
            key = "";
        } else if (type == 2) {
            key = "";
        }
        return findSlotByKey(key);
    }

    public Slot findSlotByKey(String key) {
        return this.slots.get(key);
    }

    public Slot findSlotByName(String did) {
        // Checks the slots for types 0, 1 and 2 in order, returning null if none holds the id;
        // each of those slots must exist or this throws.
        for (int i = 0; i < 3; i++) {
            Slot slot = getSlot(i);
            if (did.equals(slot.did)) {
                return slot;
            }
        }
        return null;
    }

    public WearResultModel getDevicesByType(int type) {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<String, WearDevice> entry : this.devices.entrySet()) {
            WearDevice value = entry.getValue();
            if (value.type == type) {
                WearInfoModel wearInfoModel = new WearInfoModel();
                wearInfoModel.setDid(entry.getKey());
                wearInfoModel.setModel(value.model);
                wearInfoModel.setName(value.name);
                wearInfoModel.setType(value.type);
                arrayList.add(wearInfoModel);
            }
        }
        WearResultModel wearResultModel = new WearResultModel();
        wearResultModel.setList(arrayList);
        return wearResultModel;
    }

    /**
     * The id must be present in devices and held by a slot, otherwise this throws
     * NullPointerException.
     */
    public void unbindDevice(String did) {
        WearDevice wearDevice = this.devices.get(did);
        Slot slot = findSlotByName(did);
        wearDevice.bindState = 0;
        slot.did = "";
        slot.status = "0";
    }

    public static class WearDevice {
        public String address;
        public int bindState;

        public String model;
        public String name;
        public int type;
    }

    public void bindDevice(int type, String encryptedData) {
        // "a_b_c_d_M_e_X" binds device X, which must already be in devices; its bindState takes
        // the slot's index and the slot is marked status 2.
        String name = encryptedData.split("_")[6];
        WearDevice wearDevice = this.devices.get(name);
        Slot slot = getSlot(type);
        wearDevice.bindState = slot.index;
        slot.status = "2";
        slot.did = name;
    }
}
