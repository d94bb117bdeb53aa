/*
 * Stand-in for androidx.viewbinding.ViewBindings (the viewbinding artifact is not served here),
 * written from MainActivity's calls: finds a view by id below the given root.
 */
package bindings;

import android.view.View;

public final class ViewBindings {
    private ViewBindings() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return rootView.findViewById(id);
    }
}
