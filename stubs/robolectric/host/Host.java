/*
 * Stand-in for the phone's side of the app under Robolectric (the host): what the installer and the
 * system do on a device and Robolectric doesn't. It starts the API server stand-in and points the
 * app at it, gives the app the folder of the openvpn stand-in as its native library folder (the
 * APK's libovpnexec.so; Robolectric leaves nativeLibraryDir null) and answers the VPN consent as
 * the system dialog would when the user allows it. The system package ("android", uid 1000) is
 * installed as on a phone.
 */
package host;

import android.app.Application;
import android.content.pm.PackageInfo;

import apiserver.ApiServer;
import app.openvpn.net.ConnectionState;
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private Host() {
    }

    /** Starts the API stand-in, installs the openvpn stand-in and grants the VPN consent. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer().start();
        server.pointApp();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/openvpn").getAbsolutePath();
        ShadowVpnService.setPrepareResult(null);
        PackageInfo system = new PackageInfo();
        system.packageName = "android";
        system.applicationInfo = new android.content.pm.ApplicationInfo();
        system.applicationInfo.packageName = "android";
        system.applicationInfo.uid = 1000;
        shadowOf(app.getPackageManager()).installPackage(system);
        return server;
    }

    /** Stops a VPN the run left connected (no openvpn outlives the run) and the API stand-in. */
    public static void stop(ApiServer server) {
        AndroidOpenvpnService service = AndroidOpenvpnService.instance;
        if (service != null && service.connectionState != ConnectionState.Disconnected) {
            service.stopVpn();
        }
        server.stop();
    }
}
