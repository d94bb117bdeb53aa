/*
 * Gives the app selector screen's root layout, toolbar, app list and progress bar as fields, so
 * callers reach them without repeated lookups. inflate builds the layout with no parent, then
 * looks the three child views up by id in a fixed order. The first one absent ends the lookups and
 * raises a NullPointerException naming that id's resource, so no binding is built with a null
 * field.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import free.vpn.unblock.proxy.unlimited.justvpn.R;

/**
 * Views of the app selector (layout activity_app_selector).
 */
public final class AppSelectorBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final RecyclerView appList;
    public final ProgressBar progress;

    public AppSelectorBinding(LinearLayout root, Toolbar toolbar, RecyclerView appList, ProgressBar progress) {
        this.root = root;
        this.toolbar = toolbar;
        this.appList = appList;
        this.progress = progress;
    }

    public static AppSelectorBinding inflate(LayoutInflater inflater) {
        // With no parent and no attach, the root stays detached until the caller places it.
        View view = inflater.inflate(R.layout.activity_app_selector, null, false);
        int id = R.id.toolbar;
        Toolbar toolbar = (Toolbar) view.findViewById(id);
        if (toolbar != null) {
            id = R.id.app_list;
            RecyclerView appList = (RecyclerView) view.findViewById(id);
            if (appList != null) {
                id = R.id.app_progress;
                ProgressBar progress = (ProgressBar) view.findViewById(id);
                if (progress != null) {
                    return new AppSelectorBinding((LinearLayout) view, toolbar, appList, progress);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
