/*
 * Lists installed apps holding the INTERNET permission so the user can tick which ones go into the
 * "split_tunnel_apps" preference set. onCreate sets up the toolbar and PackageManager, then starts
 * a background thread running an AppLoadTask built from this activity. loadApps fills the shared
 * apps list and pre-ticks packages already stored under that key. When the user leaves via back or
 * the up arrow, the ticked package names replace the stored set and the result is RESULT_OK.
 */
package free.vpn.unblock.proxy.unlimited.justvpn

import androidx.core.content.ContextCompat

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.edit

import ads2.AppLoadTask
import ads2.CheckHolder
import ads2.LabelComparator

import listeners.SearchQueryListener

import ui.AppSelectorBinding

import adapters.AppListAdapter

import java.util.ArrayList
import java.util.Collections

class AppSelectorActivity : AppCompatActivity() {

    lateinit var binding: AppSelectorBinding
    lateinit var pm: PackageManager
    /**
     * Shared between loadApps, which appends to it, and onBackPressed, which reads each entry's
     * checked flag; if it is still empty on leaving, an empty set is saved.
     */
    val apps = ArrayList<CheckHolder>()
    val tag = "AppSelectorActivity"
    var adapter: AppListAdapter? = null
    var loadThread: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Makes the window install its decor before the activity is set up
        window.decorView
        super.onCreate(savedInstanceState)
        binding = AppSelectorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Assigned before the load thread starts, so this lateinit field is set for anything that
        // thread does.
        pm = getPackageManager()

        loadThread = Thread(AppLoadTask(this))
        loadThread?.start()
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.app_selector, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        loadThread?.interrupt()
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val searchItem = menu?.findItem(R.id.action_search)
        val searchView = searchItem?.actionView as SearchView
        searchView.setOnQueryTextListener(SearchQueryListener(this))
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onBackPressed() {
        val checked = ArrayList<CheckHolder>()
        for (a in apps) {
            if (a.checked) {
                checked.add(a)
            }
        }
        // Turning the names into a Set drops duplicate package names, and putStringSet replaces
        // the whole stored set rather than merging with it.
        val saveApps: Set<String> = checked.map { it.packageName }.toSet()
        PreferenceManager.getDefaultSharedPreferences(this)
            .edit { putStringSet("split_tunnel_apps", saveApps) }
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun loadApps() {
        // The system framework ("android") and this app itself are never listed
        val aid = pm.getApplicationInfo("android", PackageManager.GET_META_DATA).uid
        val selectedApps = PreferenceManager.getDefaultSharedPreferences(this)
            .getStringSet("split_tunnel_apps", setOf())
        val packageInfo = pm.getInstalledApplications(0)

        for (item in packageInfo) {
            // The uid test excludes every package that shares the framework's uid, not only the
            // package named android.
            if (pm.checkPermission(Manifest.permission.INTERNET, item.packageName)
                == PackageManager.PERMISSION_GRANTED
                && item.uid != aid && item.packageName !=
                "free.vpn.unblock.proxy.unlimited.justvpn"
            ) {
                val w = CheckHolder()
                var label: String
                try {
                    val info = pm
                        .getApplicationInfo(item.packageName, 0)
                    label = pm.getApplicationLabel(info).toString()
                } catch (e: NameNotFoundException) {
                    label = "Unknown"
                }
                w.label = label
                w.packageName = item.packageName
                try {
                    w.icon = pm.getApplicationIcon(w.packageName)
                } catch (e: NameNotFoundException) {
                    w.icon = ContextCompat.getDrawable(this, R.drawable.ic_launcher)!!
                }
                // A null stored set leaves every entry unchecked.
                w.checked = selectedApps != null && selectedApps.contains(w.packageName)
                apps.add(w)
            }
        }
        val comparator = LabelComparator()
        // Orders the list with LabelComparator; a list of zero or one entry is left as it is.
        if (apps.size > 1) {
            Collections.sort(apps, comparator)
        }
    }
}
