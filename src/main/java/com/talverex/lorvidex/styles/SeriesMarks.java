/*
 * Draws the label boxes ("marks") next to series points and keeps their positions for later hit
 * tests and overlap checks. internalDraw is the drawing path: usePosition stores a computed
 * position or replaces it with a user-set one, then the callout is drawn, then the box (a rotated
 * rectangle or a polygon with a tail from getMarkTail), then an optional symbol, and finally the
 * text through drawText and drawTextLine. The pPositions list is shared state, indexed by value
 * index: usePosition fills it, while clicked, resetPositions and antiOverlap read it. The
 * constructor creates the callout before the tail parameters, because the tail size is derived
 * from the callout length.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TextShape;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.StringFormat;
import com.talverex.lorvidex.misc.Utils;

/**
 *Manages point marks displays.
 * Series marks are commonly displayed near each point in the series of 
 * the chart. Marks can display various values of the point 
 * or the series such as the Label and Value.
 */
public class SeriesMarks extends TextShape {
	private static final long serialVersionUID = 1L;

	/**
	 * Rotation in degrees, used both for the box (as angle % 360) and for each text line in
	 * drawTextLine.
	 */
	private double angle;
	protected boolean bClip;
	private boolean onTop;
	private boolean multiLine;
	/**
	 * Step between marks that clicked can report; the constructor sets 1, so every index can be
	 * hit by default.
	 */
	private int drawEvery;
	/**
	 * Transient, so it is empty after deserialization (readResolve rebuilds it) and may hold null
	 * entries for indexes that were never drawn.
	 */
	protected transient MarkPositions pPositions;
	private MarksCallout callout;


	private boolean followSeriesColor;
	private boolean fontSeriesColor;
	protected transient ISeries iSeries;
	private MarksItems items;

	public boolean checkMarkArrowColor =true;
	
	/**
	 *Constructs an instance of SeriesMarks.
	 */
	public SeriesMarks(ISeries iSeries) {
		// Defaults: a light yellow box with a one-pixel dark gray shadow, hidden until made
		// visible.
		super(iSeries.getChart());
		this.drawEvery = 1;
		this.onTop = false;

		// A z position of -1 is the starting depth used by clicked, convertTo2D and drawTextLine.
		zPosition =-1;

		this.iSeries = iSeries;
		getBrush().setDefaultColor(Color.LIGHT_YELLOW);
		getShadow().setDefaultVisible(true);
		shadow.setDefaultSize(1);
		shadow.getBrush().setDefaultColor(Color.DARK_GRAY);
		setDefaultVisible(false);

		setCallout(new MarksCallout(iSeries));
		callout.setDefaultLength(10);

		setTailParams(new TailParams(this.iSeries.getChart()));
		// The tail height starts at half the arrow length, so with the default length of 10 the
		// pointer is 5 units long.
		getTailParams().setPointerHeight(getArrowLength() * 0.5);

		this.items = new MarksItems(this);

		// The constructor calls readResolve so that new and deserialized instances get the
		// positions list from the same place.
		readResolve();
	}
		
	@Override
	protected Object readResolve() {		
		// Stored positions, including user-moved ones, are not restored; marks are repositioned on
		// the next draw.
		pPositions = new MarkPositions();
		return this;
	}
	
	/**
	 *Copies the characteristics of another instance of a SeriesMarks.
	 */
	@Override
	public void assign(com.talverex.lorvidex.Shape obj) {
		super.assign(obj);

		// Throws ClassCastException if obj is not a SeriesMarks.
		SeriesMarks m = (SeriesMarks) obj ;

		iSeries = m.iSeries;

		setStyle(m.markerStyle);
		setAngle(m.angle);

		setMultiLine(m.multiLine);
		setDrawEvery(m.drawEvery);
		setFontSeriesColor(m.fontSeriesColor);

		// Both marks end up holding the same callout object, because setCallout stores the
		// reference it is given.
		setCallout(m.getCallout());
		setMarkerTail(m.markerTail);
		


	}
	/**
	 * Returns the marks callout, creating a default one when missing.
	 */
	public MarksCallout getCallout(){
		// Lazy creation with length 10, matching the constructor's default.
		if(callout==null){
			setCallout(new MarksCallout(iSeries));
			
			callout.setLength(10);
			
		
		}
		return callout;
	}

	


