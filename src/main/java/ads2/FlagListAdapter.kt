/*
 * Shows a list of flag names as images in a RecyclerView. onCreateViewHolder inflates each row and
 * hands its card to a FlagClickListener, and onBindViewHolder turns the name at a position in
 * items into a drawable. items must be assigned before the RecyclerView asks for the count,
 * because an unset lateinit throws. recyclerView is filled in when the adapter is attached.
 */
package ads2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import free.vpn.unblock.proxy.unlimited.justvpn.R

class FlagListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var recyclerView: RecyclerView
    lateinit var items: List<String>

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FlagViewHolder
        val flag = items[position]
        // Each holder remembers the name it last showed, so rebinding it to the same entry skips
        // the resource lookup and the image reset; creation seeds a blank name so a fresh holder
        // does not count as showing anything.
        if(holder.flag == flag)
            return
        val ctx = holder.itemView.context
        // "auto" has its own image, every other entry is looked up by name
        val drawableId = if(flag == "auto") 2131755008 else ctx.resources.getIdentifier(flag, "drawable", ctx.packageName)
        holder.flagImage.setImageDrawable(ContextCompat.getDrawable(ctx, drawableId))
        holder.flag = flag

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        val view = LayoutInflater.from(ctx).inflate(
                R.layout.flag_list_entry, parent,
                false)
        val viewHolder = FlagViewHolder(view)
        viewHolder.flag = ""

        viewHolder.flagImage = view.findViewById<ImageView>(R.id.flag_image)
        val layout = view.findViewById<CardView>(R.id.flag_card)!!
        // The listener is given the holder itself rather than a position; the holder's flag field
        // is updated on every bind that changes the entry.
        layout.setOnClickListener(FlagClickListener(this, viewHolder))
        return viewHolder
    }
}
