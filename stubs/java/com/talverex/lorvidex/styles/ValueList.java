// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import java.util.Arrays;

/**
 * The X or Y values of a series.
 */
public class ValueList {
	private double[] values = new double[16];
	private int count;
	private ValueListOrder order = ValueListOrder.NONE;

	public int getCount() { return count; }
	public ValueListOrder getOrder() { return order; }
	public void setOrder(ValueListOrder value) { order = value; }

	public double getValue(int index) {
		return values[index];
	}

	void insert(int index, double value) {
		if (count == values.length) {
			values = Arrays.copyOf(values, count * 2);
		}
		System.arraycopy(values, index, values, index + 1, count - index);
		values[index] = value;
		count++;
	}

	void clear() {
		Arrays.fill(values, 0);
		count = 0;
	}

	public double getMinimum() {
		double m = count > 0 ? values[0] : 0;
		for (int i = 1; i < count; i++) {
			m = Math.min(m, values[i]);
		}
		return m;
	}

	public double getMaximum() {
		double m = count > 0 ? values[0] : 0;
		for (int i = 1; i < count; i++) {
			m = Math.max(m, values[i]);
		}
		return m;
	}

	public double getTotalABS() {
		double t = 0;
		for (int i = 0; i < count; i++) {
			t += Math.abs(values[i]);
		}
		return t;
	}
}