	/**
	 * Builds a seven-vertex polygon that traces the box outline with a triangular pointer on one
	 * edge; Align picks the edge and the place along it. iWidth is the width of the pointer's base
	 * on the edge and iHeight is how far the tip sticks out.
	 */
	private PointDouble[] getMarkTail(TailAlignment Align, Rectangle r) {

		int iHeight, iWidth;
		Rectangle rMark = new Rectangle(r);
		iHeight = chart.getGraphics3D().sizeToDIP((float)getTailParams().getPointerHeight());
		iWidth = chart.getGraphics3D().sizeToDIP((float)getTailParams().getPointerWidth());
		double x, y;
		double x1, y1;


		PointDouble[] points = new PointDouble [7];
		for(int i =0;i<7;i++)
			points[i] = new PointDouble();

		x = rMark.getLeft();
		y = rMark.getTop();

		x1 = rMark.getLeft();
		y1 = rMark.getTop();

		if (Align == TailAlignment.BottomLeft || Align == TailAlignment.BottomCenter
				|| Align == TailAlignment.BottomRight) {
			y = rMark.getBottom();
			y1 = rMark.getBottom();
		}
		if (Align == TailAlignment.TopLeft || Align == TailAlignment.TopCenter
				|| Align == TailAlignment.TopRight) {
			y = rMark.getTop();
			y1 = rMark.getTop();
		}
		if (Align == TailAlignment.LeftTop || Align == TailAlignment.LeftCenter
				|| Align == TailAlignment.LeftBottom) {
			x = rMark.getLeft();
			x1 = rMark.getLeft();
		}
		if (Align == TailAlignment.RightTop || Align == TailAlignment.RightCenter
				|| Align == TailAlignment.RightBottom) {
			x = rMark.getRight();
			x1 = rMark.getRight();
		}

		// Places the pointer's centre along the edge with integer half-width offsets. For example,
		// with left 100 and iWidth 10, BottomLeft gives x = 105, so the base runs from 100 to 110.
		if (Align == TailAlignment.BottomLeft || Align == TailAlignment.TopLeft) {
			x = rMark.getLeft() + (iWidth / 2);
		}
		if (Align == TailAlignment.BottomCenter || Align == TailAlignment.TopCenter) {
			x = rMark.getLeft() + rMark.getWidth() / 2.0;
		}
		if (Align == TailAlignment.BottomRight || Align == TailAlignment.TopRight) {
			x = (rMark.getLeft() + rMark.getWidth()) - (iWidth / 2);
		}
		if (Align == TailAlignment.LeftTop || Align == TailAlignment.RightTop) {
			y = rMark.getTop() + (iWidth / 2);
		}
		if (Align == TailAlignment.LeftCenter || Align == TailAlignment.RightCenter) {
			y = rMark.getTop() + rMark.getHeight() / 2.0;
		}
		if (Align == TailAlignment.LeftBottom || Align == TailAlignment.RightBottom) {
			y = ((rMark.getTop() + rMark.getHeight()) - (iWidth / 2));
		}

		if (Align == TailAlignment.BottomLeft || Align == TailAlignment.BottomCenter
				|| Align == TailAlignment.BottomRight || Align == TailAlignment.TopLeft
				|| Align == TailAlignment.TopCenter || Align == TailAlignment.TopRight) {
			points[0].setX(rMark.getLeft());
			points[0].setY(rMark.getTop());

			points[1].setX(rMark.getLeft());
			points[1].setY(rMark.getBottom());

			// For a bottom tail the vertices run clockwise from the top-left corner down the left
			// side, along the bottom through the tip at y1 + iHeight (or the custom point), then
			// up the right side.
			if (Align == TailAlignment.BottomLeft || Align == TailAlignment.BottomCenter
					|| Align == TailAlignment.BottomRight) {
				points[2].setX(x - (iWidth / 2));
				points[2].setY(y1);

				points[3].setX(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getX() : x);
				points[3].setY(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getY() : y1 + iHeight);

				points[4].setX((x + (iWidth / 2)));
				points[4].setY(y1);

				points[5].setX(rMark.getRight());
				points[5].setY(y1);

				points[6].setX(rMark.getRight());
				points[6].setY(rMark.getTop());

			}
			// For a top tail the polygon goes around the bottom and right side first, then crosses
			// the top edge through a tip at y1 - iHeight, and closes back at the top-left corner.
			if (Align == TailAlignment.TopLeft || Align == TailAlignment.TopCenter
					|| Align == TailAlignment.TopRight) {
				points[2].setX(rMark.getRight());
				points[2].setY(rMark.getBottom());

				points[3].setX(rMark.getRight());
				points[3].setY(y1);

				points[4].setX(x + (iWidth / 2));
				points[4].setY(y1);

				points[5].setX(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getX() : x);
				points[5].setY(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getY() : y1 - iHeight);

				points[6].setX(x - (iWidth / 2));
				points[6].setY(y1);

			}
		}
		if (Align == TailAlignment.LeftTop || Align == TailAlignment.LeftCenter
				|| Align == TailAlignment.LeftBottom || Align == TailAlignment.RightTop
				|| Align == TailAlignment.RightCenter || Align == TailAlignment.RightBottom) {
			points[0].setX(rMark.getLeft());
			points[0].setY(rMark.getTop());

			// For a left tail with top 20, height 40, left 100, iWidth 10 and iHeight 5,
			// LeftCenter gives a base from (100,35) to (100,45) and a tip at (95,40).
			if (Align == TailAlignment.LeftTop || Align == TailAlignment.LeftCenter
					|| Align == TailAlignment.LeftBottom) {
				points[1].setX(x1);
				points[1].setY(y - iWidth / 2);

				points[2].setX((getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getX() : x1 - iHeight));
				points[2].setY(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getY() : y);
				points[2].setY(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getY() : y);

				points[3].setX(x1);
				points[3].setY(y + (iWidth / 2));

				points[4].setX(x1);
				points[4].setY(rMark.getBottom());

				points[5].setX(rMark.getRight());
				points[5].setY(rMark.getBottom());

				points[6].setX(rMark.getRight());
				points[6].setY(rMark.getTop());

			}
			// For a right tail the vertices go down the left side, across the bottom, then up the
			// right edge through the tip at x1 + iHeight.
			if (Align == TailAlignment.RightTop || Align == TailAlignment.RightCenter
					|| Align == TailAlignment.RightBottom) {
				points[1].setX(rMark.getLeft());
				points[1].setY(rMark.getBottom());

				points[2].setX(x1);
				points[2].setY(rMark.getBottom());

				points[3].setX(x1);
				points[3].setY(y + (iWidth / 2));

				points[4].setX((getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getX() : x1 + iHeight));
				points[4].setY(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getY() : y);
				points[4].setY(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getY() : y);

				points[5].setX(x1);
				points[5].setY(y - iWidth / 2);

				points[6].setX(x1);
				points[6].setY(rMark.getTop());


			}
		}
		return points;

	}


