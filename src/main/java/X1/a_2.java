package X1;

import android.view.View;
import android.view.ViewGroup;

import billing.BillingManager;

import free.vpn.unblock.proxy.unlimited.justvpn.SubscribeActivity;

/**
 * Static app helpers: h finds a required view among the root's children (view binding lookup),
 * r prepares billing for the subscribe screen from a worker thread.
 */
public final class a_2 {

    public static View h(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    // Sets billing up once and asks for the subscription prices again; the price listeners then
    // refresh the screen.
    public static void r(SubscribeActivity activity) {
        BillingManager.initialize(activity.getApplicationContext());
        BillingManager.querySubscriptions();
    }
}
