/*
 * Stand-in for the outside SDK's receiver: just the broadcast actions the app listens for.
 */
package sdk.base.hm;

public class BaseReceiver {
    public static final String ACTION_SERVICE_RUNNING = "sdk.base.hm.ACTION_SERVICE_RUNNING";
    public static final String ACTION_DEV_USER_PRESENT = "sdk.base.hm.ACTION_DEV_USER_PRESENT";
    public static final String ACTION_DEV_SCREEN_OFF = "sdk.base.hm.ACTION_DEV_SCREEN_OFF";
    public static final String ACTION_DEV_PACKAGE_REMOVE = "sdk.base.hm.ACTION_DEV_PACKAGE_REMOVE";
}
