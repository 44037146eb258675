/*
 * Shows each path as a centre-cropped thumbnail loaded by Picasso, and on a tap uses
 * AppState.forBackground to decide where the picture goes. In background mode it stores the path
 * under the camera_file preference, sets the background type, clears the flag so later taps crop
 * again, and finishes both album screens through their static handles. Otherwise it starts
 * CropImageActivity with the path in the selected_image extra. A null list shows no cells.
 */
package com.gardabex.mansuitphotonew.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.activities.AlbumsActivity;
import com.gardabex.mansuitphotonew.activities.AlbumsImagesActivity;
import com.gardabex.mansuitphotonew.activities.CropImageActivity;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.utils.PreferenceUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures of one album. A tap sends the picture to CropImageActivity; while forBackground
 * is set (MainActivity's background dialog opened the albums) it becomes MainActivity's
 * background instead and the album screens close.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<String> imagePaths;

    public ImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String path = imagePaths.get(position);
        Picasso.with(context).load(new File(path)).fit().centerCrop().into(holder.imageView);
        // The listener is set on every bind so it captures the path of the cell's current
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.forBackground) {
                    // MainActivity's onResume shows the stored picture as its background.
                    PreferenceUtils.putString(context, "camera_file", path);
                    AppState.backgroundType = AppState.BackgroundType.CAMETA;
                    AppState.forBackground = false;
                    // Each handle is checked for null before finish, so a screen that is not open
                    // is skipped.
                    if (AlbumsImagesActivity.instance != null)
                        AlbumsImagesActivity.instance.finish();
                    if (AlbumsActivity.getInstance() != null)
                        AlbumsActivity.getInstance().finish();
                } else {
                    Intent intent = new Intent(context, CropImageActivity.class);
                    intent.putExtra("selected_image", path);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return imagePaths == null ? 0 : imagePaths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of item_album_image must be an ImageView, or this cast throws.
            imageView = (ImageView) itemView;
        }
    }
}
