/*
 * Models one customSheetView element, a saved set of display, filter and print settings for a
 * worksheet. The package-private constructor reads the element's attributes into fields, then
 * walks the child events. It hands each recognised child start element to that child type's
 * reader-based constructor and collects brk entries from rowBreaks and colBreaks into two lists.
 * toString rebuilds the element, leaving out attributes still at their defaults and children that
 * are null, empty or render as empty. clone copies each child object and break through its own
 * clone.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class CustomSheetView 
{
	/**
	 * Optional children start null and are written only when set; a null one is simply left out of
	 * toString and clone.
	 */
	private AutoFilter autoFilter;
	private PrintOptions printOptions;
	/**
	 * These two start as empty instances, are only ever replaced by newly constructed ones during
	 * parsing, and have no setters, so they are never null; clone and toString rely on that and
	 * skip the null check.
	 */
	private HeaderFooterSettings headerFooterSettings = new HeaderFooterSettings();
	private PageSetupSettings pageSetupSettings = new PageSetupSettings();

	private Selection selection;
	private PageMargins pageMargins;
	/**
	 * NONE marks an absent state attribute, so toString leaves state out.
	 */
	private SheetVisibilityType visibilityState = SheetVisibilityType.NONE; 
	/**
	 * verticalPageBreaks come from colBreaks and horizontalPageBreaks from rowBreaks; the getters
	 * return these live lists, so callers add or remove breaks through them directly.
	 */
	private List<Break> verticalPageBreaks = new ArrayList<Break>();
	private List<Break> horizontalPageBreaks = new ArrayList<Break>();
	private SheetViewPane viewPane;

	/**
	 * -1 means no colorId. toString writes colorID, and printScale likewise, only when zero or
	 * greater, so a parsed colorId of 0 is kept and written back as colorId="0".
	 */
	private int colorID = -1;
	private boolean filter;
	private boolean filterUnique;
	private boolean fitToPage;
	private String guid;
	private boolean hiddenColumns;
	private boolean hiddenRows;
	/**
	 * Starts true, as do showHeaders, showRuler and showZeroValues, because toString writes these
	 * flags only as "0" and a missing attribute must read back as true.
	 */
	private boolean showOutlineSymbols = true;
	private boolean printArea;
	private int printScale = -1;
	private boolean showAutoFilter;
	private boolean showFormulas;
	/**
	 * This flag defaults to true, as do showOutlineSymbols, showHeaders, showRuler and showZeroValues.
	 * toString writes showGridLines only as "0", so a
	 * missing attribute reads back as true.
	 */
	private boolean showGridLines = true;
	private boolean showPageBreaks;
	/**
	 * Read from and written to the showRowCol attribute, not an attribute named after the field.
	 */
	private boolean showHeaders = true;
	private boolean showRuler = true;
	private String topLeftCell;
	private boolean showZeroValues = true;
	/**
	 * NONE means no view attribute was read or set, and toString then omits view.
	 */
	private SheetViewType viewType = SheetViewType.NONE;

	public CustomSheetView()
	{

	}

	CustomSheetView(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseXml(reader);
	}

	/**
	 * Must be called with the reader on the customSheetView start element, because the attributes
	 * are read from the current event before the loop moves on. It returns with the reader on the
	 * matching end element.
	 */
	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
	{	
		String colorIDValue = reader.get().getAttributeValue(null, "colorId");
		String filterValue = reader.get().getAttributeValue(null, "filter");
		String filterUniqueValue = reader.get().getAttributeValue(null, "filterUnique");
		String fitToPageValue = reader.get().getAttributeValue(null, "fitToPage");
		String guidValue = reader.get().getAttributeValue(null, "guid");
		String hiddenColumnsValue = reader.get().getAttributeValue(null, "hiddenColumns");
		String hiddenRowsValue = reader.get().getAttributeValue(null, "hiddenRows");
		String outlineSymbolsValue = reader.get().getAttributeValue(null, "outlineSymbols");
		String printAreaValue = reader.get().getAttributeValue(null, "printArea");
		String printScaleValue = reader.get().getAttributeValue(null, "scale");
		String showAutoFilterValue = reader.get().getAttributeValue(null, "showAutoFilter");
		String showFormulasValue = reader.get().getAttributeValue(null, "showFormulas");
		String showGridLinesValue = reader.get().getAttributeValue(null, "showGridLines");
		String showPageBreaksValue = reader.get().getAttributeValue(null, "showPageBreaks");
		String showHeadersValue = reader.get().getAttributeValue(null, "showRowCol");
		String showRulerValue = reader.get().getAttributeValue(null, "showRuler");
		String stateValue = reader.get().getAttributeValue(null, "state");
		String topLeftCellValue = reader.get().getAttributeValue(null, "topLeftCell");
		String viewValue = reader.get().getAttributeValue(null, "view");
		String showZeroValuesString = reader.get().getAttributeValue(null, "zeroValues");

		// A missing or empty attribute leaves each field at its initialised default. A non-numeric
		// colorId or scale makes Integer.parseInt throw NumberFormatException, which is not caught
		// here.
		if (colorIDValue != null && colorIDValue.length() > 0)
		{
			colorID = Integer.parseInt(colorIDValue);
		}

		if (filterValue != null && filterValue.length() > 0)
		{
			filter = SpreadsheetEnumUtil.parseBoolean(filterValue);
		}

		if (filterUniqueValue != null && filterUniqueValue.length() > 0)
		{
			filterUnique = SpreadsheetEnumUtil.parseBoolean(filterUniqueValue);
		}
		
		if (fitToPageValue != null && fitToPageValue.length() > 0)
		{
			fitToPage = SpreadsheetEnumUtil.parseBoolean(fitToPageValue);
		}

		// guid and topLeftCell are checked only for null, so an empty attribute value is stored as
		// given instead of leaving the field null.
		if (guidValue != null)
		{
			guid = guidValue;
		}

		if (hiddenColumnsValue != null && hiddenColumnsValue.length() > 0)
		{
			hiddenColumns = SpreadsheetEnumUtil.parseBoolean(hiddenColumnsValue);
		}

		if (hiddenRowsValue != null && hiddenRowsValue.length() > 0)
		{
			hiddenRows = SpreadsheetEnumUtil.parseBoolean(hiddenRowsValue);
		}

		if (outlineSymbolsValue != null && outlineSymbolsValue.length() > 0)
		{
			showOutlineSymbols = SpreadsheetEnumUtil.parseBoolean(outlineSymbolsValue);
		}

		if (printAreaValue != null && printAreaValue.length() > 0)
		{
			printArea = SpreadsheetEnumUtil.parseBoolean(printAreaValue);
		}
		
		if (printScaleValue != null && printScaleValue.length() > 0)
		{
			printScale = Integer.parseInt(printScaleValue);
		}
		
		if (showAutoFilterValue != null && showAutoFilterValue.length() > 0)
		{
			showAutoFilter = SpreadsheetEnumUtil.parseBoolean(showAutoFilterValue);
		}
		
		if (showFormulasValue != null && showFormulasValue.length() > 0)
		{
			showFormulas = SpreadsheetEnumUtil.parseBoolean(showFormulasValue);
		}

		if (showGridLinesValue != null && showGridLinesValue.length() > 0)
		{
			showGridLines = SpreadsheetEnumUtil.parseBoolean(showGridLinesValue);
		}
		
		if (showPageBreaksValue != null && showPageBreaksValue.length() > 0)
		{
			showPageBreaks = SpreadsheetEnumUtil.parseBoolean(showPageBreaksValue);
		}
		
		if (showHeadersValue != null && showHeadersValue.length() > 0)
		{
			showHeaders = SpreadsheetEnumUtil.parseBoolean(showHeadersValue);
		}
		
		if (showRulerValue != null && showRulerValue.length() > 0)
		{
			showRuler = SpreadsheetEnumUtil.parseBoolean(showRulerValue);
		}
		
		if (stateValue != null && stateValue.length() > 0)
		{
			visibilityState = SpreadsheetEnumUtil.parseSheetVisibilityType(stateValue);
		}

		if (topLeftCellValue != null)
		{
			topLeftCell = topLeftCellValue;
		}

		if (viewValue != null && viewValue.length() > 0)
		{
			viewType = SpreadsheetEnumUtil.parseWorksheetViewType(viewValue);
		}

		if (showZeroValuesString != null && showZeroValuesString.length() > 0)
		{
			showZeroValues = SpreadsheetEnumUtil.parseBoolean(showZeroValuesString);
		}

		// Each pass compares the current event with the known child names, which must be in the
		// spreadsheet namespace. A recognised start element is passed to that child's constructor,
		// which reads from the same shared reader. Unrecognised elements are stepped over by
		// next().
		boolean end = false;
		
		while (!end)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("autoFilter") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
        		autoFilter = new AutoFilter(reader);
        	}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colBreaks") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
				// Gathers every brk start element up to the colBreaks end tag into
				// verticalPageBreaks; a second colBreaks element appends to the same list instead
				// of replacing it.
				boolean innerEnd = false;
				
				while (!innerEnd)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("brk") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
		        	{
						Break brk = new Break(reader);
						verticalPageBreaks.add(brk);
		        	}
					
					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colBreaks") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
	            	{
						innerEnd = true;
						break;
	            	}
					
					reader.get().next();
				}
        	}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("headerFooter") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
				// A repeated child element replaces the object parsed earlier, since each branch
				// simply assigns the field.
				headerFooterSettings = new HeaderFooterSettings(reader);
        	}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageMargins") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
				pageMargins = new PageMargins(reader);
        	}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageSetup") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
				pageSetupSettings = new PageSetupSettings(reader);
        	}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pane") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
				viewPane = new SheetViewPane(reader);
        	}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("printOptions") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
				printOptions = new PrintOptions(reader);
        	}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rowBreaks") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
				// Same walk as colBreaks, stopping at the rowBreaks end tag and filling
				// horizontalPageBreaks.
				boolean innerEnd = false;
				
				while (!innerEnd)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("brk") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
		        	{
						Break brk = new Break(reader);
						horizontalPageBreaks.add(brk);
		        	}
					
					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rowBreaks") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
	            	{
						innerEnd = true;
						break;
	            	}
					
					reader.get().next();
				}
        	}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("selection") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
				selection = new Selection(reader);
        	}
			
			// The end check runs after the child branches in the same pass, so the loop stops on
			// this element's own end tag, not on a child's.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetView") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
        		end = true;
        		break;
        	}

			reader.get().next();
		}
	}

	@Override
	public CustomSheetView clone()
	{
		// Each child object and each break is replaced by its own clone. Strings and enum values
		// are shared, and the new list instances come from the field initialisers of the fresh
		// object.
		CustomSheetView cloned = new CustomSheetView();

		if (autoFilter != null)
		{
			cloned.autoFilter = autoFilter.clone();
		}
		
		for (Break brk : verticalPageBreaks) 
        {
			cloned.verticalPageBreaks.add(brk.clone());
        }

		// No null check is needed here or for pageSetupSettings, because neither field can be
		// null.
		cloned.headerFooterSettings = headerFooterSettings.clone();

		if (pageMargins != null)
		{
			cloned.pageMargins = pageMargins.clone();
		}

		cloned.pageSetupSettings = pageSetupSettings.clone();

		if (viewPane != null)
		{
			cloned.viewPane = viewPane.clone();
		}

		if (printOptions != null)
		{
			cloned.printOptions = printOptions.clone();
		}

		for (Break brk : horizontalPageBreaks) 
        {
			cloned.horizontalPageBreaks.add(brk.clone());
        }

		if (selection != null)
		{
			cloned.selection = selection.clone();
		}

		cloned.colorID = this.colorID;
		cloned.filter = this.filter;
		cloned.filterUnique = this.filterUnique;
		cloned.fitToPage = this.fitToPage;
		cloned.guid = this.guid;
		cloned.hiddenColumns = this.hiddenColumns;
		cloned.hiddenRows = this.hiddenRows;
		cloned.showOutlineSymbols = this.showOutlineSymbols;
		cloned.printArea = this.printArea;
		cloned.printScale = this.printScale;
		cloned.showAutoFilter = this.showAutoFilter;
		cloned.showFormulas = this.showFormulas;
		cloned.showGridLines = this.showGridLines;
		cloned.showPageBreaks = this.showPageBreaks;
		cloned.showHeaders = this.showHeaders;
		cloned.showRuler = this.showRuler;
		cloned.visibilityState = this.visibilityState;
		cloned.topLeftCell = this.topLeftCell;
		cloned.viewType = this.viewType;
		cloned.showZeroValues = this.showZeroValues;

		return cloned;
	}

	@Override
	public String toString()
	{
		// Output order is fixed: attributes, then pane, selection, rowBreaks, colBreaks,
		// pageMargins, printOptions, pageSetup, headerFooter and autoFilter, regardless of the
		// order in which they were parsed.
		String elementValue = "<customSheetView";

		if (colorID >= 0)
		{
			elementValue += " colorId=\"" + colorID + "\"";
		}

		// Flags that default to false are written only when true, and a missing one reads back as
		// false. Flags that default to true are written only as "0". This keeps write and read symmetric.
		if (filter)
		{
			elementValue += " filter=\"1\"";
		}

		if (filterUnique)
		{
			elementValue += " filterUnique=\"1\"";
		}
		
		if (fitToPage)
		{
			elementValue += " fitToPage=\"1\"";
		}
		
		if (guid != null)
		{
			// Free-text attributes pass through Util.encodeEscapeCharacters; the numeric and enum
			// attributes are written without escaping.
			elementValue += " guid=\"" + Util.encodeEscapeCharacters(guid) + "\"";
		}
		
		if (hiddenColumns)
		{
			elementValue += " hiddenColumns=\"1\"";
		}

		if (hiddenRows)
		{
			elementValue += " hiddenRows=\"1\"";
		}

		if (!showOutlineSymbols)
		{
			elementValue += " outlineSymbols=\"0\"";
		}
		
		if (printArea)
		{
			elementValue += " printArea=\"1\"";
		}

		if (printScale >= 0)
		{
			elementValue += " scale=\"" + printScale + "\"";
		}

		if (showAutoFilter)
		{
			elementValue += " showAutoFilter=\"1\"";
		}
		
		if (showFormulas)
		{
			elementValue += " showFormulas=\"1\"";
		}
		
		if (!showGridLines)
		{
			elementValue += " showGridLines=\"0\"";
		}
		
		if (showPageBreaks)
		{
			elementValue += " showPageBreaks=\"1\"";
		}
		
		if (!showHeaders)
		{
			elementValue += " showRowCol=\"0\"";
		}
		
		if (!showRuler)
		{
			elementValue += " showRuler=\"0\"";
		}

		if (visibilityState != SheetVisibilityType.NONE)
		{
			// This overload of the SpreadsheetEnumUtil method turns the enum back into attribute
			// text, the reverse of the one parseXml uses.
			elementValue += " state=\"" + SpreadsheetEnumUtil.parseSheetVisibilityType(visibilityState) + "\"";
		}

		if (topLeftCell != null)
		{
			elementValue += " topLeftCell=\"" + Util.encodeEscapeCharacters(topLeftCell) + "\"";
		}
		
		if (viewType != SheetViewType.NONE)
		{
			elementValue += " view=\"" + SpreadsheetEnumUtil.parseWorksheetViewType(viewType) + "\"";
		}

		if (!showZeroValues)
		{
			elementValue += " zeroValues=\"0\"";
		}

		elementValue += ">";

		if (viewPane != null)
		{
			elementValue += viewPane.toString();
		}

		if (selection != null)
		{
			elementValue += selection.toString();
		}

		// count is the total number of breaks and manualBreakCount the number whose isManual is
		// true; for example, three breaks with two manual give count="3" manualBreakCount="2". An
		// empty list writes no rowBreaks element.
		if (horizontalPageBreaks.size() > 0)
		{
			//count the manual page breaks in the horizontal page breaks
			int manualBreakCount = 0;

			for (int i = 0; i < horizontalPageBreaks.size(); i++) 
			{
				if (horizontalPageBreaks.get(i).isManual())
				{
					manualBreakCount++;
				}
			}

			elementValue += "<rowBreaks count=\"" + horizontalPageBreaks.size() + "\" manualBreakCount=\"" + manualBreakCount + "\">";

			for (int i = 0; i < horizontalPageBreaks.size(); i++) 
			{
				elementValue += horizontalPageBreaks.get(i).toString();
			}

			elementValue += "</rowBreaks>";
		}
		
		// Built the same way from verticalPageBreaks and placed after rowBreaks.
		if(verticalPageBreaks.size() > 0)
        {
            //count the manual page breaks in the vertical page breaks
            int manualBreakCount = 0;

            for (int i = 0; i < verticalPageBreaks.size(); i++) 
            {
                if (verticalPageBreaks.get(i).isManual())
                {
                    manualBreakCount++;
                }
            }

            elementValue += "<colBreaks count=\"" + verticalPageBreaks.size() + "\" manualBreakCount=\"" + manualBreakCount + "\">";

            for (int i = 0; i < verticalPageBreaks.size(); i++) 
            {
                elementValue += verticalPageBreaks.get(i).toString();
            }

            elementValue += "</colBreaks>";
        }

		if (pageMargins != null)
		{
			elementValue += pageMargins.toString();
		}

		if (printOptions != null)
		{
			elementValue += printOptions.toString();
		}

		// Because this field is never null, its rendered text is tested with
		// PageSetupSettings.isEmpty and dropped when that returns true, instead of being checked
		// for null like the optional children.
		String pageSetupSettingsValue = pageSetupSettings.toString();

		if (!PageSetupSettings.isEmpty(pageSetupSettingsValue))
		{
			elementValue += pageSetupSettingsValue;
		}

		// Same handling as pageSetup, using HeaderFooterSettings.isEmptyElement on the rendered
		// text.
		String headerFooterSettingsValue = headerFooterSettings.toString();

		if (!HeaderFooterSettings.isEmptyElement(headerFooterSettingsValue))
		{
			elementValue += headerFooterSettingsValue;
		}

		if (autoFilter != null)
		{
			elementValue += autoFilter.toString();
		}
		
		elementValue += "</customSheetView>";

		return elementValue;
	}

	public AutoFilter getAutoFilter() 
	{
		return autoFilter;
	}

	public void setAutoFilter(AutoFilter autoFilter) 
	{
		this.autoFilter = autoFilter;
	}

	/**
	 * Returns the live list; adding or removing breaks here changes what toString and clone
	 * produce.
	 */
	public List<Break> getVerticalPageBreaks() 
	{
		return verticalPageBreaks;
	}

	/**
	 * Returns the instance itself; with no setter, changes are made on this object.
	 */
	public HeaderFooterSettings getHeaderFooterSettings() 
	{
		return headerFooterSettings;
	}

	public PageMargins getPageMargins() 
	{
		return pageMargins;
	}

	public void setPageMargins(PageMargins pageMargins) 
	{
		this.pageMargins = pageMargins;
	}

	/**
	 * Returns the instance itself; with no setter, changes are made on this object.
	 */
	public PageSetupSettings getPageSetupSettings() 
	{
		return pageSetupSettings;
	}

	public SheetViewPane getViewPane() 
	{
		return viewPane;
	}

	public void setViewPane(SheetViewPane viewPane) 
	{
		this.viewPane = viewPane;
	}

	public PrintOptions getPrintOptions() 
	{
		return printOptions;
	}
	
	public void setPrintOptions(PrintOptions printOptions) 
	{
		this.printOptions = printOptions;
	}
	
	public List<Break> getHorizontalPageBreaks() 
	{
		return horizontalPageBreaks;
	}
	
	public Selection getSelection() 
	{
		return selection;
	}
	
	public void setSelection(Selection selection) 
	{
		this.selection = selection;
	}
	
	public int getColorID() 
	{
		return colorID;
	}
	
	/**
	 * Any negative value suppresses colorId in toString.
	 */
	public void setColorID(int colorID) 
	{
		this.colorID = colorID;
	}
	
	public boolean isFilter() 
	{
		return filter;
	}
	
	public void setFilter(boolean filter) 
	{
		this.filter = filter;
	}
	
	public boolean isFilterUnique() 
	{
		return filterUnique;
	}
	
	public void setFilterUnique(boolean filterUnique) 
	{
		this.filterUnique = filterUnique;
	}
	
	public boolean isFitToPage() 
	{
		return fitToPage;
	}
	
	public void setFitToPage(boolean fitToPage) 
	{
		this.fitToPage = fitToPage;
	}
	
	public String getGuid() 
	{
		return guid;
	}
	
	public void setGuid(String guid) 
	{
		this.guid = guid;
	}
	
	public boolean hasHiddenColumns() 
	{
		return hiddenColumns;
	}
	
	public void setHiddenColumns(boolean hiddenColumns) 
	{
		this.hiddenColumns = hiddenColumns;
	}
	
	public boolean hasHiddenRows() 
	{
		return hiddenRows;
	}
	
	public void setHiddenRows(boolean hiddenRows) 
	{
		this.hiddenRows = hiddenRows;
	}
	
	public boolean isShowOutlineSymbols() 
	{
		return showOutlineSymbols;
	}
	
	public void setShowOutlineSymbols(boolean showOutlineSymbols) 
	{
		this.showOutlineSymbols = showOutlineSymbols;
	}
	
	public boolean hasPrintArea() 
	{
		return printArea;
	}
	
	public void setPrintArea(boolean printArea) 
	{
		this.printArea = printArea;
	}
	
	public int getPrintScale() 
	{
		return printScale;
	}
	
	/**
	 * Any negative value suppresses the scale attribute in toString.
	 */
	public void setPrintScale(int printScale) 
	{
		this.printScale = printScale;
	}
	
	public boolean isShowAutoFilter() 
	{
		return showAutoFilter;
	}
	
	public void setShowAutoFilter(boolean showAutoFilter) 
	{
		this.showAutoFilter = showAutoFilter;
	}
	
	public boolean isShowFormulas() 
	{
		return showFormulas;
	}
	
	public void setShowFormulas(boolean showFormulas) 
	{
		this.showFormulas = showFormulas;
	}
	
	public boolean isShowGridLines() 
	{
		return showGridLines;
	}
	
	public void setShowGridLines(boolean showGridLines) 
	{
		this.showGridLines = showGridLines;
	}
	
	public boolean isShowPageBreaks() 
	{
		return showPageBreaks;
	}
	
	public void setShowPageBreaks(boolean showPageBreaks) 
	{
		this.showPageBreaks = showPageBreaks;
	}
	
	public boolean isShowHeaders() 
	{
		return showHeaders;
	}
	
	/**
	 * Controls the showRowCol attribute, which is written only as "0" when this is false.
	 */
	public void setShowHeaders(boolean showHeaders) 
	{
		this.showHeaders = showHeaders;
	}
	
	public boolean isShowRuler() 
	{
		return showRuler;
	}
	
	public void setShowRuler(boolean showRuler) 
	{
		this.showRuler = showRuler;
	}
	
	public SheetVisibilityType getVisibilityState() 
	{
		return visibilityState;
	}
	
	/**
	 * SheetVisibilityType.NONE removes the state attribute from the output.
	 */
	public void setVisibilityState(SheetVisibilityType visibilityType) 
	{
		this.visibilityState = visibilityType;
	}
	
	public String getTopLeftCell() 
	{
		return topLeftCell;
	}
	
	/**
	 * A null value drops the topLeftCell attribute; other values are escaped when written.
	 */
	public void setTopLeftCell(String topLeftCell) 
	{
		this.topLeftCell = topLeftCell;
	}
	
	public SheetViewType getViewType() 
	{
		return viewType;
	}
	
	/**
	 * SheetViewType.NONE removes the view attribute from the output.
	 */
	public void setViewType(SheetViewType viewType) 
	{
		this.viewType = viewType;
	}
	
	public boolean isShowZeroValues() 
	{
		return showZeroValues;
	}
	
	public void setShowZeroValues(boolean showZeroValues) 
	{
		this.showZeroValues = showZeroValues;
	}
}
