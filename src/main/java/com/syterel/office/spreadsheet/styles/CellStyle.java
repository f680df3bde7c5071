/*
 * Reads one cellStyle element's attributes into a CellStyle and writes it back as a self-closing
 * cellStyle element. xfId is resolved at parse time to an entry of the StyleSheet's master cell
 * formats, so that list must be loaded first. On output it is turned back into the entry's
 * position in the workbook's list.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SharedSpreadsheet;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class CellStyle {

	/**
	 * -1 means no builtinId; getID and setID read and write this field, and output omits it while
	 * negative.
	 */
	private int builtinId = -1;

	private boolean customBuiltin;

	private boolean hidden;

	/**
	 * Holds the iLevel attribute; -1 means absent, and only values of 0 or more are written.
	 */
	private int outlineStyle = -1;

	private String name;

	/**
	 * The master cell format referenced by the xfId attribute.
	 */
	private MasterCellFormat masterCellFormat;

	public CellStyle() {
	}

	/**
	 * Expects the reader on the cellStyle start element; child content is skipped and the reader
	 * is left on the matching end element.
	 */
	CellStyle(InternalXMLStreamReader reader, StyleSheet styleSheet) throws XMLStreamException {
		parseXml(reader, styleSheet);
	}

	private void parseXml(InternalXMLStreamReader reader, StyleSheet styleSheet) throws XMLStreamException {
		name = reader.get().getAttributeValue(null, "name");

		String builtinIDString = reader.get().getAttributeValue(null, "builtinId");
		String customBuiltinString = reader.get().getAttributeValue(null, "customBuiltin");
		String hiddenString = reader.get().getAttributeValue(null, "hidden");
		String iLevelString = reader.get().getAttributeValue(null, "iLevel");
		String masterFormatIDString = reader.get().getAttributeValue(null, "xfId");

		if (builtinIDString != null && builtinIDString.length() > 0) {
			builtinId = Integer.parseInt(builtinIDString);
		}

		if (customBuiltinString != null && customBuiltinString.length() > 0) {
			customBuiltin = SpreadsheetEnumUtil.parseBoolean(customBuiltinString);
		}

		if (hiddenString != null && hiddenString.length() > 0) {
			hidden = SpreadsheetEnumUtil.parseBoolean(hiddenString);
		}

		if (iLevelString != null && iLevelString.length() > 0) {
			outlineStyle = Integer.parseInt(iLevelString);
		}

		if (masterFormatIDString != null && masterFormatIDString.length() > 0) {
			int intValue = Integer.parseInt(masterFormatIDString);

			// An xfId at or past the list size leaves masterCellFormat null, so no xfId is written
			// back.
			if (intValue < styleSheet.getMasterCellFormats().size()) {
				masterCellFormat = styleSheet.getMasterCellFormats().get(intValue);
			}
		}

		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cellStyle") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Unlike CellFormat.clone, the master format is cloned rather than shared, so the copy holds
	 * its own MasterCellFormat object.
	 */
	@Override
	public CellStyle clone() {
		CellStyle copy = new CellStyle();
		copy.builtinId = builtinId;
		copy.customBuiltin = customBuiltin;
		copy.hidden = hidden;
		copy.outlineStyle = outlineStyle;
		copy.name = name;
		if (masterCellFormat != null) {
			copy.masterCellFormat = masterCellFormat.clone();
		}
		return copy;
	}

	/**
	 * The name is escaped through Util.encodeEscapeCharacters. xfId is the master format's current
	 * position in the workbook's list, dropped when there is no workbook or the object is not in
	 * that list.
	 */
	@Override
	public String toString() {
		SharedSpreadsheet spreadsheet = SharedSpreadsheet.getInstance();

		String str = "";

		if (builtinId >= 0) {
			str += " builtinId=\"" + builtinId + "\"";
		}

		if (customBuiltin) {
			str += " customBuiltin=\"1\"";
		}

		if (hidden) {
			str += " hidden=\"1\"";
		}

		if (outlineStyle >= 0) {
			str += " iLevel=\"" + outlineStyle + "\"";
		}

		if (name != null) {
			str += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		if (masterCellFormat != null && spreadsheet.getWorkbook() != null) {
			int index = spreadsheet.getWorkbook().getStyles().getMasterCellFormats().indexOf(masterCellFormat);
			if (index >= 0) {
				str += " xfId=\"" + index + "\"";
			}
		}

		str = "<cellStyle" + str + "/>";

		return str;
	}

	public int getID() {
		return builtinId;
	}

	public void setID(int id) {
		this.builtinId = id;
	}

	public boolean isCustomBuiltin() {
		return customBuiltin;
	}

	public void setCustomBuiltin(boolean customBuiltin) {
		this.customBuiltin = customBuiltin;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getOutlineStyle() {
		return outlineStyle;
	}

	public void setOutlineStyle(int outlineStyle) {
		this.outlineStyle = outlineStyle;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MasterCellFormat getMasterCellFormat() {
		return masterCellFormat;
	}

	public void setMasterCellFormat(MasterCellFormat masterFormat) {
		this.masterCellFormat = masterFormat;
	}

}
