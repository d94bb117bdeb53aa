package ads2;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import rating.RatingHelper;

/**
 * One listener for several main-screen views: action 0 dismisses the rating overlay, 1 handles a
 * click inside it, any other value starts a connection. Made with the activity alone, it listens
 * to the location carousel: the location that comes to the centre is stored as last_location (the
 * next connect and the quick tile use it) and its name is shown in the tooltip.
 */
public final class MainClickListener implements View.OnClickListener, DiscreteScrollView.OnItemChangedListener {
    public final int action;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity) {
        this(activity, -1);
    }

    @Override
    public final void onCurrentItemChanged(RecyclerView.ViewHolder holder, int position) {
        MainActivity mainActivity = this.activity;
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
        edit.putString("last_location", (String) mainActivity.countries.get(position));
        edit.apply();
        // The old tooltip's animation stops (the default case) before the new tooltip shows (case 4).
        Handler handler = mainActivity.animationHandler;
        handler.post(new ActivityTask(mainActivity, 16));
        handler.post(new ActivityTask(mainActivity, 4));
    }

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
                    RatingHelper.markRated(edit);
                    RatingHelper.openRating(mainActivity);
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
