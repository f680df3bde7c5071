/*
 * Holds the window settings of one workbook view: active and first sheet index, tab ratio, window
 * size and position, visibility, and scroll-bar, sheet-tab, minimized and date-grouping flags. The
 * reader constructor must be called with the reader on a workbookView start element. It copies
 * each non-empty attribute into its field and then advances to the matching end tag. Unset values
 * are kept as sentinels: -1 for sizes and indexes, Integer.MIN_VALUE for the window corner, NONE
 * for visibility. toString uses these sentinels to decide which attributes to write. clone copies
 * every field, so a copy writes the same element.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class WorkbookView
{
	/**
	 * -1 means unset for this field and for firstSheet, sheetTabRatio, windowHeight and
	 * windowWidth; toString skips any negative value, so setting -5 has the same effect as leaving
	 * it unset.
	 */
	private int activeSheetIndex = -1;
	private boolean autoFilterDateGrouping;
	private int firstSheet = -1;
	private boolean minimized;
	/**
	 * The three show flags start as true, so a view with no attributes writes none of them.
	 */
	private boolean showHorizontalScroll = true;
	private boolean showSheetTabs = true;
	private boolean showVerticalScroll = true;
	private int sheetTabRatio = -1;
	private SheetVisibilityType visibilityState = SheetVisibilityType.NONE;
	private int windowHeight = -1;
	private int windowWidth = -1;
	/**
	 * Integer.MIN_VALUE marks the corner as unset because negative coordinates are real values
	 * here: xWindow="-20" is read as -20 and written back.
	 */
	private int upperLeftCornerX = Integer.MIN_VALUE;
	private int upperLeftCornerY = Integer.MIN_VALUE;

	public WorkbookView()
	{
	}

	WorkbookView(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}

	/**
	 * Each attribute is fetched before any parsing, while the reader still sits on the start
	 * element; the skip loop below moves it away.
	 */
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String activeTab = reader.get().getAttributeValue(null, "activeTab");
		String autoFilterDateGrouping = reader.get().getAttributeValue(null, "autoFilterDateGrouping");
		String firstSheet = reader.get().getAttributeValue(null, "firstSheet");
		String minimized = reader.get().getAttributeValue(null, "minimized");
		String showHorizontalScroll = reader.get().getAttributeValue(null, "showHorizontalScroll");
		String showSheetTabs = reader.get().getAttributeValue(null, "showSheetTabs");
		String showVerticalScroll = reader.get().getAttributeValue(null, "showVerticalScroll");
		String tabRatio = reader.get().getAttributeValue(null, "tabRatio");
		String visibility = reader.get().getAttributeValue(null, "visibility");
		String windowHeight = reader.get().getAttributeValue(null, "windowHeight");
		String windowWidth = reader.get().getAttributeValue(null, "windowWidth");
		String xWindow = reader.get().getAttributeValue(null, "xWindow");
		String yWindow = reader.get().getAttributeValue(null, "yWindow");

		// A missing or empty attribute leaves the field default in place; a non-numeric value
		// makes Integer.parseInt throw NumberFormatException partway through, so fields set before
		// that point keep their new values.
		if (activeTab != null && activeTab.length() > 0)
		{
			activeSheetIndex = Integer.parseInt(activeTab);
		}

		if (autoFilterDateGrouping != null && autoFilterDateGrouping.length() > 0)
		{
			// Parsing "0" sets the flag to false, and false is the default, so toString writes
			// nothing for it.
			this.autoFilterDateGrouping = SpreadsheetEnumUtil.parseBoolean(autoFilterDateGrouping);
		}

		if (firstSheet != null && firstSheet.length() > 0)
		{
			this.firstSheet = Integer.parseInt(firstSheet);
		}

		if (minimized != null && minimized.length() > 0)
		{
			this.minimized = SpreadsheetEnumUtil.parseBoolean(minimized);
		}

		if (showHorizontalScroll != null && showHorizontalScroll.length() > 0)
		{
			this.showHorizontalScroll = SpreadsheetEnumUtil.parseBoolean(showHorizontalScroll);
		}

		if (showSheetTabs != null && showSheetTabs.length() > 0)
		{
			this.showSheetTabs = SpreadsheetEnumUtil.parseBoolean(showSheetTabs);
		}

		if (showVerticalScroll != null && showVerticalScroll.length() > 0)
		{
			this.showVerticalScroll = SpreadsheetEnumUtil.parseBoolean(showVerticalScroll);
		}

		if (tabRatio != null && tabRatio.length() > 0)
		{
			sheetTabRatio = Integer.parseInt(tabRatio);
		}

		if (visibility != null && visibility.length() > 0)
		{
			visibilityState = SpreadsheetEnumUtil.parseSheetVisibilityType(visibility);
		}

		if (windowHeight != null && windowHeight.length() > 0)
		{
			this.windowHeight = Integer.parseInt(windowHeight);
		}

		if (windowWidth != null && windowWidth.length() > 0)
		{
			this.windowWidth = Integer.parseInt(windowWidth);
		}

		if (xWindow != null && xWindow.length() > 0)
		{
			this.upperLeftCornerX = Integer.parseInt(xWindow);
		}

		if (yWindow != null && yWindow.length() > 0)
		{
			this.upperLeftCornerY = Integer.parseInt(yWindow);
		}

		// Steps over any child content until the workbookView end tag in the Util.S namespace and
		// leaves the reader on that tag for the caller.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("workbookView") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public WorkbookView clone()
	{
		WorkbookView workbookView = new WorkbookView();
		workbookView.activeSheetIndex = activeSheetIndex;
		workbookView.autoFilterDateGrouping = autoFilterDateGrouping;
		workbookView.firstSheet = firstSheet;
		workbookView.minimized = minimized;
		workbookView.showHorizontalScroll = showHorizontalScroll;
		workbookView.showSheetTabs = showSheetTabs;
		workbookView.showVerticalScroll = showVerticalScroll;
		workbookView.sheetTabRatio = sheetTabRatio;
		workbookView.visibilityState = visibilityState;
		workbookView.windowHeight = windowHeight;
		workbookView.windowWidth = windowWidth;
		workbookView.upperLeftCornerX = upperLeftCornerX;
		workbookView.upperLeftCornerY = upperLeftCornerY;

		return workbookView;
	}

	/**
	 * Booleans are written only when they differ from their default: showHorizontalScroll,
	 * showVerticalScroll and showSheetTabs are written as "0" when false, the others as "1". Size and index
	 * fields are written when they are >= 0. For example, windowWidth 0 gives windowWidth="0", and
	 * -1 gives nothing.
	 */
	@Override
	public String toString()
	{
		// Attributes are written in a fixed order, whatever order they had in the input.
		String str = "";		

		// SpreadsheetEnumUtil.parseSheetVisibilityType is used in both directions: from text when
		// reading and back to text here.
		if (visibilityState != SheetVisibilityType.NONE)
		{
			str += " visibility=\"" + SpreadsheetEnumUtil.parseSheetVisibilityType(visibilityState) + "\"";
		}
		
		if (minimized)
		{
			str += " minimized=\"1\"";
		}

		if (!showHorizontalScroll)
		{
			str += " showHorizontalScroll=\"0\"";
		}

		if (!showVerticalScroll)
		{
			str += " showVerticalScroll=\"0\"";
		}

		if (!showSheetTabs)
		{
			str += " showSheetTabs=\"0\"";
		}

		// Any value above Integer.MIN_VALUE is written, including 0 and negatives, so only the
		// sentinel suppresses xWindow or yWindow.
		if (upperLeftCornerX > Integer.MIN_VALUE)
		{
			str += " xWindow=\"" + upperLeftCornerX + "\"";
		}

		if (upperLeftCornerY > Integer.MIN_VALUE)
		{
			str += " yWindow=\"" + upperLeftCornerY + "\"";
		}

		if (windowWidth >= 0)
		{
			str += " windowWidth=\"" + windowWidth + "\"";
		}

		if (windowHeight >= 0)
		{
			str += " windowHeight=\"" + windowHeight + "\"";
		}

		if (sheetTabRatio >= 0)
		{
			str += " tabRatio=\"" + sheetTabRatio + "\"";
		}

		if (firstSheet >= 0)
		{
			str += " firstSheet=\"" + firstSheet + "\"";
		}

		// activeTab 0 is written as activeTab="0"; only the -1 default or another negative value
		// leaves it out.
		if (activeSheetIndex >= 0)
		{
			str += " activeTab=\"" + activeSheetIndex + "\"";
		}

		if (autoFilterDateGrouping)
		{
			str += " autoFilterDateGrouping=\"1\"";
		}

		return "<workbookView" + str + "/>";
	}

	public int getActiveSheetIndex()
	{
		return activeSheetIndex;
	}

	public void setActiveSheetIndex(int value)
	{
		activeSheetIndex = value;
	}

	public boolean isAutoFilterDateGrouping()
	{
		return autoFilterDateGrouping;
	}

	public void setAutoFilterDateGrouping(boolean value)
	{
		autoFilterDateGrouping = value;
	}

	public int getFirstSheet()
	{
		return firstSheet;
	}

	public void setFirstSheet(int value)
	{
		firstSheet = value;
	}

	public boolean isMinimized()
	{
		return minimized;
	}

	public void setMinimized(boolean value)
	{
		minimized = value;
	}

	public boolean isShowHorizontalScroll()
	{
		return showHorizontalScroll;
	}

	public void setShowHorizontalScroll(boolean value)
	{
		showHorizontalScroll = value;
	}

	public boolean isShowSheetTabs()
	{
		return showSheetTabs;
	}

	public void setShowSheetTabs(boolean value)
	{
		showSheetTabs = value;
	}

	public boolean isShowVerticalScroll()
	{
		return showVerticalScroll;
	}

	public void setShowVerticalScroll(boolean value)
	{
		showVerticalScroll = value;
	}

	public int getSheetTabRatio()
	{
		return sheetTabRatio;
	}

	public void setSheetTabRatio(int value)
	{
		sheetTabRatio = value;
	}

	public SheetVisibilityType getVisibilityState()
	{
		return visibilityState;
	}

	public void setVisibilityState(SheetVisibilityType value)
	{
		visibilityState = value;
	}

	public int getWindowHeight()
	{
		return windowHeight;
	}

	public void setWindowHeight(int value)
	{
		windowHeight = value;
	}

	public int getWindowWidth()
	{
		return windowWidth;
	}

	public void setWindowWidth(int value)
	{
		windowWidth = value;
	}

	public int getUpperLeftCornerX()
	{
		return upperLeftCornerX;
	}

	public void setUpperLeftCornerX(int value)
	{
		upperLeftCornerX = value;
	}

	public int getUpperLeftCornerY()
	{
		return upperLeftCornerY;
	}

	public void setUpperLeftCornerY(int value)
	{
		upperLeftCornerY = value;
	}
}
