/*
 * Binds a list of picture files to grid cells, loading each one centre-cropped through Glide into
 * the cell's iv_photo view, and forwards taps to the listener with the cell's adapter position.
 * The list is kept by reference, not copied, so the owner must call the notify methods after
 * changing it.
 */
package com.gardabex.mansuitphotonew.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardabex.mansuitphotonew.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The favourite pictures, one grid cell each; a tap reports the cell's position.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<File> imageFiles;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public PhotoAdapter(Context context, ArrayList<File> imageFiles, OnItemClickListener listener) {
        this.context = context;
        this.imageFiles = imageFiles;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(context).load(imageFiles.get(position)).centerCrop().into(holder.photoView);
        // Set again on each bind; the position is read only when the cell is tapped, so it follows
        // any rebinding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on every call, so removals show only once the adapter has been
        // notified.
        return imageFiles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not search the view tree again.
            photoView = itemView.findViewById(R.id.iv_photo);
        }
    }
}
