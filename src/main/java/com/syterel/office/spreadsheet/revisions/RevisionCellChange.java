/*
 * Parses one rcc element from a shared XML reader, holds it as an editable cell-change record, and
 * writes it back out as markup. The package-private reader constructor runs readCellChange. That
 * method takes every attribute from the start element, then walks the stream and hands each
 * recognised child element to the constructor of a child type (NewCellData,
 * NewFormattingInformation, OldCellData, OldFormattingInformation). It stops on the rcc end
 * element. clone() builds a copy through the public no-arg constructor and copies each child
 * through its own clone(). toString() rebuilds the attributes and children, writing only flags
 * that are true and numbers that are not negative.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class RevisionCellChange 
{
	/**
	 * Each flag defaults to false and is written out only when true, as the value 1. After
	 * reading, a false value and a missing attribute cannot be told apart.
	 */
	private boolean formatting;
	private boolean endOfListFormulaUpdate;
	private boolean oldFormatting;
	private boolean oldPhoneticText;
	private boolean oldQuotePrefix;
	private boolean containsPhoneticText;
	private boolean containsQuotePrefix;
	private boolean revisionUndoRejected;
	private boolean styleRevision;
	private boolean revisionFromRejection;
	private boolean rowColumnFormattingChange;

	/**
	 * -1 marks an ID as absent. readCellChange overwrites it only when the attribute is present
	 * and non-empty, and toString writes it only when it is zero or greater.
	 */
	private int numberFormatID				   = -1;
	private int revisionID                     = -1;
	private int sheetID                        = -1;
	
	/**
	 * The four child parts stay null unless the matching child element is read or a setter
	 * supplies one. clone and toString skip null parts.
	 */
	private NewCellData newCellData;
	private NewFormattingInformation newFormattingInformation;	
	private OldCellData oldCellData;
	private OldFormattingInformation oldFormattingInformation;
	
    /**
     * Leaves every field at its default, so a new instance prints as an empty rcc element until
     * fields are set. clone builds its copy through this constructor.
     */
    public RevisionCellChange()
    {
    	
    }
    
	/**
	 * The reader must be on the rcc start element, because the attributes are taken from the
	 * current event. On a normal return, the current event is the matching rcc end element.
	 */
	RevisionCellChange(InternalXMLStreamReader reader) throws XMLStreamException
    {	
		readCellChange(reader);
	}
	
	private void readCellChange(InternalXMLStreamReader reader) throws XMLStreamException
    {
		// Every attribute is read up front, before the loop below moves the reader off the start
		// element where attributes are available.
		String dxf            = reader.get().getAttributeValue(null, "dxf");
		String eolf           = reader.get().getAttributeValue(null, "endOfListFormulaUpdate");
		String numFmtId       = reader.get().getAttributeValue(null, "numFmtId");
		String odxf           = reader.get().getAttributeValue(null, "odxf");
		String oldPh          = reader.get().getAttributeValue(null, "oldPh");
		String oldQuotePrefix = reader.get().getAttributeValue(null, "oldQuotePrefix");
		String ph             = reader.get().getAttributeValue(null, "ph");
		String quotePrefix    = reader.get().getAttributeValue(null, "quotePrefix");		
		String ra             = reader.get().getAttributeValue(null, "ra");
		String rId            = reader.get().getAttributeValue(null, "rId");
		String s              = reader.get().getAttributeValue(null, "s");
		String sId            = reader.get().getAttributeValue(null, "sId");
		String ua             = reader.get().getAttributeValue(null, "ua");
		String xfDxf          = reader.get().getAttributeValue(null, "xfDxf");

        // A missing or empty attribute leaves the field at its default. The same guard repeats for
        // each attribute below.
        if(dxf != null && dxf.length() > 0)
        {
        	formatting = SpreadsheetEnumUtil.parseBoolean(dxf);
        }
	       
        if(eolf != null && eolf.length() > 0)
        {
        	endOfListFormulaUpdate = SpreadsheetEnumUtil.parseBoolean(eolf);
        }

        // Integer.parseInt throws NumberFormatException for a non-numeric value such as "x". That
        // exception leaves the constructor as it is, not as an XMLStreamException.
        if(numFmtId != null && numFmtId.length() > 0)
        {
        	numberFormatID = Integer.parseInt(numFmtId);
        }	       
	       
        // The odxf attribute only sets the oldFormatting flag. The odxf child element, which has
        // the same local name, is read separately in the loop into oldFormattingInformation.
        if(odxf != null && odxf.length() > 0)
        {
        	oldFormatting = SpreadsheetEnumUtil.parseBoolean(odxf);
        }

        if(oldPh != null && oldPh.length() > 0)
        {
        	oldPhoneticText = SpreadsheetEnumUtil.parseBoolean(oldPh);
        }
	       
        if(oldQuotePrefix != null && oldQuotePrefix.length() > 0)
        {
        	// The this qualifier is required because the local String parameter-like variable
        	// shadows the boolean field of the same name.
        	this.oldQuotePrefix = SpreadsheetEnumUtil.parseBoolean(oldQuotePrefix);
        }
	       
        if(ph != null && ph.length() > 0)
        {
        	containsPhoneticText = SpreadsheetEnumUtil.parseBoolean(ph);
        }

        if(quotePrefix != null && quotePrefix.length() > 0)
        {
        	containsQuotePrefix = SpreadsheetEnumUtil.parseBoolean(quotePrefix);
        }
	       
        if(ra != null && ra.length() > 0)
        {
        	revisionUndoRejected = SpreadsheetEnumUtil.parseBoolean(ra);
        }

        if(rId != null && rId.length() > 0)
        {
        	revisionID = Integer.parseInt(rId);
        }	       
	       
        if(s != null && s.length() > 0)
        {
        	styleRevision = SpreadsheetEnumUtil.parseBoolean(s);
        }

        if(sId != null && sId.length() > 0)
        {
        	sheetID = Integer.parseInt(sId);
        }	       
	       
        if(ua != null && ua.length() > 0)
        {
        	revisionFromRejection = SpreadsheetEnumUtil.parseBoolean(ua);
        }

        if(xfDxf != null && xfDxf.length() > 0)
        {
        	rowColumnFormattingChange = SpreadsheetEnumUtil.parseBoolean(xfDxf);
        }
	         
        // Each pass checks the current event before advancing. The first pass therefore sees the
        // rcc start element itself, which matches no child name and is not an end element, so it
        // simply advances.
        while (true)
        {	        	  
        	// Children are recognised only by local name together with namespace Util.S. Other
        	// elements are stepped over. If a second child with the same name appears, it replaces
        	// the one read earlier.
        	if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("nc") && reader.get().getNamespaceURI().equals(Util.S))
		    {
        		// The child constructor reads from the same shared reader, so this loop resumes
        		// from wherever that constructor leaves the stream.
        		newCellData = new NewCellData(reader);
		    }
        	else if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("ndxf") && reader.get().getNamespaceURI().equals(Util.S))
		    {
        		newFormattingInformation = new NewFormattingInformation(reader);
		    }
        	else if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oc") && reader.get().getNamespaceURI().equals(Util.S))
		    {
        		oldCellData = new OldCellData(reader);
		    }
        	else if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("odxf") && reader.get().getNamespaceURI().equals(Util.S))
		    {
        		oldFormattingInformation = new OldFormattingInformation(reader);
		    }
	       
        	// The end test runs after the child dispatch and before next(). The method therefore
        	// returns with the reader still on the rcc end element, and the caller's loop does the
        	// advancing.
        	if (reader.get().isEndElement()  && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rcc") && reader.get().getNamespaceURI().equals(Util.S))
        	{
        		break;
        	}
        	
		    reader.get().next();
		}    
    }	

	/**
	 * Scalar fields are copied by value. Each non-null child part is copied through its own
	 * clone() rather than shared. Null parts stay null in the copy.
	 */
	@Override    
    public RevisionCellChange clone()
    {
    	RevisionCellChange clone = new RevisionCellChange();
    	
    	clone.formatting                = formatting;
    	clone.endOfListFormulaUpdate    = endOfListFormulaUpdate;
    	clone.numberFormatID            = numberFormatID;
    	clone.oldFormatting             = oldFormatting;
    	clone.oldPhoneticText           = oldPhoneticText;
    	clone.oldQuotePrefix            = oldQuotePrefix;
    	clone.containsPhoneticText      = containsPhoneticText;
    	clone.containsQuotePrefix       = containsQuotePrefix;
    	clone.revisionUndoRejected      = revisionUndoRejected;
    	clone.revisionID                = revisionID;
    	clone.styleRevision             = styleRevision;
    	clone.sheetID                   = sheetID;
    	clone.revisionFromRejection     = revisionFromRejection;
    	clone.rowColumnFormattingChange = rowColumnFormattingChange;
    	
        if (newCellData != null)
        {
        	clone.newCellData = newCellData.clone();
        }	     
        if (newFormattingInformation != null)
        {
        	clone.newFormattingInformation = newFormattingInformation.clone();
        }	     
        if (oldCellData != null)
        {
        	clone.oldCellData = oldCellData.clone();
        }	     
        if (oldFormattingInformation != null)
        {
        	clone.oldFormattingInformation = oldFormattingInformation.clone();
        }	     
    	    	
    	return clone;
    }
    
    /**
     * Attributes come out in a fixed order that is unrelated to the parse order. For example,
     * revisionID 5, sheetID 2 and only formatting true give <rcc rId="5" sId="2" dxf="1"></rcc>.
     */
    @Override
    public String toString()
    {
    	String attributes = "";
    	
        // A value of 0 is written because the test is >= 0. Only negative values, such as the -1
        // default, are omitted.
        if(revisionID >= 0)
        {
        	attributes += " rId=\"" + revisionID + "\"";
        }
        if(revisionFromRejection)
        {
        	attributes += " ua=\"1\"";
        }
        if(revisionUndoRejected)
        {
        	attributes += " ra=\"1\"";
        }
        if(sheetID >= 0)
        {
        	attributes += " sId=\"" + sheetID + "\"";
        }
        if(oldFormatting)
        {
        	attributes += " odxf=\"1\"";
        }
        if(rowColumnFormattingChange)
        {
        	attributes += " xfDxf=\"1\"";
        }
        if(styleRevision)
        {
        	attributes += " s=\"1\"";
        }
        if(formatting)
        {
        	attributes += " dxf=\"1\"";
        }
        if(numberFormatID >= 0)
        {
        	attributes += " numFmtId=\"" + numberFormatID + "\"";
        }
        if(containsQuotePrefix)
        {
        	attributes += " quotePrefix=\"1\"";
        }
        if(oldQuotePrefix)
        {
        	attributes += " oldQuotePrefix=\"1\"";
        }
        if(containsPhoneticText)
        {
        	attributes += " ph=\"1\"";
        }
        if(oldPhoneticText)
        {
        	attributes += " oldPh=\"1\"";
        }
        if(endOfListFormulaUpdate)
        {
        	attributes += " endOfListFormulaUpdate=\"1\"";
        }

    	// The element always gets an explicit end tag, even when no child part is present.
    	String str = "<rcc" + attributes + ">";

    	// Children are written as old cell, new cell, old formatting, new formatting, whatever
    	// order they had when read. Each part's toString output is appended unaltered.
    	if (oldCellData != null)
    	{
    		str += oldCellData.toString();
    	}
    	
    	if (newCellData != null)
    	{
    		str += newCellData.toString();
    	}
    	
    	if (oldFormattingInformation != null)
    	{
    		str += oldFormattingInformation.toString();
    	}
    	
    	if (newFormattingInformation != null)
    	{
    		str += newFormattingInformation.toString();
    	}

	    str += "</rcc>";
	    
    	return str;
    }
	
	/**
	 * Returns the held object itself, so edits made through it show up in this record's toString
	 * and later clones.
	 */
	public NewCellData getNewCellData() 
	{
		return newCellData;
	}
	
	/**
	 * Setting null drops this part from toString output and from clones.
	 */
	public void setNewCellData(NewCellData newValue) 
	{
		this.newCellData = newValue;
	}
	
	public NewFormattingInformation getNewFormattingInformation() 
	{
		return newFormattingInformation;
	}
	
	public void setNewFormattingInformation(NewFormattingInformation newValue) 
	{
		this.newFormattingInformation = newValue;
	}
	
	public OldCellData getOldCellData() 
	{
		return oldCellData;
	}
	
	public void setOldCellData(OldCellData newValue) 
	{
		this.oldCellData = newValue;
	}
	
	public OldFormattingInformation getOldFormattingInformation() 
	{
		return oldFormattingInformation;
	}
	
	public void setOldFormattingInformation(OldFormattingInformation newValue) 
	{
		this.oldFormattingInformation = newValue;
	}
	
	public boolean isFormatting() 
	{
		return formatting;
	}
	
	public void setFormatting(boolean newValue) 
	{
		this.formatting = newValue;
	}
	
	public boolean isEndOfListFormulaUpdate() 
	{
		return endOfListFormulaUpdate;
	}
	
	public void setEndOfListFormulaUpdate(boolean newValue) 
	{
		this.endOfListFormulaUpdate = newValue;
	}
	
	/**
	 * Returns -1 when no numFmtId was read or set.
	 */
	public int getNumberFormatID() 
	{
		return numberFormatID;
	}
	
	public void setNumberFormatID(int newValue) 
	{
		this.numberFormatID = newValue;
	}
	
	public boolean isOldFormatting() 
	{
		return oldFormatting;
	}
	
	public void setOldFormatting(boolean newValue) 
	{
		this.oldFormatting = newValue;
	}
	
	public boolean isOldPhoneticText() 
	{
		return oldPhoneticText;
	}
	
	public void setOldPhoneticText(boolean newValue) 
	{
		this.oldPhoneticText = newValue;
	}
	
	public boolean isOldQuotePrefix() 
	{
		return oldQuotePrefix;
	}
	
	public void setOldQuotePrefix(boolean newValue) 
	{
		this.oldQuotePrefix = newValue;
	}
	
	public boolean isContainsPhoneticText() 
	{
		return containsPhoneticText;
	}
	
	public void setContainsPhoneticText(boolean newValue) 
	{
		this.containsPhoneticText = newValue;
	}
	
	public boolean isContainsQuotePrefix() 
	{
		return containsQuotePrefix;
	}
	
	public void setContainsQuotePrefix(boolean newValue) 
	{
		this.containsQuotePrefix = newValue;
	}
	
	public boolean isRevisionUndoRejected() 
	{
		return revisionUndoRejected;
	}
	
	public void setRevisionUndoRejected(boolean newValue) 
	{
		this.revisionUndoRejected = newValue;
	}
	
	/**
	 * -1 means no revision ID, and toString then omits rId.
	 */
	public int getRevisionID() 
	{
		return revisionID;
	}
	
	public void setRevisionID(int newValue) 
	{
		this.revisionID = newValue;
	}
	
	public boolean isStyleRevision() 
	{
		return styleRevision;
	}
	
	public void setStyleRevision(boolean newValue) 
	{
		this.styleRevision = newValue;
	}
	
	/**
	 * toString writes this as the sId attribute, while RevisionCellComment and RevisionCellMove
	 * write sheetId.
	 */
	public int getSheetID() 
	{
		return sheetID;
	}
	
	public void setSheetID(int newValue) 
	{
		this.sheetID = newValue;
	}
	
	public boolean isRevisionFromRejection() 
	{
		return revisionFromRejection;
	}
	
	public void setRevisionFromRejection(boolean newValue) 
	{
		this.revisionFromRejection = newValue;
	}
	
	public boolean isRowColumnFormattingChange() 
	{
		return rowColumnFormattingChange;
	}
	
	public void setRowColumnFormattingChange(boolean newValue) 
	{
		this.rowColumnFormattingChange = newValue;
	}

}
