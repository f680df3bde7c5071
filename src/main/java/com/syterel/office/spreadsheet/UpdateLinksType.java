/*
 * Link update modes, plus a NONE constant.
 */
package com.syterel.office.spreadsheet;

public enum UpdateLinksType {
	ALWAYS, NEVER, USER_SET, NONE
}
