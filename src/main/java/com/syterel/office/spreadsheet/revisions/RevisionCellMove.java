/*
 * Parses one rm element from a shared XML reader, together with its nested rcc, rfmt and undo
 * children, and writes it back out as markup. readCellMove takes the attributes from the start
 * element, then walks the stream. For each matching child it builds a RevisionCellChange,
 * RevisionFormat or Undo on the same reader and appends it to the list for its kind, stopping on
 * the rm end element. clone() copies the scalars and clones each list entry in order. toString()
 * writes the attributes followed by the three lists.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class RevisionCellMove 
{
	/**
	 * The flags default to false and are written as the value 1 only when true.
	 */
	private boolean revisionUndoRejected;
    private boolean revisionFromRejection;
 
    /**
     * -1 marks an ID as absent, and toString writes an ID only when it is zero or greater.
     */
    private int sourceSheetID                 = -1;
    private int revisionID                    = -1;
    private int sheetID                       = -1;
  
    private String destination;
    private String source;
    
	/**
	 * The lists are created with the instance and never replaced, so they are never null. With no
	 * list setters, callers change them through the getters.
	 */
	private List<RevisionCellChange> revisionCellChanges = new ArrayList<RevisionCellChange>();
	private List<RevisionFormat> revisionFormats = new ArrayList<RevisionFormat>();
	private List<Undo> undos = new ArrayList<Undo>();
	
    public RevisionCellMove()
    {
    	
    }
    
	/**
	 * The reader must be on the rm start element so the attributes can be read. On a normal
	 * return, the current event is the rm end element.
	 */
	RevisionCellMove(InternalXMLStreamReader reader) throws XMLStreamException
    {	
		readCellMove(reader);
	}
	
	private void readCellMove(InternalXMLStreamReader reader) throws XMLStreamException
    {
		destination   = reader.get().getAttributeValue(null, "destination");
		source        = reader.get().getAttributeValue(null, "source");
		
		String raValue             = reader.get().getAttributeValue(null, "ra");
		String ridValue            = reader.get().getAttributeValue(null, "rId");
		String sheetIdValue        = reader.get().getAttributeValue(null, "sheetId");
		String sourceSheetIdValue  = reader.get().getAttributeValue(null, "sourceSheetId");
		String uaValue             = reader.get().getAttributeValue(null, "ua");
		
        // A missing or empty attribute leaves the field at its default.
        if(raValue != null && raValue.length() > 0)
        {
        	revisionUndoRejected = SpreadsheetEnumUtil.parseBoolean(raValue);
        }
	    
        if(ridValue != null && ridValue.length() > 0)
        {
        	// A non-numeric rId makes Integer.parseInt throw NumberFormatException, which escapes
        	// the constructor.
        	revisionID = Integer.parseInt(ridValue);
        }
	       
        if(sheetIdValue != null && sheetIdValue.length() > 0)
        {
        	sheetID = Integer.parseInt(sheetIdValue);
        }
	       
        if(sourceSheetIdValue != null && sourceSheetIdValue.length() > 0)
        {
	    	sourceSheetID = Integer.parseInt(sourceSheetIdValue);
        }

        if(uaValue != null && uaValue.length() > 0)
        {
        	revisionFromRejection = SpreadsheetEnumUtil.parseBoolean(uaValue);
        }
	         
        // Each pass checks the current event before advancing, so the first pass sees the rm start
        // element itself, which matches nothing.
        while (true)
        {	        
        	// Children are matched by local name and namespace Util.S and appended in document
        	// order within each list. Their interleaving across the three lists is not recorded.
        	if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rcc") && reader.get().getNamespaceURI().equals(Util.S))
		    {
	        	// RevisionCellChange reads until its own rcc end element and leaves the reader
	        	// there. The rm end test below then fails on the name rcc, and next() moves past
	        	// it.
	        	RevisionCellChange value = new RevisionCellChange(reader);
				revisionCellChanges.add(value);
		    }
        	else if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rfmt") && reader.get().getNamespaceURI().equals(Util.S))
		    {
	        	RevisionFormat value = new RevisionFormat(reader);
				revisionFormats.add(value);
		    }
        	else if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("undo") && reader.get().getNamespaceURI().equals(Util.S))
		    {
	        	Undo value = new Undo(reader);
				undos.add(value);
		    }
	       
        	// Tested after the dispatch and before next(), so the method returns with the reader
        	// on the rm end element.
        	if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rm") && reader.get().getNamespaceURI().equals(Util.S))
        	{
        		break;
        	}
        	
		    reader.get().next();
		}    
    }	

	/**
	 * The copy's lists come fresh from the field initialisers. Each entry is added as its own
	 * clone in the same order, so the copy shares no entries with the original.
	 */
	@Override    
    public RevisionCellMove clone()
    {
    	RevisionCellMove clone = new RevisionCellMove();
    	
        clone.destination            = destination;
        clone.source                 = source;
        clone.sourceSheetID          = sourceSheetID;
        clone.revisionUndoRejected   = revisionUndoRejected;
        clone.revisionID             = revisionID;
        clone.sheetID                = sheetID;
        clone.revisionFromRejection  = revisionFromRejection;
         
        for(RevisionCellChange revisionCellChange : this.revisionCellChanges)
	    {
	    	clone.revisionCellChanges.add(revisionCellChange.clone());
	    }
	     
        for(RevisionFormat revisionFormat : this.revisionFormats)
	    {
	    	clone.revisionFormats.add(revisionFormat.clone());
	    }

        for(Undo undo : this.undos)
	    {
	    	clone.undos.add(undo.clone());
	    }
    	
    	return clone;
    }
    
    @Override
    public String toString()
    {
    	// For example, revisionID 3 and sheetID 1 with one undo u and one cell change c give <rm
    	// rId="3" sheetId="1"> followed by u's markup, c's markup, and </rm>.
    	String attributes = "";
    	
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
        	attributes += " sheetId=\"" + sheetID + "\"";
        }        
       
        // Source and destination are written only when non-null, and are passed through
        // Util.encodeEscapeCharacters first.
        if(source != null)
        {
        	attributes += " source=\"" + Util.encodeEscapeCharacters(source) + "\"";
        }
        if(destination != null)
        {
        	attributes += " destination=\"" + Util.encodeEscapeCharacters(destination) + "\"";
        }
        if(sourceSheetID >= 0)
	    {
	    	attributes += " sourceSheetId=\"" + sourceSheetID + "\"";
	    }	

	    String str = "<rm" + attributes + ">";
    	
    	// Output is grouped by kind (all undos, then all cell changes, then all formats), whatever
    	// order they had when read.
    	for(int i = 0; i < undos.size(); i++)
    	{
    		str += undos.get(i).toString();
    	}
    	
    	for(int i = 0; i < revisionCellChanges.size(); i++)
    	{
    		str += revisionCellChanges.get(i).toString();
    	}
    	
    	for(int i = 0; i < revisionFormats.size(); i++)
    	{
    		str += revisionFormats.get(i).toString();
    	}

	    str += "</rm>";
	    
    	return str;
    }
	
	/**
	 * Returns the live list, so entries added or removed here change toString output and later
	 * clones.
	 */
	public List<Undo> getUndos() 
	{
		return undos;
	}
	
	public List<RevisionCellChange> getRevisionCellChanges() 
	{
		return revisionCellChanges;
	}
	
	public List<RevisionFormat> getRevisionFormats()
	{
		return revisionFormats;
	}
	
	public String getSource()
	{
		return source;
	}
	
	public void setSource(String newValue)
	{
		this.source = newValue;
	}
	
	public String getDestination()
	{
		return destination;
	}
	
	public void setDestination(String newValue)
	{
		this.destination = newValue;
	}
	
	public int getSourceSheetID() 
	{
		return sourceSheetID;
	}
	
	public void setSourceSheetID(int newValue) 
	{
		this.sourceSheetID = newValue;
	}
	
	public boolean isRevisionUndoRejected() 
	{
		return revisionUndoRejected;
	}
	
	public void setRevisionUndoRejected(boolean newValue) 
	{
		this.revisionUndoRejected = newValue;
	}
	
	public int getRevisionID() 
	{
		return revisionID;
	}
	
	public void setRevisionID(int newValue) 
	{
		this.revisionID = newValue;
	}
	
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

}
