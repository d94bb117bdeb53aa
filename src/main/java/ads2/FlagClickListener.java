package ads2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on a flag scrolls the carousel to it, which makes it the chosen location.
 */
public final class FlagClickListener implements View.OnClickListener {
    public final FlagListAdapter adapter;
    public final FlagViewHolder holder;

    public FlagClickListener(FlagListAdapter adapter, FlagViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int position = this.holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            this.adapter.recyclerView.smoothScrollToPosition(position);
        }
    }
}
