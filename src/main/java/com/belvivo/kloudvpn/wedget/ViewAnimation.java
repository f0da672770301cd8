/*
 * Static helpers that animate a view through its ViewPropertyAnimator over 200 ms. init hides a
 * view at its resting offset, showIn slides it up while fading in, and showOut slides it down and
 * fades it out before setting it GONE.
 */
package com.belvivo.kloudvpn.wedget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows and hides the floating menu's entries, and turns the button that opens it.
 */
public class ViewAnimation {

    private static final long DURATION = 200;

    /**
     * Returns its argument so a caller can store the new state in the same expression: true turns
     * the view to 135 degrees, false turns it back to 0.
     */
    public static boolean rotateFab(View v, boolean rotate) {
        v.animate().setDuration(DURATION).rotation(rotate ? 135f : 0f);
        return rotate;
    }

    public static void showIn(View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        v.setTranslationY(v.getHeight());
        // setListener(null) removes the listener that showOut left on the view's animator;
        // otherwise its onAnimationEnd would set the view GONE again after it is shown.
        v.animate().setDuration(DURATION).translationY(0).alpha(1f).setListener(null);
    }

    public static void showOut(View v) {
        v.animate().setDuration(DURATION).translationY(v.getHeight()).alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Visibility changes at once, with no animation, so a later showIn starts from the hidden
     * position.
     */
    public static void init(View v) {
        v.setVisibility(View.GONE);
        v.setTranslationY(v.getHeight());
        v.setAlpha(0f);
    }
}
