package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

/*
 * Represents a cell position.
 */
public class CellPosition {

	private int column = -1;
	private int row = -1;

	/*
	 * Creates a new default instance. 
	 */
	public CellPosition() {

	}

	/*
	 * Creates a new instance with specified cell position values. 
	 */
	public CellPosition(int column, int row) {
		this.column = column;
		this.row = row;
	}

	/*
	 * Creates a new instance with specified cell position string.
	 */
	public CellPosition(String position) {
		this.parse(position);
	}

	/*
	 * Creates a new instance with specified cell column string and cell row.
	 */
	public CellPosition(String column, int row) {
		this.column = Util.convertColumnIndex(column);
		this.row = row;
	}

	/*
	 * Parses a string containing cell position.
	 */
	private void parse(String cellPosition) {
		for (int i = 1; i < cellPosition.length(); i++) {
			if (Character.isDigit(cellPosition.charAt(i))) {
				this.column = Util.convertColumnIndex(cellPosition.substring(0, i));
				this.row = Integer.parseInt(cellPosition.substring(i));
				return;
			}
		}
	}

	/*
	 * Creates a copy of a CellPosition object.
	 */
	public CellPosition clone() {
		CellPosition copy = new CellPosition();

		copy.column = this.column;
		copy.row = this.row;

		return copy;
	}

	/*
	 * Converts a CellPosition to a string representation.
	 */
	public String toString() {
		if (this.column != -1 && this.row != -1) {
			return Util.convertColumnIndex(this.column) + this.row;
		}
		
		return "";
	}

	/*
	 * Gets the cell column position.
	 */
	public int getColumn() {
		return this.column;
	}

	/*
	 * Sets the cell column position.
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	/*
	 * Gets the cell row position.
	 */
	public int getRow() {
		return this.row;
	}

	/*
	 * Sets the cell row position.
	 */
	public void setRow(int row) {
		this.row = row;
	}
}
