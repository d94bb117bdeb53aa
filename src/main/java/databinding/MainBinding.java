/*
 * Holds the already-found views of the main screen so callers reach them as typed fields instead
 * of looking each one up by id; the constructor only stores its arguments and the class does no
 * work of its own.
 */
package databinding;

import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.leandroborgesferreira.loadingbutton.customViews.CircularProgressButton;
import com.google.android.material.navigation.NavigationView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * View binding of R.layout.main_1isdk (the main screen).
 */
public final class MainBinding {
    public final DrawerLayout root;
    public final FrameLayout adView;
    public final CircularProgressButton connectButton;
    public final ImageView statusImage;
    public final DrawerLayout drawer;
    public final NavigationView navView;
    public final DiscreteScrollView locationPicker;
    public final FrameLayout locationFrame;
    public final FrameLayout tooltipAnchor;
    /**
     * A ViewStub has no content until it is inflated, and inflating replaces it in its parent, so
     * this reference serves only for that first inflate.
     */
    public final ViewStub ratingStub;
    public final TextView statusText;
    public final TextView infoText;
    public final TextView protectedText;
    public final TextView premiumText;
    public final TextView serverText;
    public final Toolbar toolbar;

    /**
     * Each argument goes into the field of the same name; root and drawer are both DrawerLayout
     * parameters, so passing them swapped still compiles. All fields are final and set only here,
     * so a binding stays tied to one inflated layout.
     */
    public MainBinding(DrawerLayout root, FrameLayout adView, CircularProgressButton connectButton, ImageView statusImage, DrawerLayout drawer, NavigationView navView, DiscreteScrollView locationPicker, FrameLayout locationFrame, FrameLayout tooltipAnchor, ViewStub ratingStub, TextView statusText, TextView infoText, TextView protectedText, TextView premiumText, TextView serverText, Toolbar toolbar) {
        this.root = root;
        this.adView = adView;
        this.connectButton = connectButton;
        this.statusImage = statusImage;
        this.drawer = drawer;
        this.navView = navView;
        this.locationPicker = locationPicker;
        this.locationFrame = locationFrame;
        this.tooltipAnchor = tooltipAnchor;
        this.ratingStub = ratingStub;
        this.statusText = statusText;
        this.infoText = infoText;
        this.protectedText = protectedText;
        this.premiumText = premiumText;
        this.serverText = serverText;
        this.toolbar = toolbar;
    }
}
