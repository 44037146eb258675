/*
 * Shows the favourite photos stored through DatabaseHelper as a three-column grid, with the
 * cursor's last row shown first. loadPhotos reads every image_path row and turns it into a File.
 * It then reverses the list and publishes it to AppState.imageFiles before swapping in a fresh
 * PhotoAdapter. A tap stores its position in AppState and opens FullScreenImageActivity. The
 * delete-all button belongs to the host activity's layout; after a confirmed delete it is dimmed
 * and disabled, and the empty-state layout is shown.
 */
package com.gardabex.mansuitphotonew.g;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.activities.FullScreenImageActivity;
import com.gardabex.mansuitphotonew.d.PhotoAdapter;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.database.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of favourite photos listed by DatabaseHelper. The list is rebuilt every time onResume runs, so
 * photos added elsewhere show up when this screen is reached again.
 */
public class FavouriteFragment extends Fragment implements View.OnClickListener {

    /**
     * photoFiles holds the displayed order and is the list given to the adapter and copied into
     * AppState.imageFiles; allFiles keeps only the cursor order before reversal.
     */
    private final ArrayList<File> photoFiles = new ArrayList<>();
    private final ArrayList<File> allFiles = new ArrayList<>();
    DatabaseHelper photoDatabase;
    Cursor cursor;
    String imagePath;
    /**
     * Adapter position of the last tapped photo, copied to AppState.currentImagePosition by
     * openFullScreen.
     */
    public int selectedPosition;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;
    private RelativeLayout photosLayout;
    private LinearLayout noPhotosLayout;
    ImageView deleteAllButton;

    private void loadPhotos() {
        // All three lists are cleared first, so repeated onResume calls do not pile up duplicate
        // entries.
        allFiles.clear();
        photoFiles.clear();
        AppState.imageFiles.clear();
        cursor = photoDatabase.getAllImages();

        // When the table is empty, the delete button is dimmed to half alpha and disabled, and the
        // empty-state layout replaces the grid.
        if (cursor.getCount() == 0) {
            deleteAllButton.setAlpha(0.5f);
            deleteAllButton.setEnabled(false);
            photosLayout.setVisibility(View.GONE);
            noPhotosLayout.setVisibility(View.VISIBLE);
        } else {
            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndex gives -1 when no image_path column exists, so this name has
                    // to match the database's column.
                    imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                    File currentFile = new File(imagePath).getAbsoluteFile();
                    // A missing file is recreated empty at its path; if that throws, the trace is
                    // printed and the File is still added.
                    if (!currentFile.exists()) {
                        try {
                            currentFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    allFiles.add(currentFile);
                } while (cursor.moveToNext());
                deleteAllButton.setAlpha(1f);
                deleteAllButton.setEnabled(true);
                photosLayout.setVisibility(View.VISIBLE);
                noPhotosLayout.setVisibility(View.GONE);
            }
        }
        cursor.close();
        // Reverse the stored order
        for (int i = allFiles.size() - 1; i >= 0; i--) {
            // For cursor rows A, B, C, photoFiles ends as C, B, A, which is the order the grid
            // shows.
            photoFiles.add(allFiles.get(i));
        }

        // AppState.imageFiles gets the same order as the adapter, so a tapped position picks the
        // same file in both lists.
        AppState.cachedImageFiles.clear();
        AppState.imageFiles.addAll(photoFiles);

        // A new adapter is built on every load and replaces the one set in onCreateView.
        photoAdapter = new PhotoAdapter(getActivity(), photoFiles, new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                openFullScreen();
            }
        });
        recyclerView.setAdapter(photoAdapter);
    }


    /**
     * The screen name and tapped position go into AppState before the activity starts;
     * overridePendingTransition right after startActivity applies the slide animations.
     */
    private void openFullScreen() {
        Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
        AppState.currentScreen = "FavouriteFragment";
        AppState.currentImagePosition = selectedPosition;
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public static FavouriteFragment newInstance() {
        Bundle args = new Bundle();
        FavouriteFragment fragment = new FavouriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.gc();
        Runtime.getRuntime().gc();
        View mainView = inflater.inflate(R.layout.fragment_favourite, container, false);

        // loadPhotos uses this helper and the views found here, so it depends on onCreateView
        // having run first.
        photoDatabase = new DatabaseHelper(getActivity());
        recyclerView = mainView.findViewById(R.id.rcv_images);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        photosLayout = mainView.findViewById(R.id.rl_my_photos);
        noPhotosLayout = mainView.findViewById(R.id.ll_no_photos);

        recyclerView.setLayoutManager(gridLayoutManager);
        // photoAdapter is still null here on first creation. It is set once loadPhotos runs from
        // onResume.
        recyclerView.setAdapter(photoAdapter);

        // The delete-all button is looked up through getActivity(), not mainView, and this fragment replaces
        // its click listener.
        deleteAllButton = getActivity().findViewById(R.id.iv_all_delete);
        // The host layout must contain iv_all_delete, because the lookup result is used without a
        // null check.
        deleteAllButton.setOnClickListener(this);


        AppState.currentScreen = "FavouriteFragment";
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppState.currentScreen = "FavouriteFragment";
        loadPhotos();
    }

    @Override
    public void onClick(View v) {
        // Only the delete-all button is handled, and only after the user confirms.
        if (v.getId() == R.id.iv_all_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
            builder.setMessage("Are you sure want to delete all Favourite photos ?");
            builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows are deleted and then recounted, and only a count of zero switches
                        // to the empty state. The lists and adapter keep their entries until the
                        // next loadPhotos, but by then the grid is hidden.
                        photoDatabase.deleteAllImages();
                        if (photoDatabase.getImageCount() == 0) {
                            deleteAllButton.setAlpha(0.5f);
                            deleteAllButton.setEnabled(false);
                            photosLayout.setVisibility(View.GONE);
                            noPhotosLayout.setVisibility(View.VISIBLE);
                        }
                        dialog.cancel();
                    }
                }
            );
            builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
            );
            builder.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
