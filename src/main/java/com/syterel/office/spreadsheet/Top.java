/*
 * Holds the settings of a top10 filter element and writes them as a self-closing top10 tag. There
 * is no parsing constructor, so values come only from setters.
 */
package com.syterel.office.spreadsheet;

public class Top {

	/**
	 * For both numbers, -1 means unset. toString writes a value only when it is greater than -1,
	 * so 0 is written.
	 */
	private double filterValue = -1;
	private boolean filterByPercent;
	private boolean topOrder;
	private double value = -1;

	public Top() {

	}

	public Top clone() {
		Top copy = new Top();

		copy.filterValue = filterValue;
		copy.filterByPercent = filterByPercent;
		copy.topOrder = topOrder;
		copy.value = value;

		return copy;
	}

	public String toString() {
		String str = "";
		if (filterValue > -1) {
			// Double.toString writes whole numbers with a fraction; for example, filterValue 10
			// gives filterVal="10.0".
			str += " filterVal=\"" + Double.toString(filterValue) + "\"";
		}

		if (value > -1) {
			str += " val=\"" + Double.toString(value) + "\"";
		}

		// Booleans appear only when true, as "1".
		if (filterByPercent) {
			str += " percent=\"1\"";
		}

		if (topOrder) {
			str += " top=\"1\"";
		}

		return "<top10" + str + "/>";
	}

	public double getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(double filterValue) {
		this.filterValue = filterValue;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public boolean isFilterByPercent() {
		return filterByPercent;
	}

	public void setFilterByPercent(boolean filterByPercent) {
		this.filterByPercent = filterByPercent;
	}

	public boolean isTopOrder() {
		return topOrder;
	}

	public void setTopOrder(boolean topOrder) {
		this.topOrder = topOrder;
	}

}
