/*
 * Stand-in for the carousel library's DiscreteScrollView (not served), written from its callers:
 * a horizontal RecyclerView that snaps an item to the centre, keeps the centred item as the
 * current item, hands each item's distance from the centre to the item transformer, and tells the
 * listeners in V0 when another item becomes the current one. a0(position) jumps to an item.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    public final List<OnItemChangedListener> V0 = new ArrayList<>();
    private final LinearLayoutManager layout;
    private DiscreteScrollItemTransformer transformer;
    private int currentItem;
    private int transitionTimeMillis = 150;
    private int flingThreshold = 2100;
    private boolean slideOnFling;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layout);
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }
        });
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setSlideOnFling(boolean slide) {
        slideOnFling = slide;
    }

    public void setSlideOnFlingThreshold(int threshold) {
        flingThreshold = threshold;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer itemTransformer) {
        transformer = itemTransformer;
        applyTransformer();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /* Jumps to position and makes it the current item. */
    public void a0(int position) {
        currentItem = position;
        layout.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Slow flings only snap; without slideOnFling a fling moves at most one item.
        if (Math.abs(velocityX) < flingThreshold) {
            velocityX = 0;
        } else if (!slideOnFling) {
            velocityX = Integer.signum(velocityX) * flingThreshold;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        View child = layout.findViewByPosition(position);
        if (child == null) {
            // Brings the item into view; the snap then centres it and reports it.
            super.smoothScrollToPosition(position);
            return;
        }
        int dx = (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
        if (dx == 0) {
            updateCurrentItem();
        } else {
            smoothScrollBy(dx, 0, null, transitionTimeMillis);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Padding lets the first and the last item reach the centre.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int pad = Math.max(0, (getWidth() - child.getWidth() - params.leftMargin - params.rightMargin) / 2);
            if (pad != getPaddingLeft()) {
                setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
                layout.scrollToPositionWithOffset(currentItem, 0);
            }
        }
        applyTransformer();
    }

    private View centredChild() {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        int centre = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - centre);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private void updateCurrentItem() {
        View child = centredChild();
        if (child == null) {
            return;
        }
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION || position == currentItem) {
            return;
        }
        currentItem = position;
        ViewHolder holder = getChildViewHolder(child);
        for (OnItemChangedListener listener : new ArrayList<>(V0)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        int centre = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, child.getWidth());
            transformer.transformItem(child, ((child.getLeft() + child.getRight()) / 2f - centre) / width);
        }
    }

    /* Told the adapter position of the item that has just become the current one. */
    public interface OnItemChangedListener {
        void onCurrentItemChanged(ViewHolder holder, int adapterPosition);
    }
}
