/*
 * Models a webPublishItem element. readContent copies its eight attributes into fields and skips
 * to the element's end tag. toString writes the set fields back as attributes of a self-closing
 * tag, and clone copies every field. Strings and enums are shared with the copy rather than
 * duplicated, which needs no deeper copy because String and enum values are immutable.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class WebPublishingItem {

	private boolean autoRepublish;
	private String destinationFile;
	private String divId;
	/**
	 * -1 marks an unset id, so toString writes id only when it is 0 or more.
	 */
	private int id = -1;
	private String sourceObject;
	/**
	 * Filled from the sourceRef attribute and written back under that name.
	 */
	private String sourceID;
	/**
	 * NONE marks an unset source type and suppresses sourceType in toString.
	 */
	private WebSourceType sourceType = WebSourceType.NONE;
	private String title;

	public WebPublishingItem() {

	}

	/**
	 * The reader must be on the webPublishItem start tag, and it is left on the matching end tag.
	 */
	WebPublishingItem(InternalXMLStreamReader reader) throws XMLStreamException {
		readContent(reader);
	}

	private void readContent(InternalXMLStreamReader reader) throws XMLStreamException {
		String autoRepublishText = reader.get().getAttributeValue(null, "autoRepublish");

		String destinationFileText = reader.get().getAttributeValue(null, "destinationFile");

		String divIdText = reader.get().getAttributeValue(null, "divId");

		String idText = reader.get().getAttributeValue(null, "id");

		String sourceObjectText = reader.get().getAttributeValue(null, "sourceObject");

		String sourceRefText = reader.get().getAttributeValue(null, "sourceRef");

		String sourceTypeText = reader.get().getAttributeValue(null, "sourceType");

		String titleText = reader.get().getAttributeValue(null, "title");

		if (autoRepublishText != null && autoRepublishText.length() > 0) {
			autoRepublish = SpreadsheetEnumUtil.parseBoolean(autoRepublishText);
		}

		// String attributes that are present but empty are kept as "" and later written as an
		// empty attribute.
		if (destinationFileText != null) {
			destinationFile = destinationFileText;
		}

		if (divIdText != null) {
			divId = divIdText;
		}

		if (idText != null && idText.length() > 0) {
			// Integer.parseInt throws NumberFormatException for a non-numeric id, so parsing stops
			// there.
			id = Integer.parseInt(idText);
		}

		if (sourceObjectText != null) {
			sourceObject = sourceObjectText;
		}

		// Unlike the other strings, an empty sourceRef is ignored. That leaves sourceID null, so
		// toString omits it.
		if (sourceRefText != null && sourceRefText.length() > 0) {
			sourceID = sourceRefText;
		}

		if (sourceTypeText != null && sourceTypeText.length() > 0) {
			sourceType = SpreadsheetEnumUtil.parseWebSourceType(sourceTypeText);
		}

		if (titleText != null) {
			title = titleText;
		}

		// Any child content is skipped, and only the webPublishItem end tag in the Util.S
		// namespace ends the loop.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPublishItem") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	public WebPublishingItem clone() {
		WebPublishingItem copy = new WebPublishingItem();

		copy.autoRepublish = this.autoRepublish;
		copy.destinationFile = this.destinationFile;
		copy.divId = this.divId;
		copy.id = this.id;
		copy.sourceObject = this.sourceObject;
		copy.sourceID = this.sourceID;
		copy.sourceType = this.sourceType;
		copy.title = this.title;

		return copy;
	}

	public String toString() {
		String str = "";
		// Attributes are written in a fixed order: id, divId, sourceType, sourceRef, sourceObject,
		// destinationFile, title, autoRepublish. For example, id 3 with a title gives
		// <webPublishItem id="3" title="..."/>, with the title passed through
		// Util.encodeEscapeCharacters.
		if (id >= 0) {
			str += " id=\"" + id + "\"";
		}

		if (divId != null) {
			str += " divId=\"" + Util.encodeEscapeCharacters(divId) + "\"";
		}

		if (sourceType != WebSourceType.NONE) {
			str += " sourceType=\"" + SpreadsheetEnumUtil.parseWebSourceType(sourceType) + "\"";
		}

		if (sourceID != null) {
			str += " sourceRef=\"" + Util.encodeEscapeCharacters(sourceID) + "\"";
		}

		if (sourceObject != null) {
			str += " sourceObject=\"" + Util.encodeEscapeCharacters(sourceObject) + "\"";
		}

		if (destinationFile != null) {
			str += " destinationFile=\"" + Util.encodeEscapeCharacters(destinationFile) + "\"";
		}

		if (title != null) {
			str += " title=\"" + Util.encodeEscapeCharacters(title) + "\"";
		}

		// autoRepublish appears only when true, as "1"; false is the unwritten default.
		if (autoRepublish) {
			str += " autoRepublish=\"1\"";
		}

		return "<webPublishItem" + str + "/>";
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

	public String getSourceID() {
		return sourceID;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public WebSourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(WebSourceType sourceType) {
		this.sourceType = sourceType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
