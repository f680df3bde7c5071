/*
 * Fills the area between a chart series and a base line using the tool's brush and pen. chartEvent
 * reacts to one of two draw events, chosen by drawBehindSeries, and calls drawRegion. drawRegion
 * takes the range of the series' NotMandatory values, optionally narrowed by lBound and uBound. It
 * uses intersectionPoint to find the series index and the interpolated y value at each end of that
 * range. It then fills a closed polygon from those series points down to either the origin value
 * or the vertical axis end position.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Gradient;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.ValueList;

/**
 * The SeriesRegion fills the area between a series and the vertical axis end
 * (or an origin value) with a brush.
 */
public class SeriesRegion extends ToolSeries
{
  private static final long serialVersionUID = 1L;

  /**
   * When true, the region spans the full NotMandatory range of the series and lBound/uBound are
   * ignored.
   */
  private boolean autoBound;

  /**
   * Applied only when autoBound is false; each bound can only narrow the series' own range, never
   * widen it.
   */
  private double lBound;
  private double uBound;
  private double origin;

  /**
   * Selects both the draw event that triggers painting and the depth used: the series end Z when
   * true, its start Z otherwise.
   */
  private boolean drawBehindSeries;
  private boolean useOrigin;

  public SeriesRegion(IBaseChart tmpChart)
  {
    super(tmpChart);

    autoBound = true;
    drawBehindSeries = true;
    useOrigin = false;

    getBrush().setColor(Color.WHITE);
  }

  public SeriesRegion()
  {
    this((IBaseChart) null); 
  }

  public String getDescription()
  {
    return Language.getString("SeriesRegionTool");
  }
  
  public String getSummary()
  {
    return Language.getString("SeriesRegionSummary");
  }
  
  public boolean getAutoBound()
  {
    return autoBound;
  }

  public void setAutoBound(boolean isAutoBound)
  {
    if (autoBound != isAutoBound)
    {
      autoBound = isAutoBound;
    }
  }

  public double getLowerBound()
  {
    return lBound;
  }

  public void setLowerBound(double value)
  {
    if (lBound != value)
    {
      lBound = value;
    }
  }

  public double getUpperBound()
  {
    return uBound;
  }

  public void setUpperBound(double value)
  {
    if (uBound != value)
    {
      uBound = value;
    }
  }

  public double getOrigin()
  {
    return origin;
  }

  public void setOrigin(double value)
  {
    if (origin != value)
    {
      origin = value;
    }
  }

  public boolean getUseOrigin()
  {
    return useOrigin;
  }

  public void setUseOrigin(boolean drawUseOrigin)
  {
    if (useOrigin != drawUseOrigin)
    {
      useOrigin = drawUseOrigin;
    }
  }

  public boolean getDrawBehindSeries()
  {
    return drawBehindSeries;
  }

  public void setDrawBehindSeries(boolean drawBehindSer)
  {
    if (drawBehindSeries != drawBehindSer)
    {
      drawBehindSeries = drawBehindSer;
    }
  }

  /**
   * Created lazily on first access; a null stored through setBrush is replaced by a new brush on
   * the next call.
   */
  public ChartBrush getBrush()
  {
    if (bBrush == null)
      bBrush = new ChartBrush(chart);
    return bBrush;
  }

  public void setBrush(ChartBrush value)
  {
    bBrush = value;
  }

  public ChartPen getPen()
  {
    if (pPen == null) 
      pPen = new ChartPen(chart, Color.BLACK);
    return pPen;
  }

  public void setPen(ChartPen value)
  {
    if (value != null)
      pPen.assign(value);
  }

  public int getTransparency()
  {
    return getBrush().getTransparency();
  }

  public void setTransparency(int value)
  {
    getBrush().setTransparency(value);
  }

  public Gradient getGradient()
  {
    return bBrush.getGradient();
  }

  public void setGradient(Gradient value)
  {
    bBrush.setGradient(value);
  }

  /**
   * Behind-series mode paints on event 54874549 and front mode on 54874550, both only for draw
   * part 3 and only with a series attached.
   */
  public void chartEvent(ChartDrawEvent e)
  {
    super.chartEvent(e);

    if (getSeries() != null)
    {
      if (( (e.getID() == 54874549) && (e.getDrawPart() == 3) && drawBehindSeries) 
           || (e.getID() == 54874550) && (e.getDrawPart() == 3) && !drawBehindSeries)
        drawRegion();
    }
  }
  
