package ads2;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the app selector and whether it is ticked.
 */
public final class CheckHolder {
    public String label;
    public String packageName;
    public Drawable icon;
    public boolean checked;
}
