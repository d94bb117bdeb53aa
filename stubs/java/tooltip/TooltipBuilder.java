/*
 * Stand-in for the tooltip library's builder (not served), written from MainActivity.showTooltip,
 * which fills these fields itself. Numbers at 0 or below (4 for arrowDirection) mean "not set".
 */
package tooltip;

import android.content.Context;
import android.view.View;

public final class TooltipBuilder {
    public final Context context;
    public View anchorView;
    public CharSequence text = "";
    public int gravity = 48;
    public boolean dismissOnClick;
    public View contentView;
    public int backgroundColor;
    public int textColor;
    public int arrowColor;
    public float padding = -1f;
    public float textSize = -1f;
    public float margin = -1f;
    public float cornerRadius = -1f;
    public long animationDuration;
    public int arrowDirection = 4;
    public TooltipArrow arrowDrawable;
    public float arrowHeight;
    public float arrowWidth;

    public TooltipBuilder(Context context) {
        this.context = context;
    }
}
