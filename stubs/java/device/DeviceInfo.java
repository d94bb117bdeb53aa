/*
 * Stand-in for the Mobile Ads SDK's screen-lock state (device.DeviceInfo) (not served), written
 * from its one caller, DispatchReceiver kind 10+ (the default branch): USER_PRESENT sets
 * unlocked, SCREEN_OFF clears it.
 */
package device;

public final class DeviceInfo {
    public boolean unlocked;
}
