/*
 * Parses one rcmt element from a shared XML reader into a record of comment-revision attributes
 * and writes it back out as a self-closing element. The reader constructor runs readCellComment,
 * which reads the attributes and then skips to the rcmt end element without reading any child
 * content. clone() copies every field, and toString() writes the attributes in a fixed order, with
 * strings passed through Util.encodeEscapeCharacters.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class RevisionCellComment 
{
	/**
	 * Defaults to NONE, which toString treats as "no action attribute".
	 */
	private RevisionAction action = RevisionAction.NONE;
		
    private boolean alwaysShowComment;
    private boolean hiddenColumn;
    private boolean hiddenRow;
    private boolean oldComment;

    /**
     * -1 marks an absent length or sheet ID. Because the output tests use >= 0, a 0 is a real
     * value and is written out.
     */
    private int newCommentLength              = -1;
    private int originalCommentLength         = -1;
    private int sheetID                       = -1;	

    /**
     * Copied straight from the attributes. They are null when the attribute is missing, and an
     * empty string when it is present but empty, which toString then writes back as an empty
     * attribute.
     */
    private String author;
    private String cell;
    private String guid;
	  
    public RevisionCellComment()
    {
    	
    }
    
	/**
	 * The reader must be on the rcmt start element so the attributes can be read. On a normal
	 * return, the current event is the rcmt end element.
	 */
	RevisionCellComment(InternalXMLStreamReader reader) throws XMLStreamException
    {	
		readCellComment(reader);
	}
	
	private void readCellComment(InternalXMLStreamReader reader) throws XMLStreamException
    {
		// Unlike the flag and number attributes below, these strings get no null or length guard.
		author           = reader.get().getAttributeValue(null, "author");
		cell             = reader.get().getAttributeValue(null, "cell");
		guid             = reader.get().getAttributeValue(null, "guid");
		
		String commentAction      = reader.get().getAttributeValue(null, "action");
		String alwaysShowValue    = reader.get().getAttributeValue(null, "alwaysShow");
		String hiddenColumnValue  = reader.get().getAttributeValue(null, "hiddenColumn");
		String hiddenRowValue     = reader.get().getAttributeValue(null, "hiddenRow");
		String newLength          = reader.get().getAttributeValue(null, "newLength");
		String old                = reader.get().getAttributeValue(null, "old");
	    String oldLength          = reader.get().getAttributeValue(null, "oldLength");	
	    String sheetId            = reader.get().getAttributeValue(null, "sheetId");
	    	       
        if(commentAction != null && commentAction.length() > 0)
        {
        	// parseRevisionAction maps the attribute text to a RevisionAction. toString uses the
        	// overload that maps the value back to text.
        	action = SpreadsheetEnumUtil.parseRevisionAction(commentAction);
        }
        if(alwaysShowValue != null && alwaysShowValue.length() > 0)
        {
        	alwaysShowComment = SpreadsheetEnumUtil.parseBoolean(alwaysShowValue);
        }
        if(hiddenColumnValue != null && hiddenColumnValue.length() > 0)
        {
        	hiddenColumn = SpreadsheetEnumUtil.parseBoolean(hiddenColumnValue);
        }
        if(hiddenRowValue != null && hiddenRowValue.length() > 0)
        {
        	hiddenRow = SpreadsheetEnumUtil.parseBoolean(hiddenRowValue);
        }
        if(newLength != null && newLength.length() > 0)
        {
        	// A non-numeric length makes Integer.parseInt throw NumberFormatException, which
        	// escapes the constructor.
        	newCommentLength = Integer.parseInt(newLength);
        }
        if(old != null && old.length() > 0)
        {
            oldComment = SpreadsheetEnumUtil.parseBoolean(old);
        }
	    if(oldLength != null && oldLength.length() > 0)
        {
	    	originalCommentLength = Integer.parseInt(oldLength);
        }
	    if(sheetId != null && sheetId.length() > 0)
        {
	    	sheetID = Integer.parseInt(sheetId);
        }
	         
        // No child content is read. The loop steps over every event until the rcmt end element in
        // namespace Util.S. If the current event is already that end element, the body never runs.
        while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rcmt") && reader.get().getNamespaceURI().equals(Util.S)))
        {	        
		    reader.get().next();
		}    
    }	

	/**
	 * Every field is copied. The strings are shared, which is harmless because String is
	 * immutable.
	 */
	@Override    
    public RevisionCellComment clone()
    {
    	RevisionCellComment clone = new RevisionCellComment();
    	
        clone.action                 = action;
        clone.alwaysShowComment      = alwaysShowComment;
        clone.author                 = author;
        clone.cell                   = cell;
        clone.guid                   = guid;
        clone.hiddenColumn           = hiddenColumn;
        clone.hiddenRow              = hiddenRow;
        clone.newCommentLength       = newCommentLength;
        clone.oldComment             = oldComment;
        clone.originalCommentLength  = originalCommentLength;
        clone.sheetID                = sheetID;
    	
    	return clone;
    }
    
    @Override
    public String toString()
    {
    	// Only attributes are written, in a fixed order. For example, sheetID 1 and
    	// originalCommentLength 0, with everything else at its default, give <rcmt sheetId="1"
    	// oldLength="0"/>.
    	String str = "<rcmt";
        
        if(sheetID >= 0)
        {
        	str += " sheetId=\"" + sheetID + "\"";
        }
        if(cell != null)
        {
        	// String attributes go through Util.encodeEscapeCharacters before being quoted.
        	// Numeric and flag attributes are written as they are.
        	str += " cell=\"" + Util.encodeEscapeCharacters(cell) + "\"";
        }
        if(guid != null)
        {
        	str += " guid=\"" + Util.encodeEscapeCharacters(guid) + "\"";
        }
        if(action != RevisionAction.NONE)
        {
        	str += " action=\"" + SpreadsheetEnumUtil.parseRevisionAction(action) + "\"";
        }
        if(alwaysShowComment)
        {
        	str += " alwaysShow=\"1\"";
        }
        if(oldComment)
        {
        	str += " old=\"1\"";
        }
        if(hiddenRow)
        {
        	str += " hiddenRow=\"1\"";
        }
        if(hiddenColumn)
        {
        	str += " hiddenColumn=\"1\"";
        }
        if(author != null)
        {
        	str += " author=\"" + Util.encodeEscapeCharacters(author) + "\"";
        }	        
        if(originalCommentLength >= 0)
        {
            str += " oldLength=\"" + originalCommentLength + "\"";
        }
        if(newCommentLength >= 0)
        {
        	str += " newLength=\"" + newCommentLength + "\"";
        }
	 		    
        str += "/>";
        
        return str;
    }
	
	/**
	 * Returns NONE when no action attribute was read or set.
	 */
	public RevisionAction getAction()
	{
		return action;
	}
	
	public void setAction(RevisionAction newValue)
	{
		this.action = newValue;
	}
	
	public boolean isAlwaysShowComment()
	{
		return alwaysShowComment;
	}
	
	public void setAlwaysShowComment(boolean newValue)
	{
		this.alwaysShowComment = newValue;
	}
	
	public String getAuthor()
	{
		return author;
	}
	
	public void setAuthor(String newValue)
	{
		this.author = newValue;
	}
	
	public String getCell()
	{
		return cell;
	}
	
	public void setCell(String newValue)
	{
		this.cell = newValue;
	}
	
	public String getGuid()
	{
		return guid;
	}
	
	public void setGuid(String newValue)
	{
		this.guid = newValue;
	}
	
	public boolean isHiddenColumn()
	{
		return hiddenColumn;
	}
	
	public void setHiddenColumn(boolean newValue)
	{
		this.hiddenColumn = newValue;
	}
	
	public boolean isHiddenRow()
	{
		return hiddenRow;
	}
	
	public void setHiddenRow(boolean newValue)
	{
		this.hiddenRow = newValue;
	}
	
	public int getNewCommentLength()
	{
		return newCommentLength;
	}
	
	public void setNewCommentLength(int newValue)
	{
		this.newCommentLength = newValue;
	}
	
	public boolean isOldComment()
	{
		return oldComment;
	}
	
	public void setOldComment(boolean newValue)
	{
		this.oldComment = newValue;
	}
	
	public int getOriginalCommentLength()
	{
		return originalCommentLength;
	}
	
	public void setOriginalCommentLength(int newValue)
	{
		this.originalCommentLength = newValue;
	}
	
	public int getSheetID()
	{
		return sheetID;
	}
	
	public void setSheetID(int newValue)
	{
		this.sheetID = newValue;
	}
}
