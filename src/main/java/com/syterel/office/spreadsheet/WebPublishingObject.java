/*
 * Models a webPublishObject element and handles attributes the same way as WebPublishingItem, but
 * without the source reference and source type. readContent copies six attributes and skips to the
 * end tag. toString writes the set fields into a self-closing tag, and clone copies each field.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class WebPublishingObject {

	private boolean autoRepublish;
	private String destinationFile;
	private String divId;
	/**
	 * -1 marks an unset id, so toString writes it only when it is 0 or more; id 0 is written as
	 * id="0".
	 */
	private int id = -1;
	private String sourceObject;
	private String title;

	public WebPublishingObject() {

	}

	/**
	 * Expects the reader on the webPublishObject start tag and leaves it on the matching end tag.
	 */
	WebPublishingObject(InternalXMLStreamReader reader) throws XMLStreamException {
		readContent(reader);
	}

	private void readContent(InternalXMLStreamReader reader) throws XMLStreamException {
		String autoRepublishText = reader.get().getAttributeValue(null, "autoRepublish");

		String destinationFileText = reader.get().getAttributeValue(null, "destinationFile");

		String divIdText = reader.get().getAttributeValue(null, "divId");

		String idText = reader.get().getAttributeValue(null, "id");

		String sourceObjectText = reader.get().getAttributeValue(null, "sourceObject");

		String titleText = reader.get().getAttributeValue(null, "title");

		// An absent or empty autoRepublish keeps false. Any other text goes through
		// SpreadsheetEnumUtil.parseBoolean.
		if (autoRepublishText != null && autoRepublishText.length() > 0) {
			autoRepublish = SpreadsheetEnumUtil.parseBoolean(autoRepublishText);
		}

		// String attributes are kept even when empty, so "" is written back as an empty attribute.
		if (destinationFileText != null) {
			destinationFile = destinationFileText;
		}

		if (divIdText != null) {
			divId = divIdText;
		}

		if (idText != null && idText.length() > 0) {
			// A non-numeric id makes Integer.parseInt throw NumberFormatException.
			id = Integer.parseInt(idText);
		}

		if (sourceObjectText != null) {
			sourceObject = sourceObjectText;
		}

		if (titleText != null) {
			title = titleText;
		}

		// Any children are passed over without being read.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPublishObject") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * The copy shares the immutable String values, so no deeper copy is needed.
	 */
	public WebPublishingObject clone() {
		WebPublishingObject copy = new WebPublishingObject();

		copy.autoRepublish = this.autoRepublish;
		copy.destinationFile = this.destinationFile;
		copy.divId = this.divId;
		copy.id = this.id;
		copy.sourceObject = this.sourceObject;
		copy.title = this.title;

		return copy;
	}

	public String toString() {
		String str = "";
		// Attributes come out in alphabetical order, unlike WebPublishingItem. For example, id 2
		// with autoRepublish true gives <webPublishObject autoRepublish="1" id="2"/>.
		if (autoRepublish) {
			str += " autoRepublish=\"1\"";
		}

		if (destinationFile != null) {
			str += " destinationFile=\"" + Util.encodeEscapeCharacters(destinationFile) + "\"";
		}

		if (divId != null) {
			str += " divId=\"" + Util.encodeEscapeCharacters(divId) + "\"";
		}

		if (id >= 0) {
			str += " id=\"" + id + "\"";
		}

		if (sourceObject != null) {
			str += " sourceObject=\"" + Util.encodeEscapeCharacters(sourceObject) + "\"";
		}

		if (title != null) {
			str += " title=\"" + Util.encodeEscapeCharacters(title) + "\"";
		}

		return "<webPublishObject" + str + "/>";
	}

	public boolean isAutoRepublish() {
		return autoRepublish;
	}

	public void setAutoRepublish(boolean autoRepublish) {
		this.autoRepublish = autoRepublish;
	}

	public String getDestinationFile() {
		return destinationFile;
	}

	public void setDestinationFile(String destinationFile) {
		this.destinationFile = destinationFile;
	}

	public String getDivID() {
		return divId;
	}

	public void setDivID(String divID) {
		this.divId = divID;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getSourceObject() {
		return sourceObject;
	}

	public void setSourceObject(String sourceObject) {
		this.sourceObject = sourceObject;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
