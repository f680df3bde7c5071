/*
 * Reads a revisions XML part from bytes, sorts its revision elements by local name into one list
 * per kind, and writes them back as XML. The byte constructor walks the whole stream once and
 * hands the shared reader to each revision type's own constructor when a matching start element
 * appears. Each list keeps its elements in document order, but the order between different kinds
 * is not stored. toString rebuilds the part by emitting the lists in a fixed kind order, and clone
 * copies every list element by element.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class RevisionSet
{
	/**
	 * The lists are created with the object, so none is ever null; the getters hand out these same
	 * instances rather than copies.
	 */
	private List<RevisionAutoFormat> autoFormats = new ArrayList<RevisionAutoFormat>();	
	private List<RevisionCellChange> cellChanges = new ArrayList<RevisionCellChange>();
	private List<RevisionMergeConflict> mergeConflicts = new ArrayList<RevisionMergeConflict>();
	private List<RevisionCellComment> cellComments = new ArrayList<RevisionCellComment>();
	private List<RevisionCustomView> customViews = new ArrayList<RevisionCustomView>();
	private List<RevisionDefinedName> definedNames = new ArrayList<RevisionDefinedName>();
	private List<RevisionFormat> formats = new ArrayList<RevisionFormat>();
	private List<RevisionInsertSheet> insertSheets = new ArrayList<RevisionInsertSheet>();
	private List<RevisionCellMove> cellMoves = new ArrayList<RevisionCellMove>();
	private List<RevisionQueryTable> queryTables = new ArrayList<RevisionQueryTable>();
	private List<RevisionRowColumn> rowColumns = new ArrayList<RevisionRowColumn>();
	private List<RevisionSheetName> sheetNames = new ArrayList<RevisionSheetName>();
	
	/**
	 * Leaves every list empty, so toString on a new set yields only the XML declaration and an
	 * empty revisions root.
	 */
	public RevisionSet()
	{
		
	}
	
	/**
	 * A null array fails in the ByteArrayInputStream constructor with a NullPointerException
	 * before any XML is read.
	 */
	public RevisionSet(byte[] data) throws XMLStreamException
	{
		parse(data);
	}
	
	private void parse(byte[] data) throws XMLStreamException
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(stream);
		
		// The loop reads events until the reader reports no more, and a matching element can
		// appear at any depth.
		while (reader.get().hasNext())
		{
			int eventType = reader.get().next();

			// Every event type constant in the StAX API is positive, so a non-positive value stops
			// parsing instead of being dispatched.
			if (eventType > 0)
			{
				// Each branch checks for a start element whose local name and namespace URI are
				// both non-null before equals is called. An element matches only when its
				// namespace equals Util.S, so an rcc tag in another namespace is skipped just like
				// an unknown tag.
				if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("raf") && reader.get().getNamespaceURI().equals(Util.S))
				{
					// The child constructor receives the same reader while it sits on the start
					// element, so anything the child reads moves the position from which this loop
					// continues.
					RevisionAutoFormat autoFormat = new RevisionAutoFormat(reader);
					autoFormats.add(autoFormat);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rcc") && reader.get().getNamespaceURI().equals(Util.S))
				{
					RevisionCellChange cellChange = new RevisionCellChange(reader);
					cellChanges.add(cellChange);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rcft") && reader.get().getNamespaceURI().equals(Util.S))
				{
					RevisionMergeConflict mergeConflict = new RevisionMergeConflict(reader);
					mergeConflicts.add(mergeConflict);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rcmt") && reader.get().getNamespaceURI().equals(Util.S))
				{
					RevisionCellComment cellComment = new RevisionCellComment(reader);
					cellComments.add(cellComment);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rcv") && reader.get().getNamespaceURI().equals(Util.S))
				{
					RevisionCustomView customView = new RevisionCustomView(reader);
					customViews.add(customView);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rdn") && reader.get().getNamespaceURI().equals(Util.S))
				{
					RevisionDefinedName definedName = new RevisionDefinedName(reader);
					definedNames.add(definedName);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rfmt") && reader.get().getNamespaceURI().equals(Util.S))
				{
					RevisionFormat format = new RevisionFormat(reader);
					formats.add(format);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("ris") && reader.get().getNamespaceURI().equals(Util.S))
				{
					RevisionInsertSheet insertSheet = new RevisionInsertSheet(reader);
					insertSheets.add(insertSheet);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rm") && reader.get().getNamespaceURI().equals(Util.S))
				{
					RevisionCellMove cellMove = new RevisionCellMove(reader);
					cellMoves.add(cellMove);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rqt") && reader.get().getNamespaceURI().equals(Util.S))
				{
					RevisionQueryTable queryTable = new RevisionQueryTable(reader);
					queryTables.add(queryTable);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rrc") && reader.get().getNamespaceURI().equals(Util.S))
				{
					RevisionRowColumn rowColumn = new RevisionRowColumn(reader);
					rowColumns.add(rowColumn);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rsnm") && reader.get().getNamespaceURI().equals(Util.S))
				{
					// RevisionSheetName reads its attributes and steps forward to its own closing
					// rsnm tag, so the next call to next() here moves past that element.
					RevisionSheetName sheetName = new RevisionSheetName(reader);
					sheetNames.add(sheetName);
				}
			}
			else
			{
				// Parsing stops here without an exception, and the lists keep whatever was
				// collected up to this point.
				break;
			}
		}
	}
	
	/**
	 * Builds a new set with its own lists and fills each list with the clone of every element.
	 * Adding to or removing from the copy's lists therefore leaves this set's lists unchanged.
	 */
	public RevisionSet clone()
	{
		RevisionSet clone = new RevisionSet();
		
		for (RevisionAutoFormat autoFormat : autoFormats)
		{
			clone.autoFormats.add(autoFormat.clone());
		}
		
		for (RevisionCellChange cellChange : cellChanges)
		{
			clone.cellChanges.add(cellChange.clone());
		}
		
		for (RevisionMergeConflict mergeConflict : mergeConflicts)
		{
			clone.mergeConflicts.add(mergeConflict.clone());
		}
		
		for (RevisionCellComment cellComment : cellComments)
		{
			clone.cellComments.add(cellComment.clone());
		}
		
		for (RevisionCustomView customView : customViews)
		{
			clone.customViews.add(customView.clone());
		}
		
		for (RevisionDefinedName definedName : definedNames)
		{
			clone.definedNames.add(definedName.clone());
		}
		
		for (RevisionFormat format : formats)
		{
			clone.formats.add(format.clone());
		}
		
		for (RevisionInsertSheet insertSheet : insertSheets)
		{
			clone.insertSheets.add(insertSheet.clone());
		}

		for (RevisionCellMove cellMove : cellMoves)
		{
			clone.cellMoves.add(cellMove.clone());
		}
		
		for (RevisionQueryTable queryTable : queryTables)
		{
			clone.queryTables.add(queryTable.clone());
		}
		
		for (RevisionRowColumn rowColumn : rowColumns)
		{
			clone.rowColumns.add(rowColumn.clone());
		}
		
		for (RevisionSheetName sheetName : sheetNames)
		{
			clone.sheetNames.add(sheetName.clone());
		}

		return clone;
	}
			
	/**
	 * The output order is fixed by kind and does not follow the read order. For example, input
	 * rcc, rrc, rcc comes back as rrc, rcc, rcc, because every row and column entry is written
	 * before any cell change. Each element supplies its own markup, which is concatenated as is.
	 */
	public String toString()
	{
		// The root declares the main spreadsheet namespace as the default and binds the r prefix,
		// so child markup can use both without declaring them itself.
		String str = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>" +
				"<revisions xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">";
		
		// Index order is list order, so entries of one kind keep their relative order from parsing
		// or from later list edits.
		for (int i = 0; i < rowColumns.size(); i++)
		{
			str += rowColumns.get(i).toString();  
		}
		
		for (int i = 0; i < cellMoves.size(); i++)
		{
			str += cellMoves.get(i).toString();  
		}
		
		for (int i = 0; i < customViews.size(); i++)
		{
			str += customViews.get(i).toString();  
		}
		
		for (int i = 0; i < sheetNames.size(); i++)
		{
			str += sheetNames.get(i).toString();  
		}
		
		for (int i = 0; i < insertSheets.size(); i++)
		{
			str += insertSheets.get(i).toString();  
		}
		
		for (int i = 0; i < cellChanges.size(); i++)
		{
			str += cellChanges.get(i).toString();  
		}
		
		for (int i = 0; i < formats.size(); i++)
		{
			str += formats.get(i).toString();  
		}

		for (int i = 0; i < autoFormats.size(); i++)
		{
			str += autoFormats.get(i).toString();  
		}
		
		for (int i = 0; i < definedNames.size(); i++)
		{
			str += definedNames.get(i).toString();  
		}
		
		for (int i = 0; i < cellComments.size(); i++)
		{
			str += cellComments.get(i).toString();  
		}
		
		for (int i = 0; i < queryTables.size(); i++)
		{
			str += queryTables.get(i).toString();  
		}
		
		for (int i = 0; i < mergeConflicts.size(); i++)
		{
			str += mergeConflicts.get(i).toString();  
		}
		
		// The closing tag is always written, even when every list is empty.
		str += "</revisions>";
		
		return str;
	}
	
	/**
	* Gets the list of auto formats
	* 
	* @return	The list of auto formats
	*/
	public List<RevisionAutoFormat> getRevisionAutoFormats() 
	{	
		// Returns the live list, so elements added or removed here appear in the next toString and
		// clone.
		return autoFormats;
	}
	
	/**
	* Gets the list of cell changes
	* 
	* @return	The list of cell changes
	*/
	public List<RevisionCellChange> getRevisionCellChanges() 
	{	
		return cellChanges;
	}
	
	/**
	* Gets the list of merge conflicts
	* 
	* @return	The list of merge conflicts
	*/
	public List<RevisionMergeConflict> getRevisionMergeConflicts() 
	{	
		return mergeConflicts;
	}
	
	/**
	* Gets the list of cell comments
	* 
	* @return	The list of cell comments
	*/
	public List<RevisionCellComment> getRevisionCellComments() 
	{	
		return cellComments;
	}
	
	/**
	* Gets the list of custom views
	* 
	* @return	The list of custom views
	*/
	public List<RevisionCustomView> getRevisionCustomViews() 
	{	
		return customViews;
	}
	
	/**
	* Gets the list of defined names
	* 
	* @return	The list of defined names
	*/
	public List<RevisionDefinedName> getRevisionDefinedNames() 
	{	
		return definedNames;
	}
	
	/**
	* Gets the list of formats
	* 
	* @return	The list of formats
	*/
	public List<RevisionFormat> getRevisionFormats() 
	{	
		return formats;
	}
	
	/**
	* Gets the list of inserted sheets
	* 
	* @return	The list of inserted sheets
	*/
	public List<RevisionInsertSheet> getRevisionInsertSheets() 
	{	
		return insertSheets;
	}
	
	/**
	* Gets the list of cell moves
	* 
	* @return	The list of cell moves
	*/
	public List<RevisionCellMove> getRevisionCellMoves() 
	{	
		// The same live list that parse fills from rm elements.
		return cellMoves;
	}
	
	/**
	* Gets the list of query tables
	* 
	* @return	The list of query tables
	*/
	public List<RevisionQueryTable> getRevisionQueryTables() 
	{	
		return queryTables;
	}
	
	/**
	* Gets the list of row and column changes
	* 
	* @return	The list of row and column changes
	*/
	public List<RevisionRowColumn> getRevisionRowColumns() 
	{	
		// The same live list that parse fills from rrc elements. toString writes it first of all
		// the kinds.
		return rowColumns;
	}
	
	/**
	* Gets the list of sheet names
	* 
	* @return	The list of sheet names
	*/
	public List<RevisionSheetName> getRevisionSheetNames() 
	{	
		// The same live list that parse fills from rsnm elements. Each entry serializes itself as
		// one self-closing rsnm element.
		return sheetNames;
	}
}
