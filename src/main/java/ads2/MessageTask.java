/*
 * Shows a text message on the main activity. Id 0 uses a short Snackbar anchored on the drawer
 * layout, and any other id uses an AlertDialog titled as a message from the server.
 */
package ads2;

import android.app.AlertDialog;

import androidx.drawerlayout.widget.DrawerLayout;

import databinding.MainBinding;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import com.google.android.material.snackbar.Snackbar;
import kotlin.jvm.internal.Intrinsics;
import main.DeferredAction;

public final class MessageTask implements Runnable {
    public final int taskId;
    public final MainActivity activity;
    public final String message;

    public MessageTask(MainActivity activity, String message, int id) {
        taskId = id;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (taskId) {
        case 0:
            DeferredAction notificationHolder = MainActivity.notificationHolder;
            try {
                MainBinding oi = activity.binding;
                // A missing binding throws inside the try and is swallowed, so the snackbar is
                // skipped without any error.
                if (oi == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                } else {
                    DrawerLayout drawerLayout = oi.drawer;
                    Snackbar.make(drawerLayout, message, -1).show();
                }
            } catch (Exception exception) {
            }
            break;
        default:
            DeferredAction notificationHolder2 = MainActivity.notificationHolder;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message)
                   .setTitle("Message from Server:")
                   .setPositiveButton("OK", new DialogCancelListener(1));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
