package ads2;

import android.content.DialogInterface;

/**
 * Dismissing runs whatever callback holder.A holds at that moment, so it can be replaced after
 * construction.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final R3.j_2 holder;

    public DismissListener(R3.j_2 holderA) {
        this.holder = holderA;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        // Run the callback kept in the shared reference
        ((Q3.a_2) this.holder.A).a();
    }
}
