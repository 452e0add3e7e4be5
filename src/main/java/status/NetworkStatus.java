package status;

import network.MobileDataSwitch;

/**
 * The device's network switches.
 */
public class NetworkStatus {
    public static MobileDataSwitch mobileDataSwitch = new MobileDataSwitch();
}
