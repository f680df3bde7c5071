// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import android.graphics.Bitmap;

import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;

/**
 * A picture stretched over a shape's rectangle.
 */
public class ImageBevel {
	private Bitmap image;

	public ImageBevel(Bitmap image) {
		this.image = image;
	}

	public void Draw(IGraphics3D g, Rectangle r, int z) {
		if (image != null) {
			((Graphics3D) g).draw(image, r);
		}
	}
}
