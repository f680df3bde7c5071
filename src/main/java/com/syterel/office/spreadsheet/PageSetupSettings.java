package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Holds the attributes of one pageSetup element. The numeric fields use -1 to mean "not set", the
 * enum fields use NONE, and the booleans default to false. toString leaves out anything still at
 * these values.
 */
public class PageSetupSettings
{
	private boolean blackAndWhite;
	private boolean draft;
	private boolean useFirstPageNumber;
	private boolean usePrinterDefaults;
	private CellComment cellComment = CellComment.NONE;
	/**
	 * Every long field below starts at -1. toString writes a value only when it is above -1, so 0
	 * is written but any negative value is dropped.
	 */
	private long copies = -1L;
	private PrintError printError = PrintError.NONE;
	private long firstPageNumber = -1L;
	private long fitToHeight = -1L;
	private long fitToWidth = -1L;
	private long horizontalDpi = -1L;
	private Orientation orientation = Orientation.NONE;
	private PageOrder pageOrder = PageOrder.NONE;
	private PaperSize paperSize = PaperSize.NONE;
	private String relationshipId;
	private long printScale = -1L;
	private long verticalDpi = -1L;
	
	/**
	 * Leaves every field at its "not set" default, so toString on a new instance gives
	 * "<pageSetup/>".
	 */
	public PageSetupSettings()
	{
		super();
	}
	
	/**
	 * The reader must be positioned on the pageSetup start element, because the attributes are
	 * read from the current event. On return, the reader sits on the matching end element.
	 */
	PageSetupSettings(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readPageSetup(reader);
	}
	
	/**
	 * All attributes are read before the reader is advanced. Once next() moves past the start
	 * element, they are no longer available.
	 */
	private void readPageSetup(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String blackAndWhite_ = reader.get().getAttributeValue(null, "blackAndWhite");
		String cellComments = reader.get().getAttributeValue(null, "cellComments");
		String copies_ = reader.get().getAttributeValue(null, "copies");
		String draft_ = reader.get().getAttributeValue(null, "draft");
		String errors = reader.get().getAttributeValue(null, "errors");
		String firstPageNumber_ = reader.get().getAttributeValue(null, "firstPageNumber");
		String fitToHeight_ = reader.get().getAttributeValue(null, "fitToHeight");
		String fitToWidth_ = reader.get().getAttributeValue(null, "fitToWidth");
		String horizontalDpi_ = reader.get().getAttributeValue(null, "horizontalDpi");
		String orientation_ = reader.get().getAttributeValue(null, "orientation");
		String pageOrder_ = reader.get().getAttributeValue(null, "pageOrder");
		String paperSize_ = reader.get().getAttributeValue(null, "paperSize");
		// Only the relationship id is namespace-qualified. All other attributes are looked up with
		// a null namespace, that is, unprefixed.
		String relationshipId_ = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		String printScale_ = reader.get().getAttributeValue(null, "scale");
		String useFirstPageNumber_ = reader.get().getAttributeValue(null, "useFirstPageNumber");
		String usePrinterDefaults_ = reader.get().getAttributeValue(null, "usePrinterDefaults");
		String verticalDpi_ = reader.get().getAttributeValue(null, "verticalDpi");
		
		// Both a missing attribute and an empty one keep the default. The same rule applies to
		// every attribute below except the relationship id.
		if (blackAndWhite_ != null && blackAndWhite_.length() > 0)
		{
			blackAndWhite = SpreadsheetEnumUtil.parseBoolean(blackAndWhite_);
		}
		
		if (cellComments != null && cellComments.length() > 0)
		{
			cellComment = SpreadsheetEnumUtil.parseCellComment(cellComments);
		}
		
		// Long.parseLong throws NumberFormatException for non-numeric text. It is not caught, so
		// the exception propagates out of the constructor.
		if (copies_ != null && copies_.length() > 0)
		{
			copies = Long.parseLong(copies_);
		}
		
		if (draft_ != null && draft_.length() > 0)
		{
			draft = SpreadsheetEnumUtil.parseBoolean(draft_);
		}
		
		if (errors != null && errors.length() > 0)
		{
			printError = SpreadsheetEnumUtil.parsePrintError(errors);
		}
		
		if (firstPageNumber_ != null && firstPageNumber_.length() > 0)
		{
			firstPageNumber = Long.parseLong(firstPageNumber_);
		}
		
		if (fitToHeight_ != null && fitToHeight_.length() > 0)
		{
			fitToHeight = Long.parseLong(fitToHeight_);
		}
		
		if (fitToWidth_ != null && fitToWidth_.length() > 0)
		{
			fitToWidth = Long.parseLong(fitToWidth_);
		}
		
		if (horizontalDpi_ != null && horizontalDpi_.length() > 0)
		{
			horizontalDpi = Long.parseLong(horizontalDpi_);
		}
		
		if (orientation_ != null && orientation_.length() > 0)
		{
			orientation = SpreadsheetEnumUtil.parseOrientation(orientation_);
		}
		
		if (pageOrder_ != null && pageOrder_.length() > 0)
		{
			pageOrder = SpreadsheetEnumUtil.parsePageOrder(pageOrder_);
		}
		
		if (paperSize_ != null && paperSize_.length() > 0)
		{
			paperSize = SpreadsheetEnumUtil.parsePaperSize(paperSize_);
		}
		
		// Unlike the other attributes, an empty relationship id is kept as an empty string rather
		// than left null.
		if (relationshipId_ != null)
		{
			relationshipId = relationshipId_;
		}
		
		if (printScale_ != null && printScale_.length() > 0)
		{
			printScale = Long.parseLong(printScale_);
		}
		
		if (useFirstPageNumber_ != null && useFirstPageNumber_.length() > 0)
		{
			useFirstPageNumber = SpreadsheetEnumUtil.parseBoolean(useFirstPageNumber_);
		}
		
		if (usePrinterDefaults_ != null && usePrinterDefaults_.length() > 0)
		{
			usePrinterDefaults = SpreadsheetEnumUtil.parseBoolean(usePrinterDefaults_);
		}
		
		if (verticalDpi_ != null && verticalDpi_.length() > 0)
		{
			verticalDpi = Long.parseLong(verticalDpi_);
		}

		// Skips all child content. The loop ends only at an end element named pageSetup in the
		// Util.S namespace.
		while (true)
		{
			// Both the name and the namespace are checked for null first, so that the equals calls
			// below cannot throw.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
			{
				if (reader.get().getLocalName().equals("pageSetup") && reader.get().getNamespaceURI().equals(Util.S))
				{
					break;
				}
			}

			reader.get().next();
		}
	}

