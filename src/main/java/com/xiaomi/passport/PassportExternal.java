package com.xiaomi.passport;

/**
 * The view of the phone's SIM cards for up-link phone registration, which the sign-in screen
 * (AccountLoginActivity) sets from TelephonyManager. With none set there is no SIM to register with.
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
