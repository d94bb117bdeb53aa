/*
 * Handles changes to the tunnel preference in SettingsActivity. Any value other than "all" opens
 * AppSelectorActivity for a result, and adds "clear" when the value differs from the current one.
 * The summary is updated in every case. Returning true lets the new value be stored.
 */
package ads2

import android.content.Intent
import android.preference.Preference
import free.vpn.unblock.proxy.unlimited.justvpn.AppSelectorActivity
import free.vpn.unblock.proxy.unlimited.justvpn.SettingsActivity

class TunnelPreferenceListener(val activity: SettingsActivity) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, o: Any?): Boolean{
        // This still holds the previous value, because the listener runs before the new value is
        // saved.
        val oldVal = activity.tunnelPref!!.value
        if (o == "all") {
        } else {
            val intent = Intent(activity, AppSelectorActivity::class.java)
            if (oldVal != o) intent.putExtra("clear", true)
            activity.startActivityForResult(intent, 0)
        }
        activity.updateSummary(o as String)
        return true
    }
}