	/**
	 * Copies field by field. All fields are primitives, enums or immutable Strings, so the copy
	 * shares no state that can change.
	 */
	public PageSetupSettings clone()
	{
		PageSetupSettings copy = new PageSetupSettings();		
		copy.blackAndWhite = blackAndWhite;
		copy.cellComment = cellComment;
		copy.copies = copies;
		copy.draft = draft;
		copy.printError = printError;
		copy.firstPageNumber = firstPageNumber;
		copy.fitToHeight = fitToHeight;
		copy.fitToWidth = fitToWidth;
		copy.horizontalDpi = horizontalDpi;
		copy.orientation = orientation;
		copy.pageOrder = pageOrder;
		copy.paperSize = paperSize;
		copy.relationshipId = relationshipId;
		copy.printScale = printScale;
		copy.useFirstPageNumber = useFirstPageNumber;
		copy.usePrinterDefaults = usePrinterDefaults;
		copy.verticalDpi = verticalDpi;
		
		return copy;
	}
	
	/**
	 * Builds the element as XML text, with attributes in a fixed order. Booleans are written as
	 * "1" only when true. For example, copies=2 with all other fields at their defaults gives
	 * <pageSetup copies="2"/>.
	 */
	@Override
	public String toString() 
	{		
		String value = "";
		
		if (blackAndWhite)
		{
			value += " blackAndWhite=\"1\"";
		}
		
		if (cellComment != CellComment.NONE)
		{
			// The enum is turned back into its attribute text by the SpreadsheetEnumUtil overload
			// that takes the enum.
			value += " cellComments=\"" + SpreadsheetEnumUtil.parseCellComment(cellComment) + "\"";
		}
		
		if (copies > -1)
		{
			value += " copies=\""+copies+"\"";
		}
		
		if (draft)
		{
			value += " draft=\"1\"";
		}
		
		if (printError != PrintError.NONE)
		{
			value += " errors=\"" + SpreadsheetEnumUtil.parsePrintError(printError) + "\"";
		}
		
		if (firstPageNumber > -1)
		{
			value += " firstPageNumber=\"" + firstPageNumber + "\"";
		}
		
		if (fitToHeight > -1)
		{
			value += " fitToHeight=\"" + fitToHeight + "\"";
		}
		
		if (fitToWidth > -1)
		{
			value += " fitToWidth=\"" + fitToWidth + "\"";
		}
		
		if (horizontalDpi > -1)
		{
			value += " horizontalDpi=\"" + horizontalDpi + "\"";
		}
		
		if (orientation != Orientation.NONE)
		{
			value += " orientation=\"" + SpreadsheetEnumUtil.parseOrientation(orientation) + "\"";
		}

		if (pageOrder != PageOrder.NONE)
		{
			value += " pageOrder=\"" + SpreadsheetEnumUtil.parsePageOrder(pageOrder) + "\"";
		}
		
		if (paperSize != PaperSize.NONE)
		{
			value += " paperSize=\"" + SpreadsheetEnumUtil.parsePaperSize(paperSize) + "\"";
		}
		
		if (printScale > -1)
		{
			value += " scale=\"" + printScale + "\"";
		}
				
		if (useFirstPageNumber)
		{
			value += " useFirstPageNumber=\"1\""; 
		}
		
		if (usePrinterDefaults)
		{
			value += " usePrinterDefaults=\"1\"";
		}
		
		if (verticalDpi > -1)
		{
			value += " verticalDpi=\"" + verticalDpi + "\"";
		}
		
		return "<pageSetup" + value + "/>";
	}

