/*
 * Stand-in for the carousel library's scale transformer (not served), written from MainActivity's
 * calls: the centred item has full size, items further out shrink down to minScale
 * (scale = minScale + scaleRange * closeness), around pivotX/pivotY.
 */
package support;

import android.view.View;

import com.yarolegovich.discretescrollview.DiscreteScrollItemTransformer;

import transform.Pivot;

public final class ItemTransformer implements DiscreteScrollItemTransformer {
    public Pivot pivotX;
    public Pivot pivotY;
    public float minScale;
    public float scaleRange;

    @Override
    public void transformItem(View item, float position) {
        pivotX.setOn(item);
        pivotY.setOn(item);
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + scaleRange * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
