/*
 * Stand-in for the phone's side of the app under Robolectric (the host): what the installer and the
 * system do on a device and Robolectric doesn't. It starts the API server stand-in and points the
 * app at it, gives the app the folder of the openvpn stand-in as its native library folder (the
 * APK's libovpnexec.so; Robolectric leaves nativeLibraryDir null) and answers the VPN consent as
 * the system dialog would when the user allows it.
 */
package host;

import android.app.Application;

import apiserver.ApiServer;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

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
        return server;
    }

}
