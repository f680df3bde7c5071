/*
 * Holds the attributes of a chartsheet pageSetup element, read from an XML stream and written back
 * as a self-closing pageSetup tag. Numeric fields use -1 and the enums use NONE to mean absent,
 * and booleans are written only when true, so toString emits only what was read or set. An
 * all-default instance gives "<pageSetup/>", which isEmptyPageSetup recognises so ChartSheet can
 * omit the element. The reader constructor sets the same defaults before readPageSetup overwrites
 * the attributes that are present.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class ChartSheetPageSetupSettings {

	private boolean blackAndWhite;
	/**
	 * -1 means no copies attribute; toString writes the value when it is zero or more.
	 */
	private int copies;
	private boolean draft;
	private int firstPageNumber;
	/**
	 * -1 means no horizontalDpi attribute; toString writes the value when it is greater than -1.
	 */
	private long horizontalDpi;
	private Orientation orientation;
	private PaperSize paperSize;
	/**
	 * Null means no r:id attribute.
	 */
	private String relationshipID;
	private boolean useFirstPageNumber;
	private boolean usePrinterDefaults;
	private long verticalDpi;

	public ChartSheetPageSetupSettings() {
		copies = -1;
		firstPageNumber = -1;
		horizontalDpi = -1;
		orientation = Orientation.NONE;
		paperSize = PaperSize.NONE;
		verticalDpi = -1;
	}

	/**
	 * The reader must sit on the pageSetup start element, because the attributes are read from the
	 * current event before the cursor moves.
	 */
	ChartSheetPageSetupSettings(InternalXMLStreamReader reader) throws XMLStreamException {
		copies = -1;
		firstPageNumber = -1;
		horizontalDpi = -1;
		orientation = Orientation.NONE;
		paperSize = PaperSize.NONE;
		verticalDpi = -1;

		readPageSetup(reader);
	}

	private void readPageSetup(InternalXMLStreamReader reader) throws XMLStreamException {
		String blackAndWhiteValue = reader.get().getAttributeValue(null, "blackAndWhite");
		String copiesValue = reader.get().getAttributeValue(null, "copies");
		String draftValue = reader.get().getAttributeValue(null, "draft");
		String firstPageNumberValue = reader.get().getAttributeValue(null, "firstPageNumber");
		String horizontalDpiValue = reader.get().getAttributeValue(null, "horizontalDpi");
		String orientationValue = reader.get().getAttributeValue(null, "orientation");
		String paperSizeValue = reader.get().getAttributeValue(null, "paperSize");
		String relationshipIDValue = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		String useFirstPageNumberValue = reader.get().getAttributeValue(null, "useFirstPageNumber");
		String usePrinterDefaultsValue = reader.get().getAttributeValue(null, "usePrinterDefaults");
		String verticalDpiValue = reader.get().getAttributeValue(null, "verticalDpi");

		// Missing or empty attributes keep their defaults; a non-numeric copies, firstPageNumber
		// or DPI value makes parseInt or parseLong throw NumberFormatException.
		if (blackAndWhiteValue != null && blackAndWhiteValue.length() > 0) {
			blackAndWhite = SpreadsheetEnumUtil.parseBoolean(blackAndWhiteValue);
		}

		if (copiesValue != null && copiesValue.length() > 0) {
			copies = Integer.parseInt(copiesValue);
		}

		if (draftValue != null && draftValue.length() > 0) {
			draft = SpreadsheetEnumUtil.parseBoolean(draftValue);
		}

		if (firstPageNumberValue != null && firstPageNumberValue.length() > 0) {
			firstPageNumber = Integer.parseInt(firstPageNumberValue);
		}

		if (horizontalDpiValue != null && horizontalDpiValue.length() > 0) {
			horizontalDpi = Long.parseLong(horizontalDpiValue);
		}

		if (orientationValue != null && orientationValue.length() > 0) {
			orientation = SpreadsheetEnumUtil.parseOrientation(orientationValue);
		}

		if (paperSizeValue != null && paperSizeValue.length() > 0) {
			paperSize = SpreadsheetEnumUtil.parsePaperSize(paperSizeValue);
		}

		// Unlike the other attributes, an empty r:id is kept and is written back as r:id="".
		if (relationshipIDValue != null) {
			relationshipID = relationshipIDValue;
		}

		if (useFirstPageNumberValue != null && useFirstPageNumberValue.length() > 0) {
			useFirstPageNumber = SpreadsheetEnumUtil.parseBoolean(useFirstPageNumberValue);
		}

		if (usePrinterDefaultsValue != null && usePrinterDefaultsValue.length() > 0) {
			usePrinterDefaults = SpreadsheetEnumUtil.parseBoolean(usePrinterDefaultsValue);
		}

		if (verticalDpiValue != null && verticalDpiValue.length() > 0) {
			verticalDpi = Long.parseLong(verticalDpiValue);
		}

		// Advances until the closing pageSetup tag and leaves the cursor on it for the caller's
		// loop.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageSetup") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			} else {
				reader.get().next();
			}
		}
	}

	/**
	 * Every field is a primitive, an enum or a String, so a field-by-field copy is independent of
	 * the source.
	 */
	public ChartSheetPageSetupSettings clone() {
		ChartSheetPageSetupSettings pageSetupSettings = new ChartSheetPageSetupSettings();

		pageSetupSettings.blackAndWhite = blackAndWhite;
		pageSetupSettings.copies = copies;
		pageSetupSettings.draft = draft;
		pageSetupSettings.firstPageNumber = firstPageNumber;
		pageSetupSettings.horizontalDpi = horizontalDpi;
		pageSetupSettings.orientation = orientation;
		pageSetupSettings.paperSize = paperSize;
		pageSetupSettings.relationshipID = relationshipID;
		pageSetupSettings.useFirstPageNumber = useFirstPageNumber;
		pageSetupSettings.usePrinterDefaults = usePrinterDefaults;
		pageSetupSettings.verticalDpi = verticalDpi;

		return pageSetupSettings;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("<pageSetup");

		// Attributes are written in a fixed order; with copies 2, draft true and all else default
		// the result is <pageSetup copies="2" draft="1"/>.
		if (blackAndWhite) {
			builder.append(" blackAndWhite=\"1\"");
		}

		// Setting copies or firstPageNumber to any negative value removes that attribute from the
		// output.
		if (copies >= 0) {
			builder.append(" copies=\"");
			builder.append(copies);
			builder.append("\"");
		}

		if (draft) {
			builder.append(" draft=\"1\"");
		}

		if (firstPageNumber >= 0) {
			builder.append(" firstPageNumber=\"");
			builder.append(firstPageNumber);
			builder.append("\"");
		}

		if (horizontalDpi > -1) {
			builder.append(" horizontalDpi=\"");
			builder.append(horizontalDpi);
			builder.append("\"");
		}

		// Enum values are turned back into attribute text through SpreadsheetEnumUtil, the reverse
		// of the parse step in readPageSetup.
		if (orientation != Orientation.NONE) {
			builder.append(" orientation=\"");
			builder.append(SpreadsheetEnumUtil.parseOrientation(orientation));
			builder.append("\"");
		}

		if (paperSize != PaperSize.NONE) {
			builder.append(" paperSize=\"");
			builder.append(SpreadsheetEnumUtil.parsePaperSize(paperSize));
			builder.append("\"");
		}

		if (relationshipID != null) {
			builder.append(" r:id=\"");
			builder.append(Util.encodeEscapeCharacters(relationshipID));
			builder.append("\"");
		}

		if (useFirstPageNumber) {
			builder.append(" useFirstPageNumber=\"1\"");
		}

		if (usePrinterDefaults) {
			builder.append(" usePrinterDefaults=\"1\"");
		}

		if (verticalDpi > -1) {
			builder.append(" verticalDpi=\"");
			builder.append(verticalDpi);
			builder.append("\"");
		}

		builder.append("/>");

		return builder.toString();
	}

	/**
	 * Uses an exact string comparison, so it matches only toString output where every field is at
	 * its default.
	 */
	static boolean isEmptyPageSetup(String pageSetup) {
		boolean isEmpty = false;

		if (pageSetup.equals("<pageSetup/>")) {
			isEmpty = true;
		}

		return isEmpty;
	}

	public boolean isBlackAndWhite() {
		return blackAndWhite;
	}

	public void setBlackAndWhite(boolean blackAndWhite) {
		this.blackAndWhite = blackAndWhite;
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public boolean isDraft() {
		return draft;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
	}

	public int getFirstPageNumber() {
		return firstPageNumber;
	}

	public void setFirstPageNumber(int firstPageNumber) {
		this.firstPageNumber = firstPageNumber;
	}

	public long getHorizontalDpi() {
		return horizontalDpi;
	}

	public void setHorizontalDpi(long horizontalDpi) {
		this.horizontalDpi = horizontalDpi;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public PaperSize getPaperSize() {
		return paperSize;
	}

	public void setPaperSize(PaperSize paperSize) {
		this.paperSize = paperSize;
	}

	public String getRelationshipID() {
		return relationshipID;
	}

	public void setRelationshipID(String relationshipID) {
		this.relationshipID = relationshipID;
	}

	public boolean useFirstPageNumber() {
		return useFirstPageNumber;
	}

	public void setUseFirstPageNumber(boolean useFirstPageNumber) {
		this.useFirstPageNumber = useFirstPageNumber;
	}

	public boolean usePrinterDefaults() {
		return usePrinterDefaults;
	}

	public void setUsePrinterDefaults(boolean usePrinterDefaults) {
		this.usePrinterDefaults = usePrinterDefaults;
	}

	public long getVerticalDpi() {
		return verticalDpi;
	}

	public void setVerticalDpi(long verticalDpi) {
		this.verticalDpi = verticalDpi;
	}
}