	/**
	 * Fills the pointer polygon only when the marks are not transparent; the bevels are then drawn
	 * over the rectangle itself.
	 */
	public void DrawMarkWithPointer(Graphics3D aCanvas, Rectangle rMark, int a1, int z) {
		PointDouble[] pt = null;

		if (!bTransparent) {

			aCanvas.setBrush(getBrush());
			aCanvas.setPen(getPen());
			// Horizontal bar and area series always get a left-centre pointer, whatever alignment
			// the tail parameters hold.
			if(getSeries() instanceof HorizBar||getSeries() instanceof HorizArea)
				pt  = getMarkTail(TailAlignment.LeftCenter, rMark);
			else
				pt  = getMarkTail(markTailParams.getAlign(), rMark);

			aCanvas.polygon(pt);
		}
		if (this.bBevel != null) {
			this.bBevel.draw(aCanvas, rMark);
		}
		if (this.bImageBevel != null)
			this.bImageBevel.Draw(aCanvas, rMark,0);

	}

	
	public MarksItems getItems() {
		return items;
	}

	
	public void setItems(MarksItems value) {
		items = value;
	}

	/**
	 * Returns the memorized positions of the marks.
	 */
	public MarkPositions getPositions() {
		return pPositions;
	}

	/**
	 *Returns the actual labels displayed for each series point value.
	 */
	@Override
	public String[] getLines() {
		return super.getLines();
	}

	/**
	 *Series that owns these marks.
	 */
	public ISeries getSeries() {
		return iSeries;
	}

	protected MarksStyle markerStyle = MarksStyle.LABEL;

	/**
	 *Indicates the way to display the mark labels.
	 */
	public MarksStyle getStyle() {
		return markerStyle;
	}
	
