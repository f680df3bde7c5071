package de.zalderen.aza_oad.view.pipeview;

import android.graphics.BlurMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * One piece of the pipe drawn by PipeView: a section drawable and its shadow, placed at
 * xPos/yPos with width and height and filled with a shader.
 */
public abstract class PipeItem {

    /**
     * Corner radii of the rounded flange.
     */
    protected static final float[] R = new float[]{2, 2, 2, 2, 2, 2, 2, 2};
    protected static final MaskFilter SHADOWFILTER = new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL);

    protected ShapeDrawable sectionDrawable;
    protected ShapeDrawable shadowDrawable;
    protected int xPos;
    protected int yPos;
    protected int width;
    protected int height;
    protected Shader shader;

    public PipeItem() {
        xPos = 0;
        yPos = 0;
        width = 0;
        height = 0;
    }

    /**
     * Applies position, size and shader to both drawables; the shadow is offset 3 px right and
     * 3 px up, as in the constructors of the sections.
     */
    public void init() {
        sectionDrawable.setBounds(xPos, yPos, xPos + width, yPos + height);
        shadowDrawable.setBounds(xPos + 3, yPos - 3, xPos + width + 3, yPos + height - 3);
        sectionDrawable.getPaint().setShader(shader);
    }

    public ShapeDrawable getSectionDrawable() {
        return sectionDrawable;
    }

    public ShapeDrawable getShadowDrawable() {
        return shadowDrawable;
    }

    public void setxPos(int xPos) {
        this.xPos = xPos;
    }

    public void setyPos(int yPos) {
        this.yPos = yPos;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setShader(Shader shader) {
        this.shader = shader;
    }
}
