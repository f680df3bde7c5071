// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;

/**
 * What marks see of their series.
 */
public interface ISeries {
	IBaseChart getChart();
	Color getColor();
	Color getValueColor(int index);
	ValueList getMandatory();
	double getMarkValue(int index);
	String getMarkText(int index);
	String getValueFormat();
	String calcPercentSt(double value);
}
