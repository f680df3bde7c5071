/*
 * Static helpers that read a drawable or the screen configuration through a given Context. The
 * class is abstract and has only static members, so it is used without an instance.
 */
package de.zalderen.artprogressdialog.model;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

public abstract class SweetUtilities {

    /**
     * Gibt eine Drawables für jeweilige Android Version zurück
     */
    public static Drawable getDrawable(Context context, int drawableResourceID) {
        Drawable icon;

        // From Lollipop on the AndroidX ContextCompat call is used; older versions fall back to
        // the plain Resources lookup.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = ContextCompat.getDrawable(context, drawableResourceID);
        } else {
            icon = context.getResources().getDrawable(drawableResourceID);
        }
        return icon;
    }

    /**
     * Gibt die kleinste Bildschirmbreite in dp zurück.
     */
    public static int getSmallestScreenWidthDp(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // In dp, and the same in portrait and landscape.
        return config.smallestScreenWidthDp;
    }

}
