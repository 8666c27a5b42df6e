/*
 * Binds a list of drawable resource ids to item_icon cells. Each bind shows the drawable, stores
 * its id as the cell's tag and gives the cell the one shared click listener, so that listener
 * learns which icon was tapped by reading the tag. Cells get the listener only when they are
 * bound, so it should be set before the list is shown.
 */
package valmenix.selfie.photo.apps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import valmenix.selfie.photo.apps.R;

import java.util.List;

/**
 * Shows each drawable id of the list in a square cell; a tapped cell carries its drawable id as
 * its Integer tag.
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolder> {

    private final LayoutInflater inflater;
    private final List<Integer> iconIds;
    private View.OnClickListener onClickListener;
    /**
     * Only stored here, through the chaining setter; none of the adapter's own methods read it.
     */
    boolean landScape;

    public IconAdapter(Context context, List<Integer> iconIds) {
        this.inflater = LayoutInflater.from(context);
        this.iconIds = iconIds;
    }

    public IconAdapter setLandScape(boolean landScape) {
        this.landScape = landScape;
        return this;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(inflater.inflate(R.layout.item_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        int iconId = iconIds.get(position);
        holder.ivIcon.setImageResource(iconId);
        // The id is boxed to an Integer tag, which the click listener casts back to find the
        // chosen drawable.
        holder.itemView.setTag(iconId);
        // Set on every bind, so a recycled cell always carries the current listener and its new
        // tag.
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return iconIds.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;

        IconHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
        }
    }
}
