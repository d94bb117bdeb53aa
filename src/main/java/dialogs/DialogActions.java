package dialogs;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import rating.RatingHelper;

/**
 * After the "VPN engine not available for this processor" dialog: opens the app's store page, where
 * a build for this device can be installed.
 */
public final class DialogActions {
    private DialogActions() {
    }

    public static void onDialogClosed(MainActivity activity) {
        RatingHelper.openRating(activity);
    }
}
