package nativeads;

import ads.AdLoaderHelper;

import android.widget.LinearLayout;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * AdState.onLoaded while the disconnect dialog waits for a native ad (kind 3): once the ad is
 * stored, it is shown in the dialog's layout.
 */
public final class NativeAdRenderer implements Function0 {
    public final MainActivity activity;
    public final int kind;
    public final LinearLayout layout;

    public NativeAdRenderer(MainActivity activity, int kind, LinearLayout layout) {
        this.activity = activity;
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final Object invoke() {
        AdLoaderHelper.showPrecachedNativeAd(this.activity, this.layout);
        return Unit.INSTANCE;
    }
}
