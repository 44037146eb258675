/*
 * Queries MediaStore for each external image's folder name and file path, newest added first, and
 * groups the paths by folder in a LinkedHashMap so folders appear in the order of their newest
 * picture. Names and path lists are kept as two parallel lists, where index i of one matches index
 * i of the other, and the inner adapter reads both when binding. The query runs in onCreateView on
 * the calling thread, so it runs again, after both lists are cleared, each time the view is
 * recreated.
 */
package com.gardabex.mansuitphotonew.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.activities.AlbumsImagesActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device's pictures grouped by folder, newest first; a tap opens AlbumsImagesActivity with
 * the folder's name and the paths of its pictures.
 */
public class AlbumFragment extends Fragment {
    /**
     * Parallel to albumImages: the same position gives a folder's name and holds its paths.
     */
    private final ArrayList<String> albumNames = new ArrayList<>();
    private final ArrayList<ArrayList<String>> albumImages = new ArrayList<>();

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        loadAlbums();
        RecyclerView albumsView = view.findViewById(R.id.rcv_albums);
        albumsView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        albumsView.setAdapter(new AlbumAdapter());
        return view;
    }

    private void loadAlbums() {
        albumNames.clear();
        albumImages.clear();
        LinkedHashMap<String, ArrayList<String>> albums = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor, as when the provider is unavailable, leaves both lists empty and the grid
        // blank.
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            // Rows Camera/a, Screenshots/b, Camera/c give Camera [a, c] then Screenshots [b];
            // Camera stays first because its newest picture came first.
            if (!albums.containsKey(name))
                albums.put(name, new ArrayList<String>());
            albums.get(name).add(path);
        }
        cursor.close();
        // keySet and values iterate in the same insertion order, which keeps the two lists
        // aligned.
        albumNames.addAll(albums.keySet());
        albumImages.addAll(albums.values());
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final String name = albumNames.get(position);
            final ArrayList<String> images = albumImages.get(position);
            holder.nameText.setText(name);
            holder.countText.setText(String.valueOf(images.size()));
            // Every list has at least one path, because a folder entry is only made for a row
            // whose path is then added, so index 0 exists and is the folder's newest picture.
            Picasso.with(getContext()).load(new File(images.get(0))).fit().centerCrop().into(holder.coverImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AlbumsImagesActivity.class);
                    intent.putExtra("album_name", name);
                    // The folder's paths go along as the image_list extra in the same newest-first
                    // order.
                    intent.putStringArrayListExtra("image_list", images);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albumNames.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView coverImage;
            final TextView nameText;
            final TextView countText;

            ViewHolder(View itemView) {
                super(itemView);
                coverImage = itemView.findViewById(R.id.iv_album);
                nameText = itemView.findViewById(R.id.tv_album_name);
                countText = itemView.findViewById(R.id.tv_album_count);
            }
        }
    }
}