	/**
	 * Expects the output of toString. Returns true only when no attribute was written. A null
	 * argument throws NullPointerException.
	 */
	static boolean isEmpty(String value)
	{
		if (value.equals("<pageSetup/>"))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * True if black and white mode is on <br/> False otherwise.
	 * Note: default is false.
	 */
	public boolean isBlackAndWhite() 
	{
		return blackAndWhite;
	}
	
	/**
	 * Turn on black and white mode <br/> Turn off black and white mode.
	 * Note: default is false.
	 */
	public void setBlackAndWhite(boolean blackAndWhite) 
	{
		this.blackAndWhite = blackAndWhite;
	}
	
	/**
	 * Indicates the cell comments setting.
	 * Note: default is none.
	 */
	public CellComment getCellComment() 
	{
		return cellComment;
	}
	
	/**
	 * Sets the cell comments setting.
	 * Note: default is none.
	 */
	public void setCellComment(CellComment cellComment) 
	{
		this.cellComment = cellComment;
	}
	
	/**
	 * The number of copies the file should be printed to by default.
	 * Note: default is -1.
	 */
	public long getCopies()
	{
		return copies;
	}
	
	/**
	 * Sets the number of copies the file should be printed to by default.
	 * Note: default is -1.
	 */
	public void setCopies(long copies)
	{
		this.copies = copies;
	}

	/**
	 * True if the output file is in draft mode, otherwise false.
	 * Note: default is false.
	 */
	public boolean isDraft()
	{
		return draft;
	}

	/**
	 * Sets if the output file is in draft mode.
	 * Note: default is false.
	 */
	public void setDraft(boolean draft)
	{
		this.draft = draft;
	}

	/**
	 * Indicates the print error setting.
	 * Note: default is none.
	 */
	public PrintError getPrintError()
	{
		return printError;
	}
	
	/**
	 * Sets the print error setting.
	 * Note: default is none.
	 */
	public void setPrintError(PrintError printError)
	{
		this.printError = printError;
	}

	/**
	 * The page number to start numbering the first printed page. A value of -1 means it is not set.
	 * Note: default is -1.
	 */
	public long getFirstPageNumber()
	{
		return firstPageNumber;
	}
	
	/**
	 * The page number to start numbering the first printed page. A value of -1 means it is not set.
	 * Note: default is -1.
	 */
	public void setFirstPageNumber(long firstPageNumber)
	{
		this.firstPageNumber = firstPageNumber;
	}
	
	/**
	 * The number of pages high a sheet shall be scaled to when published to a page. A value of -1 means it is not set.
	 * Note: default is -1.
	 */
	public long getFitToHeight()
	{
		return fitToHeight;
	}
	
	/**
	 * The number of pages high a sheet shall be scaled to when published to a page. A value of -1 means it is not set.
	 * Note: default is -1.
	 */
	public void setFitToHeight(long fitToHeight)
	{
		this.fitToHeight = fitToHeight;
	}
	
	/**
	 * The number of pages wide a sheet shall be scaled to when published to a page. A value of -1 means it is not set.
	 * Note: default is -1.
	 */
	public long getFitToWidth()
	{
		return fitToWidth;
	}
	
	/**
	 * The number of pages wide a sheet shall be scaled to when published to a page. A value of -1 means it is not set.
	 * Note: default is -1.
	 */
	public void setFitToWidth(long fitToWidth)
	{
		this.fitToWidth = fitToWidth;
	}
	
	/**
	 * The horizontal resolution of the device, in dpi.
	 * Note: default is -1.
	 */
	public long getHorizontalDpi()
	{
		return horizontalDpi;
	}
	
	/**
	 * The horizontal resolution of the device, in dpi.
	 * Note: default is -1.
	 */
	public void setHorizontalDpi(long horizontalDpi)
	{
		this.horizontalDpi = horizontalDpi;
	}

	/**
	 * The page orientation for the sheet.
	 * Note: default is none.
	 */
	public Orientation getOrientation()
	{
		return orientation;
	}
	
	
	/**
	 * Sets the page orientation for the sheet.
	 * Note: default is none.
	 */
	public void setOrientation(Orientation orientation)
	{
		this.orientation = orientation;
	}
	
	/**
	 * Indicates the page order setting.
	 * Note: default is none.
	 */
	public PageOrder getPageOrder()
	{
		return pageOrder;
	}
	
	/**
	 * Sets the page order setting.
	 * Note: default is none.
	 */
	public void setPageOrder(PageOrder pageOrder)
	{
		this.pageOrder = pageOrder;
	}
	
	/**
	 * Indicates the paper size to use.
	 * Note: default is none.
	 */
	public PaperSize getPaperSize()
	{
		return paperSize;
	}

	/**
	 * Sets the paper size to use.
	 * Note: default is none.
	 */
	public void setPaperSize(PaperSize paperSize)
	{
		this.paperSize = paperSize;
	}
	
	/**
	 * Relationship id.
	 * Note: default is null.
	 */
	public String getRelationshipID()
	{
		return relationshipId;
	}
	
	/**
	 * Sets the relationship id.
	 * Note: default is null.
	 */
	public void setRelationshipID(String relationshipId)
	{
		this.relationshipId = relationshipId;
	}
	
	/**
	 * The scaling to use during printing, expressed as a percentage.
	 * Note: default is -1.
	 */
	public long getPrintScale()
	{
		return printScale;
	}

	/**
	 * The scaling to use during printing, expressed as a percentage.
	 * Note: default is -1.
	 */
	public void setPrintScale(long printScale)
	{
		this.printScale = printScale;
	}

	/**
	 * True if the first page number is used, otherwise false.
	 * Note: default is false.
	 */
	public boolean useFirstPageNumber()
	{
		return useFirstPageNumber;
	}
	
	/**
	 * Sets if the first page number is used.
	 * Note: default is false.
	 */
	public void setUseFirstPageNumber(boolean useFirstPageNumber)
	{
		this.useFirstPageNumber = useFirstPageNumber;
	}
	
	/**
	 * True if the printer should use its default settings, otherwise false.
	 * Note: default is false.
	 */
	public boolean usePrinterDefaults()
	{
		return usePrinterDefaults;
	}
	
	/**
	 * Sets if the printer should use its default settings, otherwise false.
	 * Note: default is false.
	 */
	public void setUsePrinterDefaults(boolean usePrinterDefaults)
	{
		this.usePrinterDefaults = usePrinterDefaults;
	}
	
	/**
	 * The vertical resolution of the device, in dpi.
	 * Note: default is -1.
	 */
	public long getVerticalDpi()
	{
		return verticalDpi;
	}
	
	/**
	 * The vertical resolution of the device, in dpi.
	 * Note: default is -1.
	 */
	public void setVerticalDpi(long verticalDpi)
	{
		this.verticalDpi = verticalDpi;
	}
}
