/*
 * Relays child add and remove events from a CoordinatorLayout to the optional hierarchy listener
 * held in the coordinator's P field, and does nothing more when that field is null. On removal it
 * first calls p(2) on the coordinator, so that call runs before the relayed callback.
 */
package app.compat;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final CoordinatorLayout coordinator;

    public ChildHierarchyListener(CoordinatorLayout coordinatorLayout) {
        this.coordinator = coordinatorLayout;
    }

    @Override
    public final void onChildViewAdded(View view, View view2) {
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.coordinator.P;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(view, view2);
        }
    }

    @Override
    public final void onChildViewRemoved(View view, View view2) {
        this.coordinator.p(2);
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.coordinator.P;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(view, view2);
        }
    }
}
