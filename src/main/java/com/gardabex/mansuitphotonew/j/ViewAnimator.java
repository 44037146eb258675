/*
 * Plays the slide_up or slide_down animation on a view, loading a fresh animation from the stored
 * context on every call; only the movement runs, so the view's visibility is left to the caller.
 */
package com.gardabex.mansuitphotonew.j;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.gardabex.mansuitphotonew.R;

/**
 * Slides the editor's menus in and out.
 */
public class ViewAnimator {
    private final Context context;

    public ViewAnimator(Context context) {
        this.context = context;
    }

    public void animateShow(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
    }

    public void animateHide(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
    }
}
