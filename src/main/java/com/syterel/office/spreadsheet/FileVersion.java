package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * A class represents a file version from spreadsheetml document.
 */
public class FileVersion {

	/**
	 * Each field is null when its attribute is absent, and null means the attribute is not
	 * written.
	 */
	private String applicationName;
	private String codeName;
	private String lastEditedVersion;
	private String lowestEditedVersion;
	private String buildVersion;

	/**
	 * Default constructor.
	 */
	public FileVersion() {

	}

	/**
	 * Expects the reader on a fileVersion start element and leaves it on the matching end element.
	 */
	FileVersion(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		// Values are stored as read, without checks, so empty strings come back out as empty
		// attributes.
		this.applicationName = reader.get().getAttributeValue(null, "appName");
		this.codeName = reader.get().getAttributeValue(null, "codeName");
		this.lastEditedVersion = reader.get().getAttributeValue(null, "lastEdited");
		this.lowestEditedVersion = reader.get().getAttributeValue(null, "lowestEdited");
		this.buildVersion = reader.get().getAttributeValue(null, "rupBuild");

		// Advances past any content to the closing fileVersion tag in the Util.S namespace.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fileVersion") && reader.get().getNamespaceURI().equals(Util.S))) {
			reader.get().next();
		}
	}

	@Override
	public FileVersion clone() {
		// Strings are immutable, so sharing them keeps the copy independent.
		FileVersion copy = new FileVersion();
		copy.applicationName = this.applicationName;
		copy.codeName = this.codeName;
		copy.lastEditedVersion = this.lastEditedVersion;
		copy.lowestEditedVersion = this.lowestEditedVersion;
		copy.buildVersion = this.buildVersion;

		return copy;
	}

	@Override
	public String toString() {
		String xml = "";

		// Attributes are written in a fixed order (appName, codeName, lastEdited, lowestEdited,
		// rupBuild) whatever their order on input.
		if (this.applicationName != null) {
			xml += " appName=\"" + Util.encodeEscapeCharacters(this.applicationName) + "\"";
		}

		if (this.codeName != null) {
			xml += " codeName=\"" + Util.encodeEscapeCharacters(this.codeName) + "\"";
		}

		if (this.lastEditedVersion != null) {
			xml += " lastEdited=\"" + Util.encodeEscapeCharacters(this.lastEditedVersion) + "\"";
		}

		if (this.lowestEditedVersion != null) {
			xml += " lowestEdited=\"" + Util.encodeEscapeCharacters(this.lowestEditedVersion) + "\"";
		}

		if (this.buildVersion != null) {
			xml += " rupBuild=\"" + Util.encodeEscapeCharacters(this.buildVersion) + "\"";
		}

		return "<fileVersion" + xml + "/>";
	}

	/**
	 * True only when all five fields are null. text must not be null.
	 */
	static boolean isEmptyTag(String text) {
		if (text.equals("<fileVersion/>")) {
			return true;
		}

		return false;
	}

	/**
	 * Gets the application used to create this file.
	 * 
	 * @return the application used to create this file
	 */
	public String getApplicationName() {
		return this.applicationName;
	}

	/**
	 * Sets the application used to create this file.
	 * 
	 * @param value the application used to create this file
	 */
	public void setApplicationName(String value) {
		this.applicationName = value;
	}

	/**
	 * Gets the application that was used to create this file.
	 * 
	 * @return the application that was used to create this file
	 */
	public String getCodeName() {
		return this.codeName;
	}

	/**
	 * Sets the application that was used to create this file.
	 * 
	 * @param value the application that was used to create this file
	 */
	public void setCodeName(String value) {
		this.codeName = value;
	}

	/**
	 * Gets the version of the application last used to edit this file.
	 * 
	 * @return the version of the application last used to edit this file
	 */
	public String getLastEditedVersion() {
		return this.lastEditedVersion;
	}

	/**
	 * Sets the version of the application last used to edit this file.
	 * 
	 * @param value the version of the application last used to edit this file
	 */
	public void setLastEditedVersion(String value) {
		this.lastEditedVersion = value;
	}

	/**
	 * Gets lowest version of the application that was used to edit this file.
	 * 
	 * @return lowest version of the application that was used to edit this file
	 */
	public String getLowestEditedVersion() {
		return this.lowestEditedVersion;
	}

	/**
	 * Sets lowest version of the application that was used to edit this file.
	 * 
	 * @param value lowest version of the application that was used to edit this file
	 */
	public void setLowestEditedVersion(String value) {
		this.lowestEditedVersion = value;
	}

	/**
	 * Gets the build version of the application used to edit this document.
	 * 
	 * @return the build version of the application used to edit this document
	 */
	public String getBuildVersion() {
		return this.buildVersion;
	}

	/**
	 * Sets the build version of the application used to edit this document.
	 * 
	 * @param value the build version of the application used to edit this document
	 */
	public void setBuildVersion(String value) {
		this.buildVersion = value;
	}
}
