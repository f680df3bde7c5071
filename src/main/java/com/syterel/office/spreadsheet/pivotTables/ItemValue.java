/*
 * Base type that MissingValue and NumericValue extend; each concrete subclass must supply its own
 * clone.
 */
package com.syterel.office.spreadsheet.pivotTables;

public abstract class ItemValue {

	/**
	 * Returning ItemValue instead of Object lets callers copy a value without a cast.
	 */
	@Override
	public abstract ItemValue clone();
}
