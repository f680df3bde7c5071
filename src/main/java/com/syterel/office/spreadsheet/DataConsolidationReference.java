package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

/**
 * One dataRef entry of a consolidation. All four attributes are optional strings, and null means
 * the attribute is left out.
 */
public class DataConsolidationReference {

	private String name;
	private String relationshipID;
	private String reference;
	private String sheetName;
		
	public DataConsolidationReference() {

	}
	
	/**
	 * All fields are Strings, so copying the references gives an independent copy.
	 */
	public DataConsolidationReference clone() {
		DataConsolidationReference obj = new DataConsolidationReference();
		
		obj.name = this.name;
		obj.relationshipID = this.relationshipID;
		obj.reference = this.reference;
		obj.sheetName = this.sheetName;
		
		return obj;
	}

	/**
	 * Values are escaped before writing. An empty string is still written as an empty attribute,
	 * unlike null.
	 */
	public String toString() {
		String tmp = "";
		
		if (name != null)
        {
            tmp = tmp + " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
        }

        if (relationshipID != null)
        {
            // Written with the r prefix, which must be bound to the relationships namespace by an
            // enclosing element of the output.
            tmp = tmp + " r:id=\"" + Util.encodeEscapeCharacters(relationshipID) + "\"";
        }

        if (reference != null)
        {
            tmp = tmp + " ref=\"" + Util.encodeEscapeCharacters(reference) + "\"";
        }

        if (sheetName != null)
        {
            tmp = tmp + " sheet=\"" + Util.encodeEscapeCharacters(sheetName) + "\"";
        }
		
		return "<dataRef" + tmp + "/>";
	}


	/**
	 * Gets a name of this source data reference.
	 */	
	public String getName() {
		return name;
	}

	/**
	 * Sets a name of this source data reference.
	 */	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the identifier of the relationship of the sheet containing this reference. 
	 */
	public String getRelationshipID() {
		return relationshipID;
	}

	/**
	 * Sets the identifier of the relationship of the sheet containing this reference. 
	 */
	public void setRelationshipID(String id) {
		this.relationshipID = id;
	}
	

	/**
	 * Gets the reference string that identifies the source data for the consolidation. 
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * Sets the reference string that identifies the source data for the consolidation. 
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}
	

	/**
	 * Gets the sheet name that contains the range for this source data reference.
	 */
	public String getSheetName() {
		return sheetName;
	}

	/**
	 * Sets the sheet name that contains the range for this source data reference.
	 */
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
}
