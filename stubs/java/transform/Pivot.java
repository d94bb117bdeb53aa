/*
 * Stand-in for the carousel library's pivot (not served), written from MainActivity's calls:
 * new Pivot(axis, point) with axis 0 = x, 1 = y and point -1 = centre, -2 = end (bottom/right),
 * any other value a position in pixels. setOn puts the pivot on an item view.
 */
package transform;

import android.view.View;

public final class Pivot {
    public final int axis;
    public final int point;

    public Pivot(int axis, int point) {
        this.axis = axis;
        this.point = point;
    }

    public void setOn(View view) {
        int size = axis == 0 ? view.getWidth() : view.getHeight();
        float at = point == -1 ? size * 0.5f : point == -2 ? size : point;
        if (axis == 0) {
            view.setPivotX(at);
        } else {
            view.setPivotY(at);
        }
    }
}
