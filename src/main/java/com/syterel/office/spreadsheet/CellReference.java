package com.syterel.office.spreadsheet;

import java.util.ArrayList;

/*
 * Represents a range of cells.
 */
public class CellReference {

	private CellPosition[] positions = new CellPosition[0];

	/*
	 * Creates a new default instance.
	 */
	public CellReference() {

	}

	/*
	 * Creates a new instance with specified range string.
	 */
	public CellReference(String reference) {
		this.parseReference(reference);
	}

	/*
	 * Parses a string containing a range of cells.
	 */
	private void parseReference(String reference) {
		if (reference == null) {
			throw new NullPointerException("Reference cannot be null.");
		}

		String temp = reference.replace("$", "");

		int index = temp.indexOf(":");

		if (index >= 0) {
			String startCell = temp.substring(0, index);
			String endCell = temp.substring(index + 1);

			CellPosition startPosition = new CellPosition(startCell);
			CellPosition endPosition = new CellPosition(endCell);

			ArrayList<CellPosition> list = new ArrayList<CellPosition>();

			for (int i = startPosition.getColumn(); i <= endPosition.getColumn(); i++) {
				for (int j = startPosition.getRow(); j <= endPosition.getRow(); j++) {
					list.add(new CellPosition(i, j));
				}
			}

			positions = list.toArray(positions);
		}
		else {
			positions = new CellPosition[1];
			positions[0] = new CellPosition(temp);
		}
	}

	/*
	 * Creates a copy of a CellReference object.
	 */
	public CellReference clone() {
		CellReference copy = new CellReference();

		if (positions != null) {
			copy.positions = new CellPosition[this.positions.length];
			for (int i = 0; i < this.positions.length; i++) {
				CellPosition p = this.positions[i];
				copy.positions[i] = (p == null) ? null : new CellPosition(p.getColumn(), p.getRow());
			}
		}

		return copy;
	}

	/*
	 * Gets the cell positions.
	 */
	public CellPosition[] getPositions() {
		return this.positions;
	}
}
