/*
 * Holds a totals-row formula and its array flag, and writes them as a totalsRowFormula element;
 * clone copies both fields into a new instance.
 */
package com.syterel.office.spreadsheet.tables;

import com.syterel.office.Util;

public class TotalsRowFormula {

	private String formula;
	private boolean array;

	public TotalsRowFormula() {

	}

	public TotalsRowFormula clone() {
		TotalsRowFormula cloned = new TotalsRowFormula();

		cloned.array = array;
		cloned.formula = formula;

		return cloned;
	}

	public String toString() {
		String totalsRowFormula = "<totalsRowFormula";

		// array="1" appears only when the flag is set, and a null formula gives a self-closing
		// element, so array true with no formula yields <totalsRowFormula array="1"/>.
		if (array) {
			totalsRowFormula += " array=\"1\"";
		}

		if (formula != null) {
			totalsRowFormula += ">" + Util.encodeEscapeCharacters(formula) + "</totalsRowFormula>";
		} else {
			totalsRowFormula += "/>";
		}

		return totalsRowFormula;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}
}
