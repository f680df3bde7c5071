/*
 * Callback run once a fade sequence's final slide-out has ended.
 */
package de.zalderen.aza_oad.view;

import android.view.animation.Animation;

public interface FadeAnimationEndListener {

    void onAnimationEnd(Animation animation);
}
