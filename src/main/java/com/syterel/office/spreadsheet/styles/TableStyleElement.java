package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SharedSpreadsheet;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * The element is to be used in the tableStyle element within styles.xml. This
 * <p> element is used to specify table-type styling on a per-type basis for specific
 * <p> types of table elements. In order to specify the style, the
 * <p> dxfId is used to reference a dxf element which contains information about the
 * <p> style formatting to be applied to the table element. The size attribute is used
 * <p> for elements such as row and column stripes where the style bands in the
 * <p> table.
 *
 */
public class TableStyleElement {

	/**
	 * -1 means unset, and toString omits dxfId or size while the value is negative.
	 */
	private int formatId = -1;
	private int bandSize = -1;
	private TableStyleType type = TableStyleType.NONE;

	private Format format;

	/**
	 * Creates a new {@code TableStyleElement} object.
	 */
	public TableStyleElement() {

	}

	TableStyleElement(InternalXMLStreamReader xmlReader, StyleSheet styles) throws XMLStreamException {
		read(xmlReader, styles);
	}

	private void read(InternalXMLStreamReader xmlReader, StyleSheet styles) throws XMLStreamException {
		String fromIdString = xmlReader.get().getAttributeValue(null, "dxfId");
		String bandSizeString = xmlReader.get().getAttributeValue(null, "size");
		String typeString = xmlReader.get().getAttributeValue(null, "type");

		if (fromIdString != null && fromIdString.length() > 0) {
			
			// Text that is not a number makes Integer.parseInt throw NumberFormatException.
			formatId = Integer.parseInt(fromIdString);

			// An id at or past the end of the format list keeps the number, but the format stays
			// null.
			if (formatId < styles.getFormats().size()) {
				format = (Format) styles.getFormats().get(formatId);
			}
		}

		if (bandSizeString != null && bandSizeString.length() > 0) {
			bandSize = Integer.parseInt(bandSizeString);
		}

		if (typeString != null && typeString.length() > 0) {
			type = SpreadsheetEnumUtil.parseTableStyleType(typeString);
		}

		// Any content inside the element is skipped up to its closing tag, and the reader is left
		// on that tag.
		while (true) {

			if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("tableStyleElement") && xmlReader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			xmlReader.get().next();
		}

	}
	
	public TableStyleElement clone() {
		TableStyleElement copy = new TableStyleElement();
		
		copy.formatId = this.formatId;
		copy.bandSize = this.bandSize;
		copy.type = this.type;
		
		// The Format is cloned, so the copy does not share it with the original.
		if (format != null) {
			copy.format = format.clone();
		}
		
		return copy;
	}

	public String toString() {
		SharedSpreadsheet shared = SharedSpreadsheet.getInstance();
		
		String tagStart = "<tableStyleElement";

		// With a workbook present, the id is recomputed from the format's current position and
		// stored back into formatId. If the format sits at index 3, this writes dxfId="3". If the
		// format is not in the list, indexOf gives -1 and no dxfId is written.
		if (format != null && shared.getWorkbook() != null) {
			formatId = shared.getWorkbook().getStyles().getFormats().indexOf(format);

			if (formatId >= 0) {
				tagStart += " dxfId=\"" + formatId + "\"";
			}
		} else {
			// Without a resolved format or workbook, the stored id is written as it stands.
			if (formatId >= 0) {
				tagStart += " dxfId=\"" + formatId + "\"";
			}
		}

		if (bandSize >= 0) {
			tagStart += " size=\"" + bandSize + "\"";
		}

		if (type != TableStyleType.NONE) {
			tagStart += " type=\"" + SpreadsheetEnumUtil.parseTableStyleType(type) + "\"";
		}

		tagStart += "/>";

		return tagStart;
	}

	public int getFormatID() {
		return formatId;
	}

	public void setFormatID(int formatId) {
		this.formatId = formatId;
	}

	public int getBandSize() {
		return bandSize;
	}

	public void setBandSize(int bandSize) {
		this.bandSize = bandSize;
	}

	public TableStyleType getType() {
		return type;
	}

	public void setType(TableStyleType type) {
		this.type = type;
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}
}
