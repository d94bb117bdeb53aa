/*
 * A PreferenceActivity that hands content views, menu inflation, titles and lifecycle events to an
 * AppCompatDelegate so a Toolbar can serve as its action bar. onCreate inflates the layout,
 * requires both the list view and the toolbar, builds the binding, loads the preference XML and
 * attaches listeners to three keyed preferences. The split-tunnel summary comes from the
 * ListPreference's mode and the number of app names stored under "split_tunnel_apps". It is set
 * once at creation and again whenever a result comes back OK. binding and tunnelPref are assigned
 * only in onCreate, so anything that reads them must run after it.
 */
package free.vpn.unblock.proxy.unlimited.justvpn

import com.google.android.material.snackbar.Snackbar
import androidx.appcompat.app.AppCompatDelegate
import views.SettingsBinding
import ads2.PreferenceClickListener
import ads2.TunnelPreferenceListener

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceManager
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView

import bindings.ViewBindings

import androidx.appcompat.widget.Toolbar

import com.google.firebase.analytics.FirebaseAnalytics

class SettingsActivity : PreferenceActivity() {
    /**
     * Stays null until the first getDelegate call; every forwarding override below goes through
     * that accessor, never this field.
     */
    private var delegate: AppCompatDelegate? = null

    override fun addContentView(view: View, params: ViewGroup.LayoutParams) {
        getDelegate().addContentView(view, params)
    }

    // Created lazily so the preference screen can host a toolbar action bar.
    fun getDelegate(): AppCompatDelegate {
        if (this.delegate == null) {
            delegate = AppCompatDelegate.create(this, null)
        }

        return delegate!!
    }

    override fun setContentView(view: View) {
        getDelegate().setContentView(view)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        getDelegate().setContentView(view, params)
    }

    /**
     * Reads the mode from the activity passed in, not from this one, and needs tunnelPref, so it
     * fails if called before onCreate has assigned it.
     */
    fun refreshSummary(activity: SettingsActivity) {
        val tunnelMode = activity.tunnelPref.getValue()
        activity.updateSummary(tunnelMode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode is never checked; any result other than OK, such as a cancel, leaves the
        // summary alone and shows no message.
        if (resultCode != Activity.RESULT_OK) return
        refreshSummary(this)
        Snackbar.make(
            binding.root as LinearLayout,
            "Saved! Will be applied for next connection!",
            0,
        ).show()
    }

    /**
     * A missing or null set counts as 0 apps. For example, mode "include" with 3 stored apps gives
     * "Currently tunneling 3 App(s)", and mode "exclude" gives "Tunneling all but 3 App(s)". Any
     * other value falls to "all Apps".
     */
    fun updateSummary(tunnelMode: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val selectedApps = prefs.getStringSet("split_tunnel_apps", emptySet())
        val apps2 = selectedApps?.size ?: 0
        if (tunnelMode.equals("exclude")) {
            tunnelPref.setSummary("Tunneling all but " + apps2 + " App(s)")
        } else if (tunnelMode.equals("include")) {
            tunnelPref.setSummary("Currently tunneling " + apps2 + " App(s)")
        } else {
            tunnelPref.setSummary("Currently tunneling all Apps")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        getWindow().getDecorView()
        // installViewFactory and the delegate's onCreate must come before super.onCreate so that
        // AppCompat can take over view inflation for this activity.
        getDelegate().installViewFactory()
        getDelegate().onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        val view: View =
            getLayoutInflater().inflate(
                R.layout.settings_activity, null, false
            )
        var id: Int
        // PreferenceActivity needs a ListView with id android.R.id.list. If it is missing, id
        // names the list; if only the toolbar is missing, id names the toolbar. Both cases fall
        // through to the throw, and only the full path returns early.
        if (ViewBindings.findChildViewById<ListView>(view, android.R.id.list) != null) {
            val root = view as LinearLayout
            val toolbarView = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            if (toolbarView != null) {
                val viewBinding = SettingsBinding()
                viewBinding.root = root
                viewBinding.toolbar = toolbarView
                binding = viewBinding
                setContentView(root)
                getDelegate().setSupportActionBar(binding.toolbar as Toolbar)
                getDelegate().supportActionBar?.setDisplayHomeAsUpEnabled(true)
                getDelegate().supportActionBar?.setHomeButtonEnabled(true)
                // Preferences load only after the content view with its list is set.
                addPreferencesFromResource(R.xml.preferences)
                FirebaseAnalytics.getInstance(this)
                val appVerClick =
                    findPreference(
                        SettingsActivity.PREF_KEY_APP_VERSION
                    ) as Preference
                appVerClick.setOnPreferenceClickListener(PreferenceClickListener(this, 0))
                val manageSubsClick =
                    findPreference(
                        SettingsActivity.PREF_KEY_MANAGE_SUBSCRIPTION
                    ) as Preference
                manageSubsClick.setOnPreferenceClickListener(PreferenceClickListener(this, 1))
                tunnelPref = findPreference(
                    SettingsActivity.PREF_KEY_SPLIT_MODE
                ) as ListPreference
                tunnelPref.setOnPreferenceChangeListener(TunnelPreferenceListener(this))
                // Sets the first summary from the stored value; later changes go through
                // TunnelPreferenceListener.
                refreshSummary(this)
                return
            }
            id = R.id.toolbar
        } else {
            id = android.R.id.list
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.getResources().getResourceName(id)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The delegate is torn down after the platform's own destroy.
        getDelegate().onDestroy()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        if (item.getItemId() == 16908332) {
            onBackPressed()
            return true
        }
        return super.onMenuItemSelected(featureId, item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        getDelegate().onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        super.onPostResume()
        getDelegate().onPostResume()
    }

    override fun onStop() {
        super.onStop()
        getDelegate().onStop()
    }

    override fun onTitleChanged(title: CharSequence, color: Int) {
        super.onTitleChanged(title, color)
        // Mirrors the title onto the delegate so the toolbar action bar shows it.
        getDelegate().setTitle(title)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        getDelegate().onConfigurationChanged(newConfig)
    }

    override fun setContentView(layoutResID: Int) {
        getDelegate().setContentView(layoutResID)
    }

    // The inflater is created once, using the action bar's context when there is one.
    override fun getMenuInflater(): MenuInflater {
        return getDelegate().getMenuInflater()
    }

    override fun invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu()
    }

    @JvmField val pendingApps = ArrayList<String>()
    lateinit var binding: SettingsBinding

    @JvmField val delayMillis = 3500L

    lateinit var tunnelPref: ListPreference

    @JvmField val maxPollIterations = 5

    companion object {
        const val REQUEST_CODE = 0
        /**
         * These keys must match the keys in the preference XML, or the lookups in onCreate throw.
         */
        internal const val PREF_KEY_APP_VERSION = "app_version"
        internal const val PREF_KEY_MANAGE_SUBSCRIPTION = "manage_subscription"
        internal const val PREF_KEY_SPLIT_MODE = "split_tunnel_mode"
    }
}
