/*
 * Typed holder of the vote screen's views, filled once through the constructor; it stores its
 * arguments and does nothing else.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Views of the vote screen (layout activity_vote_location).
 */
public final class VoteLocationBinding {
    public final DrawerLayout root;
    public final DrawerLayout rootLayout;
    public final Button countryButton;
    public final View separator;
    public final Button submitButton;
    public final TextView statusText;
    public final Toolbar toolbar;

    /**
     * root and rootLayout are adjacent DrawerLayout parameters, so swapping them compiles; every
     * field is final and set only here.
     */
    public VoteLocationBinding(DrawerLayout root, DrawerLayout rootLayout, Button countryButton, View separator, Button submitButton, TextView statusText, Toolbar toolbar) {
        this.root = root;
        this.rootLayout = rootLayout;
        this.countryButton = countryButton;
        this.separator = separator;
        this.submitButton = submitButton;
        this.statusText = statusText;
        this.toolbar = toolbar;
    }
}
