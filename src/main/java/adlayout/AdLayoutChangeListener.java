package adlayout;

import android.view.View;
import android.widget.FrameLayout;

import ads.AdLoaderHelper;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

/**
 * Kind 1 watches the main screen's ad container: when its width changes while it holds a banner,
 * the banner is removed, as its size was chosen for the old width.
 */
public final class AdLayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final MainActivity activity;

    public AdLayoutChangeListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        FrameLayout container = (FrameLayout) view;
        if (right - left != oldRight - oldLeft && container.getChildCount() != 0) {
            AdLoaderHelper.clearBanner(this.activity, this.activity, container);
        }
    }
}
