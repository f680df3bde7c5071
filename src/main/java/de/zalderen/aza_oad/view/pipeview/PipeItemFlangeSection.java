/*
 * Sets up a flange section as a rounded rectangle plus a black, blurred shadow copy. Both shapes
 * are built once, from the position and size the base item holds when the constructor runs.
 */
package de.zalderen.aza_oad.view.pipeview;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class PipeItemFlangeSection extends PipeItem {


    public PipeItemFlangeSection(){
        super();

        // No inset and no inner radii are given, so both shapes draw as solid shapes with no hole.
        sectionDrawable = new ShapeDrawable(new RoundRectShape(R,null,null));
        shadowDrawable = new ShapeDrawable(new RoundRectShape(R,null,null));
        sectionDrawable.setBounds(xPos, yPos, xPos + width, yPos + height);
        shadowDrawable.setBounds(xPos+3,yPos-3,xPos+width,yPos+height);
        shadowDrawable.getPaint().setColor(Color.BLACK);
        shadowDrawable.getPaint().setMaskFilter(SHADOWFILTER);

    }

}
