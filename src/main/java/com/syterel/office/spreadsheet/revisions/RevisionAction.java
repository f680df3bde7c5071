package com.syterel.office.spreadsheet.revisions;

/**
Specifies an action type for individual revision-s
**/
public enum RevisionAction
{
	/**
	The action that occured in revision was addition.
	*/
	ADD,
	
	/**
	The action that occured in revision was delete.
	*/
	DELETE,
	
	/**
	The action that occured in revision was none.
	*/
	NONE;
}
