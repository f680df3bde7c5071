/*
 * Models a query table part. The byte-array constructor parses the XML, toString rebuilds the
 * whole part with its XML declaration, and clone makes an independent copy. Both constructors set
 * the same non-false defaults (four flags true, both ids -1, grow/shrink NONE). The parser only
 * overwrites attributes that are present and non-empty, and toString only writes values that
 * differ from those defaults, so a part read and written again keeps its meaning. When the parser
 * meets a queryTableRefresh child element, it hands the reader to QueryTableRefresh.
 */
package com.syterel.office.spreadsheet.queryTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.io.ByteArrayInputStream;

import javax.xml.stream.XMLStreamException;

public class QueryTable
{
	private boolean adjustColumnWidthOnRefresh;
	private boolean applyAlignmentFormats;
	private boolean applyBorderFormats;
	private boolean applyFontFormats;
	private boolean applyNumberFormats;
	private boolean applyPatternFormats;
	private boolean applyWidthHeightFormats;
	/**
	 * -1 means no auto format; toString writes the attribute only for 0 or above.
	 */
	private int autoFormatId;
	private boolean backgroundRefresh;
	/**
	 * -1 means no connection; like autoFormatId, toString writes it only when it is 0 or above.
	 */
	private int connectionId;
	private boolean disableEdit;
	private boolean disableRefresh;
	private boolean fillAdjacentFormulas;
	private boolean firstBackgroundRefresh;
	/**
	 * Starts as NONE, which toString treats as "leave the attribute out".
	 */
	private GrowShrinkType growShrinkType;
	private boolean headers;
	private boolean intermediate;
	private String name;
	private boolean preserveFormattingOnRefresh;
	private boolean refreshOnLoad;
	private boolean removeDataOnSave;
	private boolean rowNumbers;
	
	/**
	 * Stays null when the part has no queryTableRefresh child; toString then writes an empty
	 * queryTable element.
	 */
	private QueryTableRefresh queryTableRefresh;

	/**
	 * Set and read only through its accessors; parseXml and toString never touch it.
	 */
	private String internalPath;
	
	/**
	 * These defaults must match the values that toString omits, or a default object would not
	 * round-trip.
	 */
	public QueryTable()
	{
		autoFormatId = -1;
		adjustColumnWidthOnRefresh = true;
		backgroundRefresh = true;
		headers = true;
		preserveFormattingOnRefresh = true;
		connectionId = -1;
		growShrinkType = GrowShrinkType.NONE;
	}

	/**
	 * The defaults are set before parseXml because the parser assigns only attributes that are
	 * present, and any field it skips keeps the value set here.
	 */
	public QueryTable(byte[] bytes) throws XMLStreamException
	{
		autoFormatId = -1;
		adjustColumnWidthOnRefresh = true;
		backgroundRefresh = true;
		headers = true;
		preserveFormattingOnRefresh = true;
		connectionId = -1;
		growShrinkType = GrowShrinkType.NONE;

		parseXml(bytes);
	}

