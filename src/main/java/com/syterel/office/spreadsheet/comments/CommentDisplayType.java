/*
 * Four named choices for how comments are displayed; the enum holds no logic.
 */
package com.syterel.office.spreadsheet.comments;

public enum CommentDisplayType
{
	INDICATOR_AND_COMMENT,
	INDICATOR,
	NO_COMMENTS,
	NONE
}
