/*
 * Binds a list of drawable resource ids to image cells and passes taps to the listener given at
 * construction, leaving it to the caller to decide what a position means. The click listener is
 * set once per created holder rather than on each bind, and it reads the holder's current position
 * when clicked.
 */
package com.gardabex.mansuitphotonew.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardabex.mansuitphotonew.R;

import java.util.ArrayList;

/**
 * The bundled background pictures, one cell each; a tap reports the cell's position.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Integer> imageIds;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BackgroundAdapter(Context context, ArrayList<Integer> imageIds, OnItemClickListener listener) {
        this.context = context;
        this.imageIds = imageIds;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view to itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_background, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since the holder may have been rebound to another position
                // after it was created.
                int position = holder.getAdapterPosition();
                // NO_POSITION means the item was removed or the data is being changed; such a tap
                // is dropped rather than reporting an invalid index.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(imageIds.get(position));
    }

    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of item_background must itself be an ImageView, or this cast throws.
            imageView = (ImageView) itemView;
        }
    }
}
