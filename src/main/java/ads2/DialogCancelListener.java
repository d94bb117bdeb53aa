package ads2;

import android.content.DialogInterface;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.ObjectRef;
import main.DeferredAction;

/**
 * Invokes the callback held in the shared ObjectRef when the dialog is cancelled. The element must
 * be a Function0, or the cast throws. Made with a kind instead, it is a plain OK/Cancel button
 * that only closes the dialog.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    public final ObjectRef state;
    public final int kind;
    public DialogCancelListener(ObjectRef state) {
        this.state = state;
        this.kind = -1;
    }
    public DialogCancelListener(int kind) {
        this.state = null;
        this.kind = kind;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        DeferredAction notificationHolder = MainActivity.notificationHolder;
        ((Function0) state.element).invoke();
        state.element = (Function0) () -> kotlin.Unit.INSTANCE;
    }
}
