package views;

import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

/**
 * Views of the settings screen (layout settings_activity); SettingsActivity fills the fields.
 */
public final class SettingsBinding {
    public LinearLayout root;
    public Toolbar toolbar;
}
