// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.Rectangle;

/**
 * The drawing surface a chart paints on. This replacement is 2D: z positions are accepted and
 * ignored.
 */
public interface IGraphics3D {
	ChartPen getPen();
	void setPen(ChartPen value);
	ChartBrush getBrush();
	void setBrush(ChartBrush value);
	ChartFont getFont();
	void setFont(ChartFont value);

	int sizeToDIP(float size);
	Point calculate2DPosition(int x, int y, int z);
	Point calc3DPoint(Point p, int z);
	boolean getSupports3DText();

	void setTextAlign(StringAlignment value);
	void textOut(int x, int y, String text);
	void textOut(int x, int y, int z, String text);
	void rotateLabel(int x, int y, String text, double angle);
	void rotateLabel(int x, int y, int z, String text, double angle);
	int getFontHeight();
	int textWidth(String text);
	int textHeight(String text);

	void moveTo(Point p);
	void moveTo(int x, int y);
	void lineTo(Point p, int z);
	void lineTo(int x, int y);
	void line(int x0, int y0, int x1, int y1);
	void rectangle(int left, int top, int right, int bottom);
	void rectangle(Rectangle r);
	void polygon(Point[] points);
	void polygon(int z, Point[] points);

	Rectangle rectFromRectZ(Rectangle r, int z);
	void clipRectangle(Rectangle r);
	void unClip();
	void resetTransform();
}
