package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import ads2.CheckHolder;

/**
 * Relays a checked-state change according to mode: 0 forwards it to the listener read from a Chip
 * target, any other mode stores it in a CheckHolder target.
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
            case 0:
                Chip t = (Chip) target;
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = t.H_3;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                    break;
                }
                break;
            default:
                ((CheckHolder) target).checked = isChecked;
                break;
        }
    }
}
