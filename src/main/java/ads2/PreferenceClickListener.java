package ads2;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import free.vpn.unblock.proxy.unlimited.justvpn.DebugActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.SettingsActivity;

import java.util.ArrayList;

/**
 * Action 0 counts taps toward the debug screen; any other value opens the Play subscriptions page.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int action;
    public final SettingsActivity activity;

    public PreferenceClickListener(SettingsActivity settingsActivity, int position) {
        this.action = position;
        this.activity = settingsActivity;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        int selectedAction = this.action;
        SettingsActivity settingsActivity = this.activity;
        switch (selectedAction) {
            case 0:
                // Enough clicks within the time window open the debug screen
                ArrayList arrayList = settingsActivity.pendingApps;
                // Newest time goes first and the list is trimmed to retryLimit entries, so it
                // holds only the latest taps.
                arrayList.add(0, Long.valueOf(System.currentTimeMillis()));
                if (arrayList.size() > settingsActivity.maxPollIterations) {
                    arrayList.remove(arrayList.size() - 1);
                }
                // Opens only when the newest and oldest kept taps are less than delayMillis apart;
                // e.g. a limit of 5 and 2000 ms need five taps within two seconds.
                if (arrayList.size() == settingsActivity.maxPollIterations && ((Number) arrayList.get(0)).longValue() - ((Number) arrayList.get(arrayList.size() - 1)).longValue() < settingsActivity.delayMillis) {
                    settingsActivity.startActivity(new Intent(settingsActivity, DebugActivity.class));
                    break;
                }
                break;
            default:
                Intent intent = new Intent();
                intent.setFlags(268435456);
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                settingsActivity.startActivity(intent);
                break;
        }
        return true;
    }
}
