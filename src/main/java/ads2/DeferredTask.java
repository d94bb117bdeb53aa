package ads2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.LinearLayout;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import locations.Locations;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Action 0 fills a layout on the UI thread; any other value refreshes the cached server countries.
 * Constructor arguments are cast according to the action, so callers must pass the matching types.
 */
public final class DeferredTask implements Function0 {
    public final int action;
    public final Context context;
    public final Serializable serializable;
    public final Object first;
    public final Object second;

    public DeferredTask(Context context, Serializable serializable, Object obj, Object obj2, int position) {
        this.action = position;
        this.context = context;
        this.serializable = serializable;
        this.first = obj;
        this.second = obj2;
    }

    @Override // Function0
    public final Object invoke() {
        Object obj;
        int selectedAction = this.action;
        Object obj2 = this.second;
        Object obj3 = this.first;
        Serializable serializable = this.serializable;
        Context context = this.context;
        switch (selectedAction) {
            case 0:
                MainActivity mainActivity = (MainActivity) context;
                Ref.IntRef ref = (Ref.IntRef) serializable;
                List list = (List) obj3;
                LinearLayout linearLayout = (LinearLayout) obj2;
                try {
                    // Errors from posting are swallowed; the same value is returned either way.
                    mainActivity.runOnUiThread(new FeedbackTask(ref, list, mainActivity, linearLayout));
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
            default:
                Ref.ObjectRef prefsRef = (Ref.ObjectRef) serializable;
                Ref.ObjectRef cacheRef = (Ref.ObjectRef) obj3;
                ActivityCallback activityCallback = (ActivityCallback) obj2;
                try {
                    // Collect the distinct server countries and refresh the cache when they changed
                    Set<String> set = new LinkedHashSet<>();
                    JSONArray servers = Locations.fetchServerLocations(context);
                    // length is the last index, so an empty array skips the loop entirely.
                    int length = servers.length() - 1;
                    if (length >= 0) {
                        int index = 0;
                        while (true) {
                            String string = servers.getJSONObject(index).getString("country");
                            if (!set.contains(string)) {
                                set.add(string);
                            }
                            if (index == length) {
                                break;
                            }
                            index++;
                        }
                    }
                    Set countries = CollectionsKt.toSet(set);
                    // Written before the comparison, so the cache is stored even when nothing
                    // changed.
                    SharedPreferences.Editor edit = ((SharedPreferences) prefsRef.element).edit();
                    edit.putStringSet("locations_cache", countries);
                    edit.commit();
                    // The callback runs only when the country set differs from what cacheRef held
                    // before.
                    if (!countries.equals(cacheRef.element)) {
                        activityCallback.invoke();
                    }
                    // Updated after the callback, so the callback still sees the previous set in
                    // cacheRef.
                    cacheRef.element = countries;
                    obj = Unit.INSTANCE;
                } catch (Exception e) {
                    // Any failure, such as a server without a country key, is logged, and the log
                    // call's return value is returned.
                    obj = Log.e("g", e.toString());
                }
                return obj;
        }
    }
}
