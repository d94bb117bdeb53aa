package app.chip;

import android.widget.CompoundButton;

import ads2.CheckHolder;

/**
 * Relays a checked-state change: mode 1 (the app list) stores it in a CheckHolder target.
 */
public final class CheckedChangeRelay implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final Object target;

    public CheckedChangeRelay(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.mode) {
            default:
                ((CheckHolder) target).checked = isChecked;
                break;
        }
    }
}
