package com.pridelix.wscommontv.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Plays the page transitions on the activity's content: fading it in when a page is entered
 * (startActivity, with the intent that opened the page) and out when it is left (start). While an
 * animation runs, the host's keys are held back; when it ends the transition's onAnimFinish runs.
 */
public class AnimHelper {
    /** Type 2 (the detail pages) plays longer than type 1. */
    private final long duration;

    AnimHelper(int type) {
        duration = type == 2 ? 400 : 300;
    }

    public void startActivity(Activity activity, Intent intent, Transition transition) {
        play(activity, 0f, 1f, transition);
    }

    public void start(Activity activity, Transition transition) {
        play(activity, 1f, 0f, transition);
    }

    private void play(final Activity activity, float from, float to, final Transition transition) {
        final View content = activity.findViewById(android.R.id.content);
        setKeyIntercept(activity, true);
        content.setAlpha(from);
        content.animate().alpha(to).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.animate().setListener(null);
                setKeyIntercept(activity, false);
                if (transition != null) {
                    transition.onAnimFinish();
                }
            }
        }).start();
    }

    private static void setKeyIntercept(Activity activity, boolean intercept) {
        if (activity instanceof AnimHost) {
            ((AnimHost) activity).setKeyIntercept(intercept);
        }
    }
}
