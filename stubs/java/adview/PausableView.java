// Stand-in for the Google Mobile Ads SDK's base ad view (BaseAdView), which is not served here.
// Ads stay off in this app: nothing is ever drawn in it; it only keeps its paused/destroyed state.
package adview;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class PausableView extends FrameLayout {
    public boolean paused;
    public boolean destroyed;

    public PausableView(Context context) {
        super(context);
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    public void destroy() {
        removeAllViews();
        this.destroyed = true;
    }
}