	public void setStyle(MarksStyle value) {
		if (this.markerStyle != value) {
			markerStyle = value;
			invalidate();
		}
	}

	private SeriesMarksSymbols symbol;

	public SeriesMarksSymbols getSymbol() {
		if (symbol == null) {
			symbol = new SeriesMarksSymbols(chart);
		}

		return symbol;
	}

	@Override
	public void setChart(IBaseChart chart) {
		super.setChart(chart);

		if (symbol != null) {
			symbol.setChart(chart);
		}
	}

	/**
	 * Resets the memorized positions the marks before reposition automatically.
	 */
	public void resetPositions() {
		int i;
		SeriesMarksPosition pos;

		// Only clears the custom flag and keeps the entries, so the next usePosition call
		// overwrites them with freshly computed positions.
		for (i = 0; i < pPositions.size(); i++) {
			pos = pPositions.getPosition(i);
			if (pos != null)
				pos.custom = false;
		}
		invalidate();
	}

	public void clear() {
		pPositions.clear();

		// While items are loading custom values, they survive the clear; the positions never do.
		if (!getItems().iLoadingCustom)
			getItems().clear();
	}

	/**
	 * Depth of the marks, starting at -1; it sets the plane used for projection and hit testing.
	 */
	int zPosition;
	public int clicked(Point p) {
		return clicked(p.x, p.y);
	}

	/**
	 * Returns the index of the mark that was clicked.
	 * It returns -1 if no mark was clicked at the specified coordinates.
	 */
	public int clicked(int x, int y) {
		// The screen point is mapped back onto the marks' z plane, so it can be compared with the
		// stored 2D bounds.
		if (iSeries.getChart() != null) {

			Point p = iSeries.getChart().getGraphics3D().calculate2DPosition(x,y,getZPosition());
			x = p.x;
			y = p.y;
		}
		int res = 0;
		SeriesMarksPosition pos;

		for (int i = 0; i < pPositions.size(); i++) {
			pos = pPositions.getPosition(i);

			// res always equals i, so only indexes that are multiples of drawEvery can match (with
			// drawEvery 3, only 0, 3, 6 and so on); the lowest matching index wins.
			if (((res % drawEvery) == 0) && (pos != null) && (pos.getBounds().contains(x, y)))
				return res;

			res++;
		}
		return -1;
	}
	
	/**
	 *Indicates the background color of the mark.
	 */
	public Color getBackColor()		{ return getColor(); }
	public void setBackColor(Color value)	{ setColor(value); }

	/**
	 * The pen used to paint the border.
	 * This property points to the inherited Pen from the parent TextShape class.
	 */
	public ChartPen getFrame() { return this.getPen(); }

	/**
	 *Controls how the arrow from a point mark pointing to the chart 
	 * point is displayed (the pen used to draw the arrow).
	 */
	public ChartPen getArrow() { return  callout.getArrow(); }

		
	/**
	 *Indicates the length of the arrow from a mark to the series point.
	 */
	public int getArrowLength() { return callout.getLength(); }
	/**
	 * Goes through getCallout, so it creates a missing callout; getArrowLength and getArrow read
	 * the field directly.
	 */
	public void setArrowLength(int value) { getCallout().setLength(value); }

	/**
	 *Indicates whether the marks are clipped inside the current axis border.
	 */
	public boolean getClip() { return bClip; }
	public void setClip(boolean value) { bClip = setBooleanProperty(bClip, value); }

	/**
	 *Indicates whether the point marks are drawn on top or below of the series drawing.
	 */
	public boolean getOnTop() { return onTop; }
	public void setOnTop(boolean value) { onTop = setBooleanProperty(onTop, value); }

	/**
	 *Specifies whether point marks should be displayed in different lines.
	 * By default the value of this property is False.
	 */
	public boolean getMultiLine() { return multiLine; }
	public void setMultiLine(boolean value) {
		multiLine = setBooleanProperty(multiLine, value);
	}

	/**
	 *Provides the possibility to display every nth label of the marks.
	 * This feature is useful if you want to display marks only on 
	 * every nth value of a series.
	 */
	public int getDrawEvery() { return drawEvery; }
	public void setDrawEvery(int value) {
		drawEvery = setIntegerProperty(drawEvery, value);
	}

