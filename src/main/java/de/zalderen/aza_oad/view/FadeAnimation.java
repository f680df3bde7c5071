/*
 * Slides one view out and another in, then slides the incoming view back out after a delay.
 * Starting from start, the outgoing view plays out, its end starts in on the incoming view, and
 * in's end starts finalOut on that same view. All three animations share this object as their
 * listener, so onAnimationEnd works out which step has finished by object identity. The optional
 * end listener is told only when finalOut ends.
 */
package de.zalderen.aza_oad.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.zalderen.aza_oad.R;

public class FadeAnimation implements Animation.AnimationListener {

    private FadeAnimationEndListener onAnimationEndListener;
    private Animation in;
    private Animation out;
    private Animation finalOut;
    private final View fadeInView;
    private final View fadeOutView;

    public FadeAnimation(View fadeIn, View fadeOut, Context context) {

        if (in == null) {
            in = AnimationUtils.loadAnimation(context, R.anim.in_from_left);
            in.setAnimationListener(this);
        }

        if (out == null) {
            out = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
            out.setAnimationListener(this);
        }

        if (finalOut == null) {
            finalOut = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
            finalOut.setAnimationListener(this);
            // The offset keeps the incoming view on screen for 6000 ms before it slides out.
            finalOut.setStartOffset(6000L);
        }

        fadeInView = fadeIn;
        fadeOutView = fadeOut;
    }

    public Animation getIn() {
        return in;
    }


    public Animation getOut() {
        return out;
    }

    public Animation getFinalOut() {
        return finalOut;
    }

    public void start() {
        if (fadeInView != null && fadeOutView != null) {
            finalOut.setStartOffset(6000L);
            // A visible outgoing view is moved out first; otherwise in starts directly, unless the
            // incoming view is already shown.
            if (fadeOutView.isShown()) {
                fadeOutView.startAnimation(out);
            } else if (!fadeInView.isShown()) {
                fadeInView.startAnimation(in);
            }
        } else if (fadeInView != null) {

            if (!fadeInView.isShown()) {
                fadeInView.startAnimation(in);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // out and finalOut use the same resource but are separate instances, so the identity
        // checks tell them apart.
        if (animation == in) {
            fadeInView.setVisibility(View.VISIBLE);
            fadeInView.startAnimation(finalOut);
        }

        if (animation == out) {
            fadeOutView.setVisibility(View.INVISIBLE);
            fadeInView.startAnimation(in);
        }

        // Only this last step hides the incoming view and calls the end listener.
        if (animation == finalOut) {
            fadeInView.setVisibility(View.INVISIBLE);
            if (this.onAnimationEndListener != null) {
                this.onAnimationEndListener.onAnimationEnd(animation);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void setOnAnimationEndListener(FadeAnimationEndListener onAnimationEndListener) {
        this.onAnimationEndListener = onAnimationEndListener;
    }
}
