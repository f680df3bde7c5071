package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
* A class that represents sheet rename properties.
* <p>
* The XLSX File Format represents an entire workbook. A workbook consists of sheets that
* can be of different sheet types, including worksheets and chart sheets. The user can
* change the name of a sheet, this is called a rename. For revisions, this data type is
* used to specify the sheet names before and after the rename occurs.
* This class will be serialized to the following XML: 
* <pre>{@code
* <rsnm>
*   <xsd:attribute name="newName" type="xsd:string"/>
*   <xsd:attribute name="oldName" type="xsd:string"/>
*     <xsd:attribute name="ra" type="xsd:booleanValue" use="optional"/>
*   <xsd:attribute name="rId" type="ST_RevisionID" use="optional"/>
*   <xsd:attribute name="sheetId" type="xsd:unsignedInt" use="optional"/>
*   <xsd:attribute name="ua" type="xsd:boolean" use="optional"/>
* </rsnm>
* }</pre>
*/
public class RevisionSheetName 
{
	private String newName;
	private String oldName;
	/**
	 * Both flags default to false, and toString writes them only when true, as "1".
	 */
	private boolean revisionUndoRejected;
	private boolean revisionFromRejection;
	/**
	 * -1 marks rId and sheetId as absent. toString writes each only when it is zero or more, so
	 * any negative value set later is also dropped from the output.
	 */
	private int revisionID = -1;
	private int sheetID = -1;

	public RevisionSheetName()
	{
		
	}
	
	RevisionSheetName(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		parse(reader);
	}
	
	/**
	 * Reads the attributes of the current rsnm start element. A missing or empty attribute leaves
	 * its field at the default. An rId or sheetId that is non-numeric or outside int range throws
	 * NumberFormatException.
	 */
	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		newName = reader.get().getAttributeValue(null, "newName");
		oldName = reader.get().getAttributeValue(null, "oldName");
		
		String revisionUndoRejectedStr = reader.get().getAttributeValue(null, "ra");
		String revisionIDStr = reader.get().getAttributeValue(null, "rId");
		String sheetIDStr = reader.get().getAttributeValue(null, "sheetId");
		String revisionFromRejectionStr = reader.get().getAttributeValue(null, "ua");

		if (revisionUndoRejectedStr != null && revisionUndoRejectedStr.length() > 0)
		{
			revisionUndoRejected = SpreadsheetEnumUtil.parseBoolean(revisionUndoRejectedStr);
		}
		
		if (revisionIDStr != null && revisionIDStr.length() > 0)
		{
			revisionID = Integer.parseInt(revisionIDStr);
		}
		
		if (sheetIDStr != null && sheetIDStr.length() > 0)
		{
			sheetID = Integer.parseInt(sheetIDStr);
		}
		
		if (revisionFromRejectionStr != null && revisionFromRejectionStr.length() > 0)
		{
			revisionFromRejection = SpreadsheetEnumUtil.parseBoolean(revisionFromRejectionStr);
		}

		// Advances the shared reader to the matching rsnm end tag in namespace Util.S and stops on
		// it, so the caller's next call to next() moves past this element. Any child content is
		// skipped.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rsnm") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	/**
	 * Every field is a primitive or a String, so copying the values gives an independent record.
	 */
	public RevisionSheetName clone()
	{
		RevisionSheetName clone = new RevisionSheetName();
		
		clone.newName = this.newName;
		clone.oldName = this.oldName;
		clone.revisionUndoRejected = this.revisionUndoRejected;
		clone.revisionID = this.revisionID;
		clone.sheetID = this.sheetID;
		clone.revisionFromRejection = this.revisionFromRejection;
		
		return clone;
	}

	/**
	 * Attributes are written in a fixed order, whatever the input order was. A null name is
	 * omitted, but an empty name is still written as an empty attribute. Names pass through
	 * Util.encodeEscapeCharacters before being quoted.
	 */
	public String toString()
	{
		String str = "<rsnm";
		
		if (revisionID >= 0)
		{
			str += " rId=\"" + revisionID + "\"";
		}
		
		if (revisionFromRejection)
		{
			str += " ua=\"1\"";
		}
		
		if (revisionUndoRejected)
		{
			str += " ra=\"1\"";
		}
		
		if (sheetID >= 0)
		{
			str += " sheetId=\"" + sheetID + "\"";
		}
		
		if (oldName != null)
		{
			str += " oldName=\"" + Util.encodeEscapeCharacters(oldName) + "\"";
		}
		
		if (newName != null)
		{
			str += " newName=\"" + Util.encodeEscapeCharacters(newName) + "\"";
		}
		
		str += "/>";

		return str;
	}
	
	/**
	* Gets the new sheet name
	* 
	* @return	The new sheet name
	*/
	public String getNewName() 
	{	
		return newName;
	}
	
	/**
	* Sets the new sheet name
	* 
	* @param newName	The new sheet name
	*/
	public void setNewName(String newName) 
	{	
		this.newName = newName;
	}
	
	/**
	* Gets the old sheet name
	* 
	* @return	The old sheet name
	*/
	public String getOldName() 
	{	
		return oldName;
	}
	
	/**
	* Sets the old sheet name
	* 
	* @param oldName	The old sheet name
	*/
	public void setOldName(String oldName) 
	{	
		this.oldName = oldName;
	}
	
	/**
	* Gets the revision undo rejected status. True means that the revision is being rejected
	* using the undo action, false otherwise
	* 
	* @return	The revision undo rejected status
	*/
	public boolean isRevisionUndoRejected() 
	{	
		return revisionUndoRejected;
	}
	
	/**
	* Sets the revision undo rejected status. True means that the revision is being rejected
	* using the undo action, false otherwise
	* 
	* @param revisionUndoRejected	The revision undo rejected status
	*/
	public void setRevisionUndoRejected(boolean revisionUndoRejected) 
	{	
		this.revisionUndoRejected = revisionUndoRejected;
	}
	
	/**
	* Gets the revision identifier
	* 
	* @return	The revision identifier
	*/
	public int getRevisionID() 
	{	
		return revisionID;
	}
	
	/**
	* Sets the revision identifier
	* 
	* @param revisionID	The revision identifier
	*/
	public void setRevisionID(int revisionID) 
	{	
		this.revisionID = revisionID;
	}
	
	/**
	* Gets the unique sheet identifier
	* 
	* @return	The unique sheet identifier
	*/
	public int getSheetID() 
	{	
		return sheetID;
	}
	
	/**
	* Sets the unique sheet identifier
	* 
	* @param sheetID	The unique sheet identifier
	*/
	public void setSheetID(int sheetID) 
	{	
		this.sheetID = sheetID;
	}
	
	/**
	* Gets the rejection revision status. True means that the revision is the result of the
	* rejection of another revision, false otherwise
	* 
	* @return	The rejection revision status
	*/
	public boolean isRevisionFromRejection() 
	{	
		return revisionFromRejection;
	}
	
	/**
	* Sets the rejection revision status. True means that the revision is the result of the
	* rejection of another revision, false otherwise
	* 
	* @param revisionFromRejection	The rejection revision status
	*/
	public void setRevisionFromRejection(boolean revisionFromRejection) 
	{	
		this.revisionFromRejection = revisionFromRejection;
	}
}