	/**
	 *Indicates the angle for displaying the labels of the point marks.
	 * With this property you can draw the labels of the point marks to be 
	 * rotated on specified angle.
	 * The default value is 0 degrees.
	 */
	public double getAngle() { return angle;}
	public void setAngle(double value) {
		angle = setDoubleProperty(angle, value);
	}

	public int getZPosition() { return zPosition; }
	/**
	 *Adjusts the position of the point marks along the (hidden) Z-axis.
	 * This property must be used when you want the marks to appear drawn to 
	 * the front or to the back of the Z-axis.
	 */
	public void setZPosition(int value) {
		zPosition = setIntegerProperty(zPosition, value);
	}

	
	/**
	 * Specifies whether the marks brush and pen follow the series color.
	 */
	public boolean getFollowSeriesColor() { return followSeriesColor; }

	
	/**
	 * Specifies whether the marks brush and pen follow the series color.
	 * When set to true, the font becomes white and the shadow is hidden.
	 * @param value
	 */
	public void setFollowSeriesColor(boolean value) {
		followSeriesColor = setBooleanProperty(followSeriesColor, value);

		// Colours are applied only when the flag is switched on; setting it to false leaves the
		// font, brush, pen and shadow as they are.
		if(value==true){
			getFont().setColor(Color.WHITE);
			getBrush().setColor(getSeries().getColor());
			getPen().setColor(getSeries().getColor());
			this.getShadow().setVisible(false);
		}

	}

	public boolean getFontSeriesColor() { return fontSeriesColor; }
	/**
	 * Indicates whether the marks font color should use the same color as the series.
	 * @param value
	 */
	public void setFontSeriesColor(boolean value) {
		fontSeriesColor = setBooleanProperty(fontSeriesColor, value);
	}

	

	/**
	 * Line is a zero-based line index and height is the font height; the text is anchored at a
	 * centre point because the alignment is set to CENTER below.
	 */
	private void drawTextLine(String text, Rectangle r, int Line, int height) {
		double rad, si, co;
		int off;
		
		Point Point = new Point();
		Point Middle = r.center();
				
		if (angle != 0.0) {
			rad = 3.1415926535897932384626433832795 * angle / 180.0;
			si = Math.sin(rad);
			co = Math.cos(rad);

			off = (Line * height) - (r.getBottom() - Middle.y);
			
			Point.x = Middle.x + Utils.round((double)off * si);
			
			if(angle==90)
				Point.x+=2;
			
			Point.y = Middle.y + Utils.round((double)off * co);
		}
		else {
			// Unrotated lines start at the box top and step down by one font height each, shifted
			// inward by the pen width when the border is visible.
			Point.x = Middle.x;
			Point.y = r.y + (Line * height);

			if (getPen().getVisible()) {
				Point.x += getPen().getWidth();
				Point.y += getPen().getWidth();
			}
		}

		IGraphics3D g = iSeries.getChart().getGraphics3D();
		g.setTextAlign(StringAlignment.CENTER);

		// Graphics that support 3D text receive the z position; otherwise the point is drawn as a
		// plain 2D coordinate.
		if ( g.getSupports3DText() ) {
			if (angle == 0)
				g.textOut(Point.x, Point.y, getZPosition(), text);
			else
				g.rotateLabel(Point.x, Point.y, getZPosition(), text, angle);
		} else {
			if (angle == 0)
				g.textOut(Point.x, Point.y, text);
			else
				g.rotateLabel(Point.x, Point.y, text, angle);
		}

	}

	public boolean allSeriesVisible() {
		// Returns true only if every series in the chart shows its marks (which is also true for
		// zero series); without a chart it falls back to this object's own visibility.
		if ( chart != null ) {
			int t;
			for ( t=0;t<chart.getSeriesCount();t++ )
				if ( !chart.getSeries(t).getMarks().getVisible() )
					return false;

			return true;
		} else
			return getVisible();
	}

	
	/**
	 * Moves the box and the arrow end up by length plus distance, and the arrow start up by
	 * distance alone. With length 10 and distance 2, a leftTop.y of 100 becomes 88. The same
	 * object is changed and returned.
	 */
	protected SeriesMarksPosition applyArrowLength(SeriesMarksPosition pos) {
	  int tmp = callout.getLength() + callout.getDistance();
	  pos.leftTop.y = pos.leftTop.y - tmp;
	  pos.arrowTo.y = pos.arrowTo.y - tmp;
	  pos.arrowFrom.y = pos.arrowFrom.y - callout.getDistance();
		return pos;
	}

