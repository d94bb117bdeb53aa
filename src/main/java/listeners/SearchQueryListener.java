package listeners;

import androidx.appcompat.widget.SearchView;

import adapters.AppListAdapter;

import free.vpn.unblock.proxy.unlimited.justvpn.AppSelectorActivity;

/**
 * Filters the app selector's list by the text typed in the toolbar's search view.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final AppSelectorActivity activity;

    public SearchQueryListener(AppSelectorActivity appSelectorActivity) {
        this.activity = appSelectorActivity;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextChange(String newText) {
        // The adapter is null until the apps are loaded.
        AppListAdapter adapter = this.activity.getAdapter();
        if (adapter != null) {
            adapter.filter(newText);
        }
        return true;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextSubmit(String query) {
        onQueryTextChange(query);
        return false;
    }
}
