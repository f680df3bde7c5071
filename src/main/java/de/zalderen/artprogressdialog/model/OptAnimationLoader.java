package de.zalderen.artprogressdialog.model;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the anim resources (modal_in, modal_out) that the dialogs start when they open and close.
 * The dialogs cast the result to AnimationSet, so those resources have a set as their root.
 */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
