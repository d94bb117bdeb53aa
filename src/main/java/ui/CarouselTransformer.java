package ui;

import android.animation.ArgbEvaluator;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.yarolegovich.discretescrollview.DiscreteScrollItemTransformer;

import support.ItemTransformer;
import transform.Pivot;

/**
 * The carousel's item transformer (kind 19): scales each flag with scaleTransformer and fades its
 * card from grey at the sides to white in the centre.
 */
public final class CarouselTransformer implements DiscreteScrollItemTransformer {
    public final int kind;
    public Pivot pivotX;
    public Pivot pivotY;
    public ArgbEvaluator colorEvaluator;
    public ItemTransformer scaleTransformer;

    public CarouselTransformer(int kind, boolean unused) {
        this.kind = kind;
    }

    @Override
    public final void transformItem(View item, float position) {
        this.scaleTransformer.transformItem(item, position);
        if (item instanceof CardView) {
            float closeness = 1f - Math.min(1f, Math.abs(position));
            ((CardView) item).setCardBackgroundColor((Integer) this.colorEvaluator.evaluate(closeness, 0xFFB0BEC5, 0xFFFFFFFF));
        }
    }
}
