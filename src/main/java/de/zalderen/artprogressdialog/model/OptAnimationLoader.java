package de.zalderen.artprogressdialog.model;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the anim resources (modal_in, modal_out) that the dialogs start when they open and close.
 * The dialogs cast the result to AnimationSet, so those resources have a set as their root.
 */
public class OptAnimationLoader {

    /**
     * Returns the inflated animation, or null when the resource does not exist.
     */
    public static Animation loadAnimation(Context context, int id) {
        try {
            return AnimationUtils.loadAnimation(context, id);
        } catch (Resources.NotFoundException ex) {
            return null;
        }
    }
}
