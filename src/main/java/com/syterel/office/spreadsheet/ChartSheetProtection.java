/*
 * Holds the content and objects lock flags and the password attribute of a chartsheet
 * sheetProtection element, read from an XML stream and written back as a self-closing tag. Flags
 * are written as "1" only when true, and the password is written only when it is not null.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class ChartSheetProtection {

	private boolean contentLocked;
	private boolean objectsLocked;
	private String password;

	public ChartSheetProtection() {

	}

	ChartSheetProtection(InternalXMLStreamReader reader) throws XMLStreamException {
		readProtection(reader);
	}

	/**
	 * Expects the reader on the sheetProtection start element; missing or empty content and
	 * objects values leave the flags false.
	 */
	private void readProtection(InternalXMLStreamReader reader) throws XMLStreamException {
		String contentValue = reader.get().getAttributeValue(null, "content");
		String objectsValue = reader.get().getAttributeValue(null, "objects");
		String passwordValue = reader.get().getAttributeValue(null, "password");

		if (contentValue != null && contentValue.length() > 0) {
			contentLocked = SpreadsheetEnumUtil.parseBoolean(contentValue);
		}

		if (objectsValue != null && objectsValue.length() > 0) {
			objectsLocked = SpreadsheetEnumUtil.parseBoolean(objectsValue);
		}

		// The password string is stored exactly as read and is escaped through
		// Util.encodeEscapeCharacters on output.
		if (passwordValue != null) {
			password = passwordValue;
		}

		// Skips forward to the closing sheetProtection tag so the caller's loop resumes after this
		// element.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetProtection") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			} else {
				reader.get().next();
			}
		}
	}

	public ChartSheetProtection clone() {
		ChartSheetProtection protection = new ChartSheetProtection();
		protection.contentLocked = contentLocked;
		protection.objectsLocked = objectsLocked;
		protection.password = password;

		return protection;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("<sheetProtection");

		if (contentLocked) {
			builder.append(" content=\"1\"");
		}

		if (objectsLocked) {
			builder.append(" objects=\"1\"");
		}

		if (password != null) {
			builder.append(" password=\"");
			builder.append(Util.encodeEscapeCharacters(password));
			builder.append("\"");
		}

		builder.append("/>");

		return builder.toString();
	}

	public boolean isContentLocked() {
		return contentLocked;
	}

	public void setContentLocked(boolean contentLocked) {
		this.contentLocked = contentLocked;
	}

	public boolean isObjectsLocked() {
		return objectsLocked;
	}

	public void setObjectsLocked(boolean objectsLocked) {
		this.objectsLocked = objectsLocked;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
