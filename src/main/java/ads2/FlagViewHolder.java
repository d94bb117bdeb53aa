package ads2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One carousel entry: the location code it shows and its image.
 */
public final class FlagViewHolder extends RecyclerView.ViewHolder {
    public String flag;
    public ImageView flagImage;

    public FlagViewHolder(View itemView) {
        super(itemView);
    }
}
