package ads2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

/**
 * One listener for several main-screen views: action 0 dismisses the rating overlay, 1 handles a
 * click inside it, any other value starts a connection.
 */
public final class MainClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int position) {
        this.action = position;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int selectedAction = this.action;
        MainActivity mainActivity = this.activity;
        switch (selectedAction) {
            case 0:
                View inflatedRatingOverlay = mainActivity.inflatedRatingOverlay;
                mainActivity.dismissRateOverlay(inflatedRatingOverlay);
                break;
            case 1:
                View view = mainActivity.inflatedRatingOverlay;
                // A null view or the view with this id leaves the overlay visible and the
                // preferences untouched.
                if (v != null && v.getId() != 2131362225) {
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
                    U0.a_2.B(edit);
                    U0.a_2.z(mainActivity);
                    view.setVisibility(8);
                    break;
                }
                break;
            default:
                mainActivity.connect(v);
                break;
        }
    }
}
