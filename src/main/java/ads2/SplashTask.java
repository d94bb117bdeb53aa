package ads2;

import android.content.Context;
import android.os.Handler;

import ads.AdLoaderHelper;

import free.vpn.unblock.proxy.unlimited.justvpn.SplashActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Action 0 reports first draw, 1 loads the ad config and continues, any other value opens the main
 * activity.
 */
public final class SplashTask implements Runnable {
    public final int action;
    public final SplashActivity activity;

    public SplashTask(SplashActivity splashActivity, int position) {
        this.action = position;
        this.activity = splashActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int selectedAction = this.action;
        SplashActivity splashActivity = this.activity;
        switch (selectedAction) {
            case 0:
                try {
                    splashActivity.reportFullyDrawn();
                } catch (Exception e) {
                }
                break;
            case 1:
                AdConfigLoader.init(splashActivity);
                // Initialize the ads SDK once if an enabled placement uses admob first
                for (Object item : AdConfigLoader.configs.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    if (!((AdPlacementConfig) entry.getValue()).enabled) {
                        continue;
                    }
                    ArrayList arrayList = ((AdPlacementConfig) entry.getValue()).tags;
                    // Only the first tag of a placement decides; an empty tag list skips the
                    // placement.
                    AdTag adTag = (AdTag) (arrayList.isEmpty() ? null : arrayList.get(0));
                    if (adTag == null || !adTag.network.equals("admob")) {
                        continue;
                    }
                    Context applicationContext = splashActivity.getApplicationContext();
                    AdLoaderHelper.initMobileAds(applicationContext);
                    // The break ends the loop, so the SDK is set up at most once even with several
                    // admob placements.
                    break;
                }
                if (!splashActivity.shouldShowSubscribe()) {
                    // When the subscribe screen is not shown, the main activity opens 10 ms later
                    // through action 2. new Handler() needs a looper on the calling thread.
                    new Handler().postDelayed(new SplashTask(splashActivity, 2), 10L);
                }
                break;
            default:
                splashActivity.openMainActivity();
                break;
        }
    }
}
