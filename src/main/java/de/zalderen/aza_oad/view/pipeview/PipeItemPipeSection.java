/*
 * Holds one straight pipe section's material index, length, diameter and speed of sound, which
 * never change after construction, together with the plain rectangle and the black blurred shadow
 * that draw it. The getters feed the rows of the pipe list adapter.
 */
package de.zalderen.aza_oad.view.pipeview;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class PipeItemPipeSection extends PipeItem {

    private final float pipeLength;
    private final float pipeDiameter;
    private final int pipeSpeedOfSound;
    private final int pipeMaterialIndex;



    public PipeItemPipeSection(int pipeMaterialIndex, float pipeLength, float pipeDiameter,
                               int pipeSpeedOfSound) {
        super();
        // create() reads only the inherited position and size, not the pipe values, so it can run
        // before they are assigned.
        create();
        this.pipeMaterialIndex = pipeMaterialIndex;
        this.pipeLength = pipeLength;
        this.pipeDiameter = pipeDiameter;
        this.pipeSpeedOfSound = pipeSpeedOfSound;
    }

   private void create(){
        sectionDrawable = new ShapeDrawable(new RectShape());
        shadowDrawable =  new ShapeDrawable(new RectShape());
        sectionDrawable.setBounds(xPos,yPos,xPos+width,yPos+height);
        // The shadow sits 3 px to the right and its top 3 px higher, while sharing the right and
        // bottom edges: at x=10, y=20, width 100 and height 40 the section spans (10,20,110,60)
        // and the shadow spans (13,17,110,60).
        shadowDrawable.setBounds(xPos+3,yPos-3,xPos+width,yPos+height);
        shadowDrawable.getPaint().setColor(Color.BLACK);
        shadowDrawable.getPaint().setMaskFilter(SHADOWFILTER);

    }

    public float getPipeLength() {
        return pipeLength;
    }

    public float getPipeDiameter() {
        return pipeDiameter;
    }

    public int getPipeSpeedOfSound() {
        return pipeSpeedOfSound;
    }

    public int getPipeMaterialIndex() {
        return pipeMaterialIndex;
    }



}
