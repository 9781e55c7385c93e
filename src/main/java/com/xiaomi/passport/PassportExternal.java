package com.xiaomi.passport;

/**
 * The host's view of the phone's SIM cards for up-link phone registration. No interface is set
 * unless the host sets one; then there is no SIM to register with.
 */
public class PassportExternal {

    private static IPassportInterface sPassportInterface;

    public static void setPassportInterface(IPassportInterface passportInterface) {
        sPassportInterface = passportInterface;
    }

    public static IPassportInterface getPassportInterface() {
        return sPassportInterface;
    }

    public interface IPassportInterface {
        boolean useUplinkRegister();

        int getSimCount();

        int getSlotCount();

        boolean isSimInserted(int slot);
    }
}
