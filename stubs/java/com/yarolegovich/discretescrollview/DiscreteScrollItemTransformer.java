/*
 * Stand-in for the carousel library's item transformer type (not served), written from its
 * callers: position is the item's distance from the centre in item widths (0 = centred).
 */
package com.yarolegovich.discretescrollview;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
