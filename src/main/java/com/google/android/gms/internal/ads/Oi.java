package com.google.android.gms.internal.ads;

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
public final class Oi {
    public final DrawerLayout root;
    public final FrameLayout a;
    public final CircularProgressButton b;
    public final ImageView c;
    public final DrawerLayout d;
    public final NavigationView e;
    public final DiscreteScrollView f;
    public final FrameLayout g;
    public final FrameLayout h;
    public final ViewStub i;
    public final TextView j;
    public final TextView k;
    public final TextView l;
    public final TextView m;
    public final TextView n;
    public final Toolbar o;

    public Oi(DrawerLayout root, FrameLayout adView, CircularProgressButton connectButton, ImageView statusImage, DrawerLayout drawer, NavigationView navView, DiscreteScrollView locationPicker, FrameLayout locationFrame, FrameLayout tooltipAnchor, ViewStub ratingStub, TextView statusText, TextView infoText, TextView protectedText, TextView premiumText, TextView serverText, Toolbar toolbar) {
        this.root = root;
        this.a = adView;
        this.b = connectButton;
        this.c = statusImage;
        this.d = drawer;
        this.e = navView;
        this.f = locationPicker;
        this.g = locationFrame;
        this.h = tooltipAnchor;
        this.i = ratingStub;
        this.j = statusText;
        this.k = infoText;
        this.l = protectedText;
        this.m = premiumText;
        this.n = serverText;
        this.o = toolbar;
    }
}