	public String percentString(int ValueIndex, boolean total) {
		String result;
		ValueList mandatory = iSeries.getMandatory();
		// The percentage string is computed from the mark value at ValueIndex.
		result = iSeries.calcPercentSt(iSeries.getMarkValue(ValueIndex));

		if (total) {
			String tmpStr;
			tmpStr = Language.getString("DefaultPercentOf");

			
			// If the template cannot be formatted with the series value format, it is retried with
			// the language's default value format.
			try {
				result = StringFormat.format(tmpStr, result,
						mandatory.getTotalABS(), iSeries.getValueFormat());
			} catch (Exception e) {
				result = StringFormat.format(tmpStr, result,
						mandatory.getTotalABS(), Language.getString("DefValueFormat"));
			}
		}
		return result;
	}
  
	private void drawText(Rectangle rect, String text) {
		int Line, st;
		int Height;

		Height = iSeries.getChart().getGraphics3D().getFontHeight();
		st = text.indexOf(Language.lineSeparator);
		Line = 0;

		if (st != -1) {
			int l = Language.lineSeparator.length();
			do {
				String tmp = text.substring(0, st);
				drawTextLine(tmp, rect, Line, Height);
				
				text = text.substring(st + l, text.length());

				Line = Line + 1;
				st = text.indexOf(Language.lineSeparator);

			} while (!(st == -1));
			if (text.length() != 0) {

				drawTextLine(text, rect, Line, Height);

			}

		} else {
			drawTextLine(text, rect, 0, Height);
		}
	}

	
	/**
	 * The and parameter works in both directions. If the stored entry is custom (user-placed), it
	 * overwrites the computed position; with arrowFix set, the computed arrowFrom is kept.
	 * Otherwise the computed position is saved for later hit tests and overlap checks.
	 */
	private void usePosition(int Index, SeriesMarksPosition and) {
		SeriesMarksPosition tmp;

		// Pads the list with nulls so that Index is a valid slot.
		while (Index >= pPositions.size())
			pPositions.add(null);

		if (pPositions.getPosition(Index) == null) {
			tmp = new SeriesMarksPosition();
			tmp.custom = false;
			pPositions.setPosition(Index, tmp);
		}

		tmp = pPositions.getPosition(Index);

		if (tmp.custom)
			if (and.arrowFix) {
				Point p = and.arrowFrom;
				and.assign(tmp);
				and.arrowFrom = p;
			} else
				and.assign(tmp);
		else
			tmp.assign(and);
	}

	// Public functions:
	public int textWidth(int ValueIndex) {
		int startIndex;
		int posNewLine;
		final int ENDL = -1;
		String s, tmp = iSeries.getMarkText(ValueIndex);
		posNewLine = tmp.indexOf(Language.lineSeparator);
		int maxWidth = 0;
		if (posNewLine > 0) { 
			startIndex = 0;
			do {
			s = tmp.substring(0, posNewLine);
			int textWidth = iSeries.getChart().getGraphics3D().textWidth(s);
			maxWidth= Math.max(maxWidth, textWidth);
			startIndex = posNewLine + 1;
			tmp = tmp.substring(startIndex );
			posNewLine = tmp.indexOf(Language.lineSeparator);
			} while (posNewLine != ENDL);
		}
		if (tmp.length() != 0)	{		
			
			int textWidth = iSeries.getChart().getGraphics3D().textWidth(tmp);

			maxWidth= Math.max(maxWidth, textWidth);
		}
		
		return maxWidth;
	}

	
	/**
	 * Only in a 3D view whose graphics cannot draw 3D text: the arrow end is projected at the
	 * marks' depth and the box keeps the same offset from it. For example, with arrowTo (50,40)
	 * and leftTop (30,20), a projection to (60,35) gives leftTop (40,15).
	 */
	protected Point convertTo2D(SeriesMarksPosition Pos, Point tmpLeftTop) {
		if ( chart.getAspect().getView3D() && ( ! chart.getGraphics3D().getSupports3DText()) ) {
		
		  int dx = Pos.arrowTo.x - tmpLeftTop.x;
		  int dy = Pos.arrowTo.y - tmpLeftTop.y;
		  
			Point p0 = null;
			p0 = chart.getGraphics3D().calc3DPoint( Pos.arrowTo, getZPosition() );
			
		
		  tmpLeftTop.x = p0.x - dx;
		  tmpLeftTop.y = p0.y - dy;
		}
		
		return tmpLeftTop;
	}

