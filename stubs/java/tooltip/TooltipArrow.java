/*
 * Stand-in for the tooltip library's arrow drawable (not served), written from MainActivity's
 * call new TooltipArrow(color, direction): a filled triangle pointing left (0), up (1), right (2)
 * or down (3).
 */
package tooltip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class TooltipArrow extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int direction;

    public TooltipArrow(int color, int direction) {
        this.direction = direction;
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Path path = new Path();
        if (direction == 0) {
            path.moveTo(b.right, b.top); path.lineTo(b.right, b.bottom); path.lineTo(b.left, b.centerY());
        } else if (direction == 1) {
            path.moveTo(b.left, b.bottom); path.lineTo(b.right, b.bottom); path.lineTo(b.centerX(), b.top);
        } else if (direction == 2) {
            path.moveTo(b.left, b.top); path.lineTo(b.left, b.bottom); path.lineTo(b.right, b.centerY());
        } else {
            path.moveTo(b.left, b.top); path.lineTo(b.right, b.top); path.lineTo(b.centerX(), b.bottom);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
