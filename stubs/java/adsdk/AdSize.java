// Stand-in for the Google Mobile Ads SDK's AdSize, which is not served here (ads stay off).
// adaptiveSize stands for the anchored adaptive banner size: the given width and a banner height
// taken from the screen height (at least 50 dp, at most 90 dp).
package adsdk;

import android.content.Context;

public final class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize adaptiveSize(Context context, int width) {
        int screenHeightDp = context.getResources().getConfiguration().screenHeightDp;
        return new AdSize(width, Math.max(50, Math.min(90, screenHeightDp / 15)));
    }
}
