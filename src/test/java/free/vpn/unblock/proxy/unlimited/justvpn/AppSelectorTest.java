/*
 * Robolectric tests of the app picker screen. Each test installs fake packages into the shadow
 * package manager and opens AppSelectorActivity. It then waits for the activity's load thread and
 * the main looper, and reads the rows the list drew as their label plus "+" when ticked. Ticks
 * start from the "split_tunnel_apps" string set in the default shared preferences, and going back
 * writes the new set there.
 */
package free.vpn.unblock.proxy.unlimited.justvpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSelectorTest {
    /**
     * The same default preferences the activity uses; tests seed and read "split_tunnel_apps"
     * through it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    /**
     * With internet true the package requests INTERNET and has it marked granted; the test that
     * installs an app without it expects that app to be left out of the list.
     */
    private void install(String pkg, String label, int uid, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        // A non-localized label needs no resources; the row text is compared against it.
        info.applicationInfo.nonLocalizedLabel = label;
        if (internet) {
            info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
            info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(pm).installPackage(info);
    }

    @Before
    public void installApps() {
        // Uid 1000 and the "android" package must never show up as a row, as every expected list
        // shows.
        install("android", "Android System", 1000, true);
        install("com.example.maps", "Maps", 10001, true);
        install("com.example.zoo", "Zoo", 10002, true);
        // The label is lower case, yet the expected rows put "alpha" before "Maps", so the list
        // sorts without regard to case.
        install("com.example.alpha", "alpha", 10003, true);
    }

    /**
     * Setup runs the activity through create, start and resume. The join waits at most 10 s for
     * the app list to load, and the idle runs the list updates it posted so rows exist.
     */
    private AppSelectorActivity open() throws InterruptedException {
        AppSelectorActivity a = Robolectric.buildActivity(AppSelectorActivity.class).setup().get();
        a.getLoadThread().join(10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    /**
     * Only attached children are read, so the rows are the ones the list has laid out.
     */
    private static List<String> rows(AppSelectorActivity a) {
        RecyclerView list = a.binding.appList;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.app_label);
            CheckBox check = list.getChildAt(i).findViewById(R.id.app_check);
            rows.add(label.getText() + (check.isChecked() ? "+" : ""));
        }
        return rows;
    }

    @Test
    public void listsAppsSortedAndSavesTicksOnBack() throws Exception {
        prefs.edit().putStringSet("split_tunnel_apps", new HashSet<>(Collections.singletonList("com.example.zoo"))).commit();
        AppSelectorActivity a = open();
        assertEquals(Arrays.asList("alpha", "Maps", "Zoo+"), rows(a));
        // Child 1 is "Maps"; ticking it and going back must store Maps together with the Zoo
        // already ticked, and report RESULT_OK.
        a.binding.appList.getChildAt(1).performClick();
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new HashSet<>(Arrays.asList("com.example.maps", "com.example.zoo")),
                prefs.getStringSet("split_tunnel_apps", null));
    }

    @Test
    public void leavesOutSystemThisAppAndAppsWithoutInternet() throws Exception {
        // This app shares uid 1000 with "android" and must be left out for that alone, while
        // "Offline" has no INTERNET grant.
        install("com.example.shared", "Shares the system uid", 1000, true);
        install("com.example.offline", "Offline", 10004, false);
        // The app under test itself holds INTERNET, so its missing row comes from it being this
        // app, not from a lacking permission.
        assertEquals("this app holds INTERNET", PackageManager.PERMISSION_GRANTED,
                pm.checkPermission(Manifest.permission.INTERNET, RuntimeEnvironment.getApplication().getPackageName()));
        assertEquals(Arrays.asList("alpha", "Maps", "Zoo"), rows(open()));
    }

    @Test
    public void searchFiltersRowsAndKeepsHiddenTicks() throws Exception {
        AppSelectorActivity a = open();
        a.binding.appList.getChildAt(0).performClick();
        MenuItem search = a.binding.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(" MA", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Collections.singletonList("Maps"), rows(a));
        // In the filtered list child 0 is Maps. The "alpha" tick made before filtering is kept
        // although its row is hidden.
        a.binding.appList.getChildAt(0).performClick();
        a.onBackPressed();
        assertEquals(new HashSet<>(Arrays.asList("com.example.alpha", "com.example.maps")),
                prefs.getStringSet("split_tunnel_apps", null));
    }
}
