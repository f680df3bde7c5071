package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * A class represents a file recovery properties definition from spreadsheetml document.
 */
public class FileRecoveryProperties {

	/**
	 * All four flags default to false. The parser also leaves them false when an attribute is
	 * missing or empty.
	 */
	private boolean autoRecovery;
	private boolean crashSave;
	private boolean dataExtractLoad;
	private boolean repairLoad;

	/**
	 * Default constructor.
	 */
	public FileRecoveryProperties() {

	}

	/**
	 * Expects the reader on a fileRecoveryPr start element and leaves it on the matching end
	 * element.
	 */
	FileRecoveryProperties(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		String autoRecover = reader.get().getAttributeValue(null, "autoRecover");
		String crashSave = reader.get().getAttributeValue(null, "crashSave");
		String dataExtractLoad = reader.get().getAttributeValue(null, "dataExtractLoad");
		String repairLoad = reader.get().getAttributeValue(null, "repairLoad");

		if (autoRecover != null && autoRecover.length() > 0) {
			this.autoRecovery = SpreadsheetEnumUtil.parseBoolean(autoRecover);
		}

		if (crashSave != null && crashSave.length() > 0) {
			this.crashSave = SpreadsheetEnumUtil.parseBoolean(crashSave);
		}

		if (dataExtractLoad != null && dataExtractLoad.length() > 0) {
			this.dataExtractLoad = SpreadsheetEnumUtil.parseBoolean(dataExtractLoad);
		}

		if (repairLoad != null && repairLoad.length() > 0) {
			this.repairLoad = SpreadsheetEnumUtil.parseBoolean(repairLoad);
		}

		// Advances past any content to the closing fileRecoveryPr tag in the Util.S namespace.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fileRecoveryPr") && reader.get().getNamespaceURI().equals(Util.S))) {
			reader.get().next();
		}
	}

	@Override
	public FileRecoveryProperties clone() {
		// All fields are primitives, so this copy shares nothing with the source.
		FileRecoveryProperties copy = new FileRecoveryProperties();
		copy.autoRecovery = this.autoRecovery;
		copy.crashSave = this.crashSave;
		copy.dataExtractLoad = this.dataExtractLoad;
		copy.repairLoad = this.repairLoad;

		return copy;
	}

	@Override
	public String toString() {
		String xml = "";

		// Only true flags are written, as "1". A parsed "0" and a missing attribute therefore
		// produce the same output.
		if (autoRecovery) {
			xml += " autoRecover=\"1\"";
		}

		if (crashSave) {
			xml += " crashSave=\"1\"";
		}

		if (dataExtractLoad) {
			xml += " dataExtractLoad=\"1\"";
		}

		if (repairLoad) {
			xml += " repairLoad=\"1\"";
		}

		return "<fileRecoveryPr" + xml + "/>";
	}

	/**
	 * Matches exactly the toString output when every flag is false. text must not be null.
	 */
	static boolean isEmptyTag(String text) {
		if (text.equals("<fileRecoveryPr/>")) {
			return true;
		}

		return false;
	}

	/**
	 * Gets the file is in a state where automatic recovery can complete normally if the application crashes while opening the workbook.
	 * 
	 * @return {@code true} if file is in a state where automatic recovery can complete normally if the application crashes while opening the workbook; {@code false} otherwise
	 */
	public boolean isAutoRecovery() {
		return this.autoRecovery;
	}

	/**
	 * Sets the file is in a state where automatic recovery can complete normally if the application crashes while opening the workbook.
	 * 
	 * @param value {@code true} if file is in a state where automatic recovery can complete normally if the application crashes while opening the workbook; {@code false} otherwise
	 */
	public void setAutoRecovery(boolean value) {
		this.autoRecovery = value;
	}

	/**
	 * Gets the file is in a state where the document is already saved and it is safe to crash and not lose data.
	 * 
	 * @return {@code true} if file is in a state where the document is already saved and it is safe to crash and not lose data; {@code false} otherwise
	 */
	public boolean isCrashSave() {
		return this.crashSave;
	}

	/**
	 * Sets the file is in a state where the document is already saved and it is safe to crash and not lose data.
	 * 
	 * @param value {@code true} if file is in a state where the document is already saved and it is safe to crash and not lose data; {@code false} otherwise
	 */
	public void setCrashSave(boolean value) {
		this.crashSave = value;
	}

	/**
	 * Gets the file was created based on the result of an external data query and is loaded in data extraction mode.
	 * 
	 * @return {@code true} if file was created based on the result of an external data query and is loaded in data extraction mode; {@code false} otherwise
	 */
	public boolean isDataExtractLoad() {
		return this.dataExtractLoad;
	}

	/**
	 * Sets the file was created based on the result of an external data query and is loaded in data extraction mode.
	 * 
	 * @param value {@code true} if file was created based on the result of an external data query and is loaded in data extraction mode; {@code false} otherwise
	 */
	public void setDataExtractLoad(boolean value) {
		this.dataExtractLoad = value;
	}

	/**
	 * Gets the file is loaded in repair mode.
	 * 
	 * @return {@code true} if file is loaded in repair mode; {@code false} otherwise
	 */
	public boolean isRepairLoad() {
		return this.repairLoad;
	}

	/**
	 * Sets the file is loaded in repair mode.
	 * 
	 * @param value {@code true} if file is loaded in repair mode; {@code false} otherwise
	 */
	public void setRepairLoad(boolean value) {
		this.repairLoad = value;
	}
}
