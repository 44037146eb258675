package com.gardabex.mansuitphotonew.fragments;

import androidx.fragment.app.Fragment;

/**
 * The device's pictures grouped by folder. (Plainest compiling form; finished under the gallery
 * issue.)
 */
public class AlbumFragment extends Fragment {

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }
}
