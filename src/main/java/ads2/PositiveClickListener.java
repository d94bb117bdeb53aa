package ads2;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Dialog button (kind 2) that runs the callback held in the shared reference.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Ref.ObjectRef state;

    public PositiveClickListener(int kind, Ref.ObjectRef state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((Function0) this.state.element).invoke();
        // The dialog's dismiss listener shares the reference: the callback runs once.
        this.state.element = (Function0) () -> kotlin.Unit.INSTANCE;
    }
}