  private void drawRegion()
  {
    if ((getActive()) && (getChart() != null) && (getSeries() != null))
    {
      Point [] pts;
      double mTmpInf, mTmpSup;

      mTmpInf = getSeries().getNotMandatory().getMinimum();
      mTmpSup = getSeries().getNotMandatory().getMaximum();
      // Example: a series range of 0..30 with bounds 5..40 becomes 5..30.
      if (!getAutoBound())
      {
        mTmpInf = Math.max(mTmpInf, lBound);
        mTmpSup = Math.min(mTmpSup, uBound);
      }
      // Skips drawing when the clamped range misses the series range, e.g. bounds 40..50 against
      // 0..30.
      if ((mTmpSup > getSeries().getNotMandatory().getMinimum()) && (mTmpInf < getSeries().getNotMandatory().getMaximum()))
      {
        intersectionPointResults tmpVal = new intersectionPointResults();

        // intersectionPoint fills and returns the same result object, so the first index and value
        // must be copied out before the second call overwrites them.
        tmpVal = intersectionPoint(mTmpInf, tmpVal);
        int tmpIdx1 = tmpVal.index;
        double tmpYVal1 = tmpVal.value;

        tmpVal = intersectionPoint(mTmpSup, tmpVal);
        int tmpIdx2 = tmpVal.index;
        double tmpYVal2 = tmpVal.value;

        if (tmpIdx2 < tmpIdx1)
        {
          int t = tmpIdx1;
          tmpIdx1 = tmpIdx2;
          tmpIdx2 = t;
        }

        // The index found is the first point at or past the bound, so it is dropped when it lies
        // beyond the upper bound; the interpolated edge point then closes the outline. Example: x
        // values 0,10,20,30 with y = x+5 and bounds 5..25 give indices 1 and 3 with values 10 and
        // 30; x 30 exceeds 25, so series points 1 and 2 are used.
        if (getSeries().getNotMandatory().getValue(tmpIdx2) > mTmpSup)
          tmpIdx2--;

        int tmpIdx = (tmpIdx2 - tmpIdx1) + 1;

        // Holds the series points plus four corners: the upper edge, its foot on the base line,
        // the lower edge's foot, and the lower edge itself.
        pts = new Point[tmpIdx + 4];

        for (int T = 0; T < tmpIdx; T++)
        {
          pts[T] = new Point();
          pts[T].x = getSeries().calcXPos(T + tmpIdx1);
          pts[T].y = getSeries().calcYPos(T + tmpIdx1);
        }

        pts[tmpIdx] = new Point();
        pts[tmpIdx].x = getSeries().calcXPosValue(mTmpSup);
        pts[tmpIdx].y = getSeries().calcYPosValue(tmpYVal2);

        pts[tmpIdx + 1] = new Point();
        pts[tmpIdx + 1].x = pts[tmpIdx].x;
        pts[tmpIdx + 1].y = (getUseOrigin()) ? getSeries().calcYPosValue(origin) : getSeries().getVertAxis().iEndPos;

        pts[tmpIdx + 2] = new Point();
        pts[tmpIdx + 2].x = getSeries().calcXPosValue(mTmpInf);
        pts[tmpIdx + 2].y = pts[tmpIdx + 1].y;

        pts[tmpIdx + 3] = new Point();
        pts[tmpIdx + 3].x = pts[tmpIdx + 2].x;
        pts[tmpIdx + 3].y = getSeries().calcYPosValue(tmpYVal1);

        IGraphics3D g3d = getChart().getGraphics3D();
        g3d.setBrush(getBrush());
        g3d.setPen(getPen());

        int zOrder;
        if (drawBehindSeries)
          zOrder = getSeries().getEndZ();
        else
          zOrder = getSeries().getStartZ();

        // Clips to the chart rectangle at that depth; unClip afterwards restores clipping for
        // later drawing.
        g3d.clipRectangle(g3d.rectFromRectZ(getChart().getChartRect(), zOrder));

        g3d.polygon(zOrder, pts);

        g3d.unClip();
      }
    }
  }

  /**
   * Finds the first index whose NotMandatory value is not below mSup and the Mandatory value at
   * mSup. On an exact match it uses that point's value, otherwise it interpolates between this
   * point and the previous one. When mSup lies before the first point, the first point's value is
   * kept.
   */
  private intersectionPointResults intersectionPoint(double mSup, intersectionPointResults tmpVal)
  {
    ValueList tmpMan = getSeries().getMandatory();
    tmpVal.value = tmpMan.getValue(0);

    int tmpIdx = 0;
    while ((mSup > getSeries().getNotMandatory().getValue(tmpIdx)) && (tmpIdx < getSeries().getCount()))
      tmpIdx = tmpIdx + 1;

    if (mSup == getSeries().getNotMandatory().getValue(tmpIdx))
      tmpVal.value = getSeries().getMandatory().getValue(tmpIdx);
    else if ((tmpIdx > 0) && (tmpIdx < getSeries().getCount()))
    {
      // linear interpolation between the two neighbouring points
      double slope = (getSeries().getMandatory().getValue(tmpIdx) 
          - getSeries().getMandatory().getValue(tmpIdx - 1)) / 
          (getSeries().getNotMandatory().getValue(tmpIdx) 
          - getSeries().getNotMandatory().getValue(tmpIdx - 1));
      // Example: neighbours (0,5) and (10,15) with mSup 5 give slope 1 and a value of 5 + 1*5 =
      // 10.
      tmpVal.value = getSeries().getMandatory().getValue(tmpIdx - 1) 
          + slope * (mSup - getSeries().getNotMandatory().getValue(tmpIdx - 1));
    }

    tmpVal.index = tmpIdx;
    return tmpVal;
  }
  
  static final class intersectionPointResults
  {
    int index;
    double value;
  }
}