	/**
	 * Enlarges the stored bounds by the border pen width and by the shadow, as drawn by the shape
	 * used for this index.
	 */
	private Rectangle totalBounds(int Index, SeriesMarksPosition tmp) {
		TextShape shape;
		Rectangle tmpBounds = tmp.getBounds();
		shape = markItem(Index);
		if (shape.getPen().getVisible()) {
			tmpBounds.width  = tmpBounds.width  + shape.getPen().getWidth();
			tmpBounds.height = tmpBounds.height + shape.getPen().getWidth();
		}

		if (shape.getShadow().getWidth() > 0)
			tmpBounds.width = tmpBounds.width + shape.getShadow().getWidth();
		else if (shape.getShadow().getWidth() < 0)
			tmpBounds.x = tmpBounds.x - shape.getShadow().getWidth();

		if (shape.getShadow().getHeight() > 0)
			tmpBounds.height = tmpBounds.height + shape.getShadow().getHeight();
		else if (shape.getShadow().getHeight() < 0)
			tmpBounds.y = tmpBounds.y - shape.getShadow().getHeight();

		// x and y move to the projected corner, and width and height shrink by the amount the
		// corner moved right or down.
		Point p = convertTo2D(tmp, tmpBounds.getLocation() );
		int tmp2 = tmpBounds.x - p.x;
		tmpBounds.x -= tmp2; 
		tmpBounds.width -= tmp2;
		tmp2 = tmpBounds.y - p.y;
		tmpBounds.y -= tmp2; 
		tmpBounds.height -= tmp2;

		return tmpBounds;
	}

	
	protected boolean antiOverlap(int First, int Last, SeriesMarksPosition tmp) {
		return antiOverlap(First, Last, tmp, false);
	}
	
	
	/**
	 * Checks mark Last against each stored mark from First to Last-1 and moves tmp by the overlap
	 * each time they intersect. For example, with r1 spanning 50–70 and r2 spanning 60–80, diff is
	 * 10 and tmp moves up by 10 (or down when upDown is true). Returns false as soon as a move
	 * still leaves an overlap.
	 */
	protected boolean antiOverlap(int First, int Last, SeriesMarksPosition tmp, boolean upDown) {
		SeriesMarksPosition Tmp2;
		Rectangle r1; 
		Rectangle r2;
		int diff;

		r1 = totalBounds(Last,tmp);

		Last--;

		while( First <= Last ) {
			Tmp2 = getPositions().getPosition(First);

			if (Tmp2 != null) {
				r2 = totalBounds(First, Tmp2);

				if ( Utils.intersectWithRect(r2, r1)) {
										
					if (r1.getTop() < r2.getTop()) 
						diff = r1.getBottom() - r2.y; 
					else
						diff = r1.y - r2.getBottom();
										
					tmp.leftTop.y = (upDown ? tmp.leftTop.y  + diff : tmp.leftTop.y - diff);
					
					tmp.arrowTo.y = (upDown ? tmp.arrowTo.y  + diff : tmp.arrowTo.y - diff);
					
					if ( tmp.hasMid ) {
						tmp.midPoint.y = (upDown ? tmp.midPoint.y + diff : tmp.midPoint.y - diff); 
					}
					
					r1 = totalBounds(Last + 1, tmp);

					if (Utils.intersectWithRect(r2, r1))
						return false;
				}

			}
			First++;

		};
		return true;
	}
	
	/**
	 * If there is an item at the specified Index, it returns it. Otherwise it returns these marks themselves.
	 * @param Index
	 */
	protected TextShape markItem(int Index) {
		// Falls back to this object when no item exists for Index, so per-point styling is
		// optional.
		if ((getItems().size() <= Index)||(getItems().getItem(Index)==null))
			return this;
		else
			return getItems().getItem(Index);
	}

