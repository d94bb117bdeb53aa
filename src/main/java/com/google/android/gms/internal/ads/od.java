package com.google.android.gms.internal.ads;

import android.animation.ArgbEvaluator;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.yarolegovich.discretescrollview.DiscreteScrollItemTransformer;

import support.ItemTransformer;
import transform.Pivot;

/**
 * The carousel's item transformer (kind 19): scales each flag with D_3 and fades its card from
 * grey at the sides to white in the centre.
 */
public final class od implements DiscreteScrollItemTransformer {
    public final int kind;
    public Pivot A;
    public Pivot B;
    public ArgbEvaluator C;
    public ItemTransformer D_3;

    public od(int kind, boolean unused) {
        this.kind = kind;
    }

    @Override
    public final void transformItem(View item, float position) {
        this.D_3.transformItem(item, position);
        if (item instanceof CardView) {
            float closeness = 1f - Math.min(1f, Math.abs(position));
            ((CardView) item).setCardBackgroundColor((Integer) this.C.evaluate(closeness, 0xFFB0BEC5, 0xFFFFFFFF));
        }
    }
}