	/**
	 * Reads the whole byte array as one stream, picking up the queryTable attributes and the
	 * queryTableRefresh child wherever they appear.
	 */
	private void parseXml(byte[] bytes) throws XMLStreamException
	{
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        InternalXMLStreamReader reader = new InternalXMLStreamReader(inputStream);
		
		while (reader.get().hasNext())
		{			
			// next returns the event type code of the event it moved to, and the branches below
			// inspect that event.
			int eventType = reader.get().next();

			// StAX event codes for normal events are positive, so the loop usually ends through
			// hasNext; any non-positive code stops it at once.
			if(eventType > 0)
			{
				// Matches only the queryTable element in the main spreadsheet namespace held in
				// Util.S; an element of the same name in another namespace is ignored.
				if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("queryTable") && reader.get().getNamespaceURI().equals(Util.S))
				{
					name = reader.get().getAttributeValue(null, "name");
					
					// Three XML names differ from their fields: adjustColumnWidth, fillFormulas
					// and preserveFormatting fill adjustColumnWidthOnRefresh, fillAdjacentFormulas
					// and preserveFormattingOnRefresh, and toString writes them back under the XML
					// names.
					String adjustColumnWidth = reader.get().getAttributeValue(null, "adjustColumnWidth");
					String applyAlignmentFormatsStr = reader.get().getAttributeValue(null, "applyAlignmentFormats");
					String applyBorderFormatsStr = reader.get().getAttributeValue(null, "applyBorderFormats");
					String applyFontFormatsStr = reader.get().getAttributeValue(null, "applyFontFormats");
					String applyNumberFormatsStr = reader.get().getAttributeValue(null, "applyNumberFormats");
					String applyPatternFormatsStr = reader.get().getAttributeValue(null, "applyPatternFormats");
					String applyWidthHeightFormatsStr = reader.get().getAttributeValue(null, "applyWidthHeightFormats");
					String autoFormatIdStr = reader.get().getAttributeValue(null, "autoFormatId");
					String backgroundRefreshStr = reader.get().getAttributeValue(null, "backgroundRefresh");
					String connectionIdStr = reader.get().getAttributeValue(null, "connectionId");
					String disableEditStr = reader.get().getAttributeValue(null, "disableEdit");
					String disableRefreshStr = reader.get().getAttributeValue(null, "disableRefresh");
					String fillFormulasStr = reader.get().getAttributeValue(null, "fillFormulas");
					String firstBackgroundRefreshStr = reader.get().getAttributeValue(null, "firstBackgroundRefresh");
					String growShrinkTypeStr = reader.get().getAttributeValue(null, "growShrinkType");
					String headersStr = reader.get().getAttributeValue(null, "headers");
					String intermediateStr = reader.get().getAttributeValue(null, "intermediate");
					String preserveFormattingStr = reader.get().getAttributeValue(null, "preserveFormatting");
					String refreshOnLoadStr = reader.get().getAttributeValue(null, "refreshOnLoad");
					String removeDataOnSaveStr = reader.get().getAttributeValue(null, "removeDataOnSave");
					String rowNumbersStr = reader.get().getAttributeValue(null, "rowNumbers");
					
					// An absent or empty attribute leaves the field at its default (false, true, -1
					// or NONE). SpreadsheetEnumUtil.parseBoolean decides which text counts as true.
					if(adjustColumnWidth != null && adjustColumnWidth.length() > 0)
					{
						adjustColumnWidthOnRefresh = SpreadsheetEnumUtil.parseBoolean(adjustColumnWidth);
					}
					
					if(applyAlignmentFormatsStr != null && applyAlignmentFormatsStr.length() > 0)
					{
						applyAlignmentFormats = SpreadsheetEnumUtil.parseBoolean(applyAlignmentFormatsStr);
					}
					
					if(applyBorderFormatsStr != null && applyBorderFormatsStr.length() > 0)
					{
						applyBorderFormats = SpreadsheetEnumUtil.parseBoolean(applyBorderFormatsStr);
					}
					
					if(applyFontFormatsStr != null && applyFontFormatsStr.length() > 0)
					{
						applyFontFormats = SpreadsheetEnumUtil.parseBoolean(applyFontFormatsStr);
					}
					
					if(applyNumberFormatsStr != null && applyNumberFormatsStr.length() > 0)
					{
						applyNumberFormats = SpreadsheetEnumUtil.parseBoolean(applyNumberFormatsStr);
					}
					
					if(applyPatternFormatsStr != null && applyPatternFormatsStr.length() > 0)
					{
						applyPatternFormats = SpreadsheetEnumUtil.parseBoolean(applyPatternFormatsStr);
					}
					
					if(applyWidthHeightFormatsStr != null && applyWidthHeightFormatsStr.length() > 0)
					{
						applyWidthHeightFormats = SpreadsheetEnumUtil.parseBoolean(applyWidthHeightFormatsStr);
					}
					
					if(autoFormatIdStr != null && autoFormatIdStr.length() > 0)
					{
						// Integer.parseInt throws NumberFormatException on text such as "1.5" or
						// "x", which ends the whole parse; "12" becomes 12.
						autoFormatId = Integer.parseInt(autoFormatIdStr);
					}
					
					if(backgroundRefreshStr != null && backgroundRefreshStr.length() > 0)
					{
						backgroundRefresh = SpreadsheetEnumUtil.parseBoolean(backgroundRefreshStr);
					}
					
					if(connectionIdStr != null && connectionIdStr.length() > 0)
					{
						connectionId = Integer.parseInt(connectionIdStr);
					}
					
					if(disableEditStr != null && disableEditStr.length() > 0)
					{
						disableEdit = SpreadsheetEnumUtil.parseBoolean(disableEditStr);
					}
					
					if(disableRefreshStr != null && disableRefreshStr.length() > 0)
					{
						disableRefresh = SpreadsheetEnumUtil.parseBoolean(disableRefreshStr);
					}
					
					if(fillFormulasStr != null && fillFormulasStr.length() > 0)
					{
						fillAdjacentFormulas = SpreadsheetEnumUtil.parseBoolean(fillFormulasStr);
					}
					
					if(firstBackgroundRefreshStr != null && firstBackgroundRefreshStr.length() > 0)
					{
						firstBackgroundRefresh = SpreadsheetEnumUtil.parseBoolean(firstBackgroundRefreshStr);
					}
					
					if(growShrinkTypeStr != null && growShrinkTypeStr.length() > 0)
					{
						// Uses the String overload of parseGrowShrinkType, and toString uses the
						// enum overload to turn the value back into attribute text.
						growShrinkType = SpreadsheetEnumUtil.parseGrowShrinkType(growShrinkTypeStr);
					}
					
					if(headersStr != null && headersStr.length() > 0)
					{
						headers = SpreadsheetEnumUtil.parseBoolean(headersStr);
					}
					
					if(intermediateStr != null && intermediateStr.length() > 0)
					{
						intermediate = SpreadsheetEnumUtil.parseBoolean(intermediateStr);
					}
					
					if(preserveFormattingStr != null && preserveFormattingStr.length() > 0)
					{
						preserveFormattingOnRefresh = SpreadsheetEnumUtil.parseBoolean(preserveFormattingStr);
					}
					
					if(refreshOnLoadStr != null && refreshOnLoadStr.length() > 0)
					{
						refreshOnLoad = SpreadsheetEnumUtil.parseBoolean(refreshOnLoadStr);
					}
					
					if(removeDataOnSaveStr != null && removeDataOnSaveStr.length() > 0)
					{
						removeDataOnSave = SpreadsheetEnumUtil.parseBoolean(removeDataOnSaveStr);
					}
					
					if(rowNumbersStr != null && rowNumbersStr.length() > 0)
					{
						rowNumbers = SpreadsheetEnumUtil.parseBoolean(rowNumbersStr);
					}
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("queryTableRefresh") && reader.get().getNamespaceURI().equals(Util.S))
				{
					// The shared reader is passed on, so any events that the QueryTableRefresh
					// constructor consumes are not seen by this loop.
					queryTableRefresh = new QueryTableRefresh(reader);
				}
			}
			else
			{
				break;
			}
		}				
	}

	/**
	 * Starts from a defaulted instance and then overwrites every parsed field, so the copy matches
	 * the source even where the source differs from the defaults.
	 */
	public QueryTable clone()
	{
		QueryTable tempQueryTable = new QueryTable();
		
		tempQueryTable.adjustColumnWidthOnRefresh = adjustColumnWidthOnRefresh;
		tempQueryTable.applyAlignmentFormats = applyAlignmentFormats;
		tempQueryTable.applyBorderFormats = applyBorderFormats;
		tempQueryTable.applyFontFormats = applyFontFormats;
		tempQueryTable.applyNumberFormats = applyNumberFormats;
		tempQueryTable.applyPatternFormats = applyPatternFormats;
		tempQueryTable.applyWidthHeightFormats = applyWidthHeightFormats;
		tempQueryTable.autoFormatId = autoFormatId;
		tempQueryTable.backgroundRefresh = backgroundRefresh;
		tempQueryTable.connectionId = connectionId;
		tempQueryTable.disableEdit = disableEdit;
		tempQueryTable.disableRefresh = disableRefresh;
		tempQueryTable.fillAdjacentFormulas = fillAdjacentFormulas;
		tempQueryTable.firstBackgroundRefresh = firstBackgroundRefresh;
		tempQueryTable.growShrinkType = growShrinkType;
		tempQueryTable.headers = headers;
		tempQueryTable.intermediate = intermediate;
		tempQueryTable.name = name;
		tempQueryTable.preserveFormattingOnRefresh = preserveFormattingOnRefresh;
		tempQueryTable.refreshOnLoad = refreshOnLoad;
		tempQueryTable.removeDataOnSave = removeDataOnSave;
		tempQueryTable.rowNumbers = rowNumbers;
		
		if(queryTableRefresh != null)
		{
			// Cloned rather than shared, so changing the copy's refresh settings leaves the
			// original's unchanged; a null refresh stays null in the copy.
			tempQueryTable.queryTableRefresh = queryTableRefresh.clone();
		}
		
		return tempQueryTable;
	}

	/**
	 * Boolean flags are written only when they differ from the format default, as "1" or "0", so a
	 * flag at its default and an absent attribute read back the same. A QueryTable with only name
	 * "Q" set gives the declaration followed by
	 * <queryTable xmlns="…main" name="Q"></queryTable>.
	 */
	public String toString()
	{						
		String s = "";
		
		if(name != null)
		{
			s += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		// headers defaults to true, so only the non-default value 0 is worth writing;
		// backgroundRefresh, preserveFormatting and adjustColumnWidth below follow the same rule.
		if(!headers)
		{
			s += " headers=\"0\"";
		}
		
		if(rowNumbers)
		{
			s += " rowNumbers=\"1\"";
		}
		
		if(disableRefresh)
		{
			s += " disableRefresh=\"1\"";
		}
		
		if(!backgroundRefresh)
		{
			s += " backgroundRefresh=\"0\"";
		}
		
		if(firstBackgroundRefresh)
		{
			s += " firstBackgroundRefresh=\"1\"";
		}
		
		if(refreshOnLoad)
		{
			s += " refreshOnLoad=\"1\"";
		}
		
		// Any value other than NONE is converted to its attribute text by SpreadsheetEnumUtil, for
		// example INSERT_DELETE becomes whatever string that method maps it to.
		if(growShrinkType != GrowShrinkType.NONE)
		{
			s += " growShrinkType=\"" + SpreadsheetEnumUtil.parseGrowShrinkType(growShrinkType) + "\"";
		}
		
		if(fillAdjacentFormulas)
		{
			s += " fillFormulas=\"1\"";
		}
		
		if(removeDataOnSave)
		{
			s += " removeDataOnSave=\"1\"";
		}
		
		if(disableEdit)
		{
			s += " disableEdit=\"1\"";
		}
		
		if(!preserveFormattingOnRefresh)
		{
			s += " preserveFormatting=\"0\"";
		}
		
		if(!adjustColumnWidthOnRefresh)
		{
			s += " adjustColumnWidth=\"0\"";
		}
		
		if(intermediate)
		{
			s += " intermediate=\"1\"";
		}
		
		// An id of 0 is written as connectionId="0", while the default -1 is left out;
		// connectionId 2 gives connectionId="2".
		if(connectionId >= 0)
		{
			s += " connectionId=\"" + connectionId + "\"";
		}
		
		if(autoFormatId >= 0)
		{
			s += " autoFormatId=\"" + autoFormatId + "\"";
		}
		
		if(applyNumberFormats)
		{
			s += " applyNumberFormats=\"1\"";
		}
		
		if(applyBorderFormats)
		{
			s += " applyBorderFormats=\"1\"";
		}
		
		if(applyFontFormats)
		{
			s += " applyFontFormats=\"1\"";
		}
		
		if(applyPatternFormats)
		{
			s += " applyPatternFormats=\"1\"";
		}
		
		if(applyAlignmentFormats)
		{
			s += " applyAlignmentFormats=\"1\"";
		}
		
		if(applyWidthHeightFormats)
		{
			s += " applyWidthHeightFormats=\"1\"";
		}
		
		// The result is a complete part with its declaration and the main spreadsheet namespace,
		// not a fragment to be embedded in another element.
		String tempString = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
      	
		tempString += "<queryTable xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"";
	          	
		tempString += s;
		tempString += ">";
		
		// The refresh element, when present, is the only child written inside queryTable.
		if(queryTableRefresh != null)
		{
			tempString += queryTableRefresh.toString();
		}
		
		tempString += "</queryTable>";
		
		return tempString;
	}

	public QueryTableRefresh getQueryTableRefresh() 
	{
		return queryTableRefresh;
	}

	public void setQueryTableRefresh(QueryTableRefresh queryTableRefresh) 
	{
		this.queryTableRefresh = queryTableRefresh;
	}

	public boolean isAdjustColumnWidthOnRefresh() 
	{
		return adjustColumnWidthOnRefresh;
	}

	public void setAdjustColumnWidthOnRefresh(boolean adjustColumnWidthOnRefresh) 
	{
		this.adjustColumnWidthOnRefresh = adjustColumnWidthOnRefresh;
	}

	public boolean isApplyAlignmentFormats() 
	{
		return applyAlignmentFormats;
	}

	public void setApplyAlignmentFormats(boolean applyAlignmentFormats)
	{
		this.applyAlignmentFormats = applyAlignmentFormats;
	}

	public boolean isApplyBorderFormats() 
	{
		return applyBorderFormats;
	}

	public void setApplyBorderFormats(boolean applyBorderFormats) 
	{
		this.applyBorderFormats = applyBorderFormats;
	}

	public boolean isApplyFontFormats() 
	{
		return applyFontFormats;
	}

	public void setApplyFontFormats(boolean applyFontFormats) 
	{
		this.applyFontFormats = applyFontFormats;
	}

	public boolean isApplyNumberFormats() 
	{
		return applyNumberFormats;
	}

	public void setApplyNumberFormats(boolean applyNumberFormats) 
	{
		this.applyNumberFormats = applyNumberFormats;
	}

	public boolean isApplyPatternFormats() 
	{
		return applyPatternFormats;
	}

	public void setApplyPatternFormats(boolean applyPatternFormats) 
	{
		this.applyPatternFormats = applyPatternFormats;
	}

	public boolean isApplyWidthHeightFormats() 
	{
		return applyWidthHeightFormats;
	}

	public void setApplyWidthHeightFormats(boolean applyWidthHeightFormats) 
	{
		this.applyWidthHeightFormats = applyWidthHeightFormats;
	}
	
	/**
	 * Returns -1 when no auto format was set or parsed.
	 */
	public int getAutoFormatID()
	{
		return this.autoFormatId;
	}

	public void setAutoFormatID(int autoFormatID)
	{
		this.autoFormatId = autoFormatID;
	}

	public boolean isBackgroundRefresh()
	{
		return this.backgroundRefresh;
	}
	
	public void setBackgroundRefresh(boolean backgroundRefresh)
	{
		this.backgroundRefresh = backgroundRefresh;
	}
	
	/**
	 * Returns -1 when no connection id was set or parsed.
	 */
	public int getConnectionID()
	{
		return this.connectionId;
	}
	
	public void setConnectionID(int connectionId)
	{
		this.connectionId = connectionId;
	}
	
	public boolean isDisableEdit()
	{
		return this.disableEdit;
	}
	
	public void setDisableEdit(boolean disableEdit)
	{
		this.disableEdit = disableEdit;
	}
	
	public boolean isDisableRefresh()
	{
		return this.disableRefresh;
	}
	
	public void setDisableRefresh(boolean disableRefresh)
	{
		this.disableRefresh = disableRefresh;
	}
	
	public boolean isFillAdjacentFormulas()
	{
		return this.fillAdjacentFormulas;
	}
	
	public void setFillAdjacentFormulas(boolean fillAdjacentFormulas)
	{
		this.fillAdjacentFormulas = fillAdjacentFormulas;
	}
	
	public boolean isFirstBackgroundRefresh()
	{
		return this.firstBackgroundRefresh;
	}
	
	public void setFirstBackgroundRefresh(boolean firstBackgroundRefresh)
	{
		this.firstBackgroundRefresh = firstBackgroundRefresh;
	}
	
	public GrowShrinkType getGrowShrinkType()
	{
		return this.growShrinkType;
	}
	
	/**
	 * Any value other than NONE makes toString write a growShrinkType attribute.
	 */
	public void setGrowShrinkType(GrowShrinkType growShrinkType)
	{
		this.growShrinkType = growShrinkType;
	}
	
	/**
	 * True unless the part says headers="0" or setHeaders(false) was called.
	 */
	public boolean hasHeaders()
	{
		return this.headers;
	}
	
	public void setHeaders(boolean headers)
	{
		this.headers = headers;
	}
	
	public boolean isIntermediate()
	{
		return this.intermediate;
	}
	
	public void setIntermediate(boolean intermediate)
	{
		this.intermediate = intermediate;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * A null name leaves the name attribute out of toString.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	public boolean isPreserveFormattingOnRefresh()
	{
		return this.preserveFormattingOnRefresh;
	}
	
	public void setPreserveFormattingOnRefresh(boolean preserveFormattingOnRefresh)
	{
		this.preserveFormattingOnRefresh = preserveFormattingOnRefresh;
	}
	
	public boolean isRefreshOnLoad()
	{
		return this.refreshOnLoad;
	}
	
	public void setRefreshOnLoad(boolean refreshOnLoad)
	{
		this.refreshOnLoad = refreshOnLoad;
	}
	
	public boolean isRemoveDataOnSave()
	{
		return this.removeDataOnSave;
	}
	
	public void setRemoveDataOnSave(boolean removeDataOnSave)
	{
		this.removeDataOnSave = removeDataOnSave;
	}
	
	public boolean isRowNumbers()
	{
		return this.rowNumbers;
	}
	
	public void setRowNumbers(boolean rowNumbers)
	{
		this.rowNumbers = rowNumbers;
	}

	public String getInternalPath()
	{
		return this.internalPath;
	}
	
	public void setInternalPath(String internalPath)
	{
		this.internalPath = internalPath;
	}
}
