// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.PointDouble;

/**
 * IGraphics3D on an Android Canvas. Pen, brush and font are the canvas' own objects: setPen,
 * setBrush and setFont copy into them, and changes made through the getters apply to the next
 * drawing call.
 */
public class Graphics3D implements IGraphics3D {
	private final float density;
	private final ChartPen pen = new ChartPen(Color.BLACK);
	private final ChartBrush brush = new ChartBrush(null);
	private final ChartFont font = new ChartFont();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private StringAlignment textAlign = StringAlignment.NEAR;
	private Canvas canvas;
	private Matrix baseMatrix;
	private int penX;
	private int penY;

	public Graphics3D(float density) {
		this.density = density;
	}

	/**
	 * Starts painting on a canvas with default pen, brush, font and left-aligned text.
	 */
	public void setCanvas(Canvas c) {
		canvas = c;
		baseMatrix = c.getMatrix();
		pen.assign(new ChartPen(Color.BLACK));
		brush.assign(new ChartBrush(null));
		font.setColor(Color.BLACK);
		font.setSize(Math.round(11 * density));
		textAlign = StringAlignment.NEAR;
	}

	public Canvas getCanvas() { return canvas; }

	public ChartPen getPen() { return pen; }
	public void setPen(ChartPen value) { pen.assign(value); }
	public ChartBrush getBrush() { return brush; }
	public void setBrush(ChartBrush value) { brush.assign(value); }
	public ChartFont getFont() { return font; }
	public void setFont(ChartFont value) { font.assign(value); }

	public int sizeToDIP(float size) { return Math.round(size * density); }
	public Point calculate2DPosition(int x, int y, int z) { return new Point(x, y); }
	public Point calc3DPoint(Point p, int z) { return new Point(p.x, p.y); }
	public boolean getSupports3DText() { return false; }
	public Rectangle rectFromRectZ(Rectangle r, int z) { return new Rectangle(r); }

	private boolean setStroke() {
		if (!pen.getVisible() || pen.getColor() == null) {
			return false;
		}
		paint.reset();
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(pen.getColor().getRGB());
		paint.setStrokeWidth(pen.getWidth());
		float w = Math.max(1, pen.getWidth());
		if (pen.getStyle() == DashStyle.DASH) {
			paint.setPathEffect(new DashPathEffect(new float[] { 4 * w, 2 * w }, 0));
		} else if (pen.getStyle() == DashStyle.DOT) {
			paint.setPathEffect(new DashPathEffect(new float[] { w, w }, 0));
		}
		return true;
	}

	private boolean setFill(float l, float t, float r, float b) {
		if (!brush.getVisible() || brush.getColor() == null) {
			return false;
		}
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		Gradient g = brush.getGradient();
		if (g.getVisible()) {
			boolean vertical = g.getDirection() == GradientDirection.VERTICAL;
			paint.setShader(new LinearGradient(l, t, vertical ? l : r, vertical ? b : t,
					g.getStartColor().getRGB(), g.getEndColor().getRGB(), Shader.TileMode.CLAMP));
		} else {
			paint.setColor(brush.getColor().getRGB());
		}
		paint.setAlpha(Math.round(paint.getAlpha() * (100 - brush.getTransparency()) / 100f));
		return true;
	}

	private void setText() {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(font.getColor().getRGB());
		paint.setTextSize(font.getSize());
	}

	public void setTextAlign(StringAlignment value) { textAlign = value; }

	/**
	 * Draws text whose top is at y; x is its left, centre or right end after the text alignment.
	 */
	public void textOut(int x, int y, String text) {
		setText();
		float w = paint.measureText(text);
		float left = textAlign == StringAlignment.CENTER ? x - w / 2 : textAlign == StringAlignment.FAR ? x - w : x;
		canvas.drawText(text, left, y - paint.getFontMetrics().ascent, paint);
	}

	public void textOut(int x, int y, int z, String text) { textOut(x, y, text); }

	public void rotateLabel(int x, int y, String text, double angle) {
		canvas.save();
		canvas.rotate((float) -angle, x, y);
		textOut(x, y, text);
		canvas.restore();
	}

	public void rotateLabel(int x, int y, int z, String text, double angle) { rotateLabel(x, y, text, angle); }

	public int getFontHeight() {
		setText();
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public int textWidth(String text) {
		setText();
		return (int) Math.ceil(paint.measureText(text));
	}

	public int textHeight(String text) {
		return getFontHeight() * text.split("\n", -1).length;
	}

	public void moveTo(Point p) { moveTo(p.x, p.y); }

	public void moveTo(int x, int y) {
		penX = x;
		penY = y;
	}

	public void lineTo(Point p, int z) { lineTo(p.x, p.y); }

	public void lineTo(int x, int y) {
		line(penX, penY, x, y);
		moveTo(x, y);
	}

	public void line(int x0, int y0, int x1, int y1) {
		if (setStroke()) {
			canvas.drawLine(x0, y0, x1, y1, paint);
		}
	}

	/**
	 * Fills with the brush and frames with the pen; the corners may come in any order.
	 */
	public void rectangle(int left, int top, int right, int bottom) {
		RectF r = new RectF(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
		if (setFill(r.left, r.top, r.right, r.bottom)) {
			canvas.drawRect(r, paint);
		}
		if (setStroke()) {
			canvas.drawRect(r, paint);
		}
	}

	public void rectangle(Rectangle r) {
		rectangle(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
	}

	private void path(Path p) {
		RectF b = new RectF();
		p.computeBounds(b, true);
		if (setFill(b.left, b.top, b.right, b.bottom)) {
			canvas.drawPath(p, paint);
		}
		if (setStroke()) {
			canvas.drawPath(p, paint);
		}
	}

	public void polygon(Point[] points) {
		Path p = new Path();
		p.moveTo(points[0].x, points[0].y);
		for (int i = 1; i < points.length; i++) {
			p.lineTo(points[i].x, points[i].y);
		}
		p.close();
		path(p);
	}

	public void polygon(int z, Point[] points) { polygon(points); }

	public void polygon(PointDouble[] points) {
		Path p = new Path();
		p.moveTo((float) points[0].getX(), (float) points[0].getY());
		for (int i = 1; i < points.length; i++) {
			p.lineTo((float) points[i].getX(), (float) points[i].getY());
		}
		p.close();
		path(p);
	}

	public void draw(Bitmap image, Rectangle r) {
		canvas.drawBitmap(image, null, new RectF(r.getLeft(), r.getTop(), r.getRight(), r.getBottom()), null);
	}

	public void clipRectangle(Rectangle r) {
		canvas.save();
		canvas.clipRect(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
	}

	public void unClip() {
		canvas.restore();
	}

	public void resetTransform() {
		canvas.setMatrix(baseMatrix);
	}
}
