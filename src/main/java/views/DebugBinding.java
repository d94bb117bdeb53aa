/*
 * Gives the debug screen's root layout, toolbar, status text, log scroll view and log text as
 * fields. inflate builds the layout without a parent and looks the four child views up by id in
 * turn. The first missing one stops the chain and raises a NullPointerException naming that id's
 * resource, so a binding never holds a null view.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import free.vpn.unblock.proxy.unlimited.justvpn.R;

/**
 * Views of the debug screen (layout activity_debug).
 */
public final class DebugBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final TextView statusText;
    public final ScrollView scrollView;
    public final TextView logText;

    public DebugBinding(LinearLayout root, Toolbar toolbar, TextView statusText, ScrollView scrollView, TextView logText) {
        this.root = root;
        this.toolbar = toolbar;
        this.statusText = statusText;
        this.scrollView = scrollView;
        this.logText = logText;
    }

    public static DebugBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_debug, null, false);
        // id tracks the lookup in progress, which lets the closing exception name the view that
        // was missing.
        int id = R.id.toolbar;
        Toolbar toolbar = (Toolbar) view.findViewById(id);
        if (toolbar != null) {
            id = R.id.status_text;
            TextView statusText = (TextView) view.findViewById(id);
            if (statusText != null) {
                id = R.id.log_scroll;
                ScrollView scrollView = (ScrollView) view.findViewById(id);
                if (scrollView != null) {
                    id = R.id.log_text;
                    TextView logText = (TextView) view.findViewById(id);
                    if (logText != null) {
                        // The layout's root must itself be a LinearLayout, or this cast throws.
                        return new DebugBinding((LinearLayout) view, toolbar, statusText, scrollView, logText);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