	protected void internalDraw(int Index, Color Col, String Text, SeriesMarksPosition aPosition)
	{
		// Must come first, so that a user-placed position replaces the computed one before
		// anything is drawn.
		usePosition(Index, aPosition);

		
		IBaseChart  ch  = iSeries.getChart();
		
		// If the tail style is null, new tail parameters replace the current ones; otherwise the
		// existing parameters are bound to the series' chart.
		if(getMarkerTail()==null)
			markTailParams = new TailParams(ch);
		else
			markTailParams.setChart(ch);
		

		IGraphics3D g = ch.getGraphics3D();
	    
		TextShape shape;
		shape = markItem(Index);

		// The callout is drawn before the box, so the box covers the end of the arrow.
		if ( callout.getVisible() || callout.getArrow().getVisible()) {
			int z = getZPosition();
			callout.draw(Col, aPosition.arrowFrom,aPosition.arrowTo , z);
		}

		if (shape.getTransparent())
			g.getBrush().setVisible(false);
		else
			g.setBrush(shape.getBrush());
		
		g.setPen(shape.getPen());
		aPosition.leftTop = convertTo2D(aPosition, aPosition.leftTop);
		// With auto-size on, the box uses the measured size stored in the position; otherwise it
		// uses the marks' fixed width and height.
		Rectangle rect = new Rectangle(aPosition.leftTop.x, aPosition.leftTop.y, (getAutoSize() ? aPosition.width : getWidth()), getAutoSize() ? aPosition.height : getHeight());
		
		if(markerTail==MarksTail.None)
			shape.drawRectRotated(g, rect, Utils.round(angle % 360), getZPosition());
		else if(markerTail==MarksTail.WithPointer)
			DrawMarkWithPointer((Graphics3D)g,rect, Utils.round(angle % 360), getZPosition()); 

		boolean drawSymbol = shouldDrawSymbol();

		// shouldDrawSymbol guarantees that symbol is not null here. The symbol is a square of
		// about one font height at the top-left of the box: with h 12 and leftTop (10,20) its
		// bounds are (14,23)-(21,30).
		if ( drawSymbol ) {

			symbol.setColor( getSeries().getValueColor(Index) );

			int h = g.getFontHeight();

			Rectangle sbounds = Rectangle.fromLTRB(aPosition.leftTop.x + 4,
					aPosition.leftTop.y + 3,
					aPosition.leftTop.x + h - 1,
					aPosition.leftTop.y + h - 2);

			symbol.setShapeBounds(sbounds);
			symbol.paint(g, symbol.getShapeBounds());

			double r = rect.x + symbol.getShapeBounds().getWidth() - 2;
			rect.x =(int) r;

		}
	
	
		g.getBrush().setVisible(false);
	
		// The text area is taken from the stored position bounds and moved right past the symbol
		// plus 4 pixels.
		rect = aPosition.getBounds();

		if ( drawSymbol ) {
			int gw = symbol.getShapeBounds().width;
			int r = gw + 4;
			rect.x +=r;
			rect.width-=r;
		}

		// The font colour is swapped to the series colour only for this mark's text and restored
		// afterwards.
		Color clf = g.getFont().getColor();

		if ( this.getFontSeriesColor() ) {
			g.getFont().setColor( Col );
		}

		drawText(rect, Text);

		if ( this.getFontSeriesColor() ) {
			g.getFont().setColor( clf );
		}

		if ((getMarkerTail()==MarksTail.WithPointer)&&(bTransparent==false))
			g.resetTransform();
		

	}

	boolean shouldDrawSymbol() {
		// symbol is created only by getSymbol, so no symbol is drawn until getSymbol has been
		// called.
		return symbol != null && symbol.getVisible() && ( ! symbol.getTransparent() );
	}

	// MARK: TAIL
	private MarksTail markerTail = MarksTail.None;

	private TailParams markTailParams;
	/**
	 * 
	 * @return Gets the Tail Style (None or WithPointer)
	 */
	public MarksTail getMarkerTail() {
		return markerTail;
	}
	
	/**
	 * Sets the Tail Style
	 * @param markerTail (None or WithPointer)
	 */
	public void setMarkerTail(MarksTail markerTail) {
		
		// A null value is ignored, which keeps the current tail style.
		if(markerTail!=null){
		this.markerTail = markerTail;
		invalidate();
		}
	}
	
	public TailParams getTailParams() {
		return markTailParams;
	}
	
	public void setTailParams(TailParams tailParams) {
		this.markTailParams = tailParams;
	}
	/**
	 * 
	 * @param value Default Callout
	 */
	public void setCallout(MarksCallout value) {
		callout = value;
	}
	
}
