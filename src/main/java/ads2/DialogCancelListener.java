package ads2;

import android.content.DialogInterface;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import Q3.Function0;
import R3.ObjectRef;
import main.DeferredAction;

/**
 * Invokes the callback held in the shared ObjectRef when the dialog is cancelled. The element must
 * be a Function0, or the cast throws.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final ObjectRef state;
    public DialogCancelListener(ObjectRef state) {
        this.state = state;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        DeferredAction notificationHolder = MainActivity.notificationHolder;
        ((Function0) state.element).invoke();
    }
}
