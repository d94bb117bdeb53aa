package config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ads2.DeviceAuth;

/** The app's identity towards the VPN servers: its signing certificate and its per-install secret. */
public final class VersionInfo {
    private VersionInfo() {
    }

    /**
     * Lower-case hex SHA-256 over the app's signing certificates, in the order the package manager
     * lists them (a build with no signatures gives the digest of no bytes).
     */
    public static String signatureHash(Context context) throws NoSuchAlgorithmException, PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        if (info.signatures != null) {
            for (Signature signature : info.signatures) {
                digest.update(signature.toByteArray());
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** The VPN password: the per-install secret the API knows this device by. */
    public static String authSecret(Context context) {
        return DeviceAuth.getPassword(context);
    }
}
