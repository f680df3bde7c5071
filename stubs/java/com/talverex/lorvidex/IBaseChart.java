// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.tools.Tool;

import java.util.List;

/**
 * What series, marks and tools see of the chart they belong to.
 */
public interface IBaseChart {
	IGraphics3D getGraphics3D();
	int getSeriesCount();
	Series getSeries(int index);
	void addSeries(Series s);
	Aspect getAspect();
	Axes getAxes();
	Rectangle getChartRect();
	List<Tool> getTools();
	void invalidate();
}
