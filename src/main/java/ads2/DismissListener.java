package ads2;

import android.content.DialogInterface;

/**
 * Dismissing runs whatever callback holder.A holds at that moment, so it can be replaced after
 * construction.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final kotlin.jvm.internal.Ref.ObjectRef holder;

    public DismissListener(kotlin.jvm.internal.Ref.ObjectRef holderA) {
        this.holder = holderA;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        // Run the callback kept in the shared reference
        ((kotlin.jvm.functions.Function0) this.holder.element).invoke();
    }
}
