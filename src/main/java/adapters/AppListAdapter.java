package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads2.CheckHolder;

import app.chip.CheckedChangeRelay;

import free.vpn.unblock.proxy.unlimited.justvpn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the app selector: icon, label and tick. A search shows only the matching apps; hidden
 * apps keep their ticks, because the rows share the selector's holders.
 */
public final class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    public final List<CheckHolder> apps;
    public final ArrayList<CheckHolder> shown;

    public AppListAdapter(List<CheckHolder> list) {
        this.apps = list;
        this.shown = new ArrayList<>(list);
    }

    /** Keeps the apps whose label contains the query, ignoring case; an empty query keeps all. */
    public final void filter(String query) {
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        this.shown.clear();
        for (CheckHolder holder : this.apps) {
            if (needle.isEmpty() || holder.label.toLowerCase(Locale.ROOT).contains(needle)) {
                this.shown.add(holder);
            }
        }
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.shown.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(AppViewHolder viewHolder, int position) {
        CheckHolder holder = this.shown.get(position);
        viewHolder.icon.setImageDrawable(holder.icon);
        viewHolder.label.setText(holder.label);
        // A recycled row still carries the listener of its former app: drop it before setting the
        // tick, or that app would be changed too.
        viewHolder.check.setOnCheckedChangeListener(null);
        viewHolder.check.setChecked(holder.checked);
        viewHolder.check.setOnCheckedChangeListener(new CheckedChangeRelay(1, holder));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
        return new AppViewHolder(view);
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView label;
        public final CheckBox check;

        public AppViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.app_icon);
            this.label = (TextView) view.findViewById(R.id.app_label);
            this.check = (CheckBox) view.findViewById(R.id.app_check);
            view.setOnClickListener(this);
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            // A tap anywhere on the row toggles the tick.
            this.check.toggle();
        }
    }
}
