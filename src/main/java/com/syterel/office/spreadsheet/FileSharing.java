package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * A class represents a file sharing definition from spreadsheetml document.
 */
public class FileSharing {

	private boolean readOnlyRecommended;
	private String password;
	private String username;

	/**
	 * Default constructor.
	 */
	public FileSharing() {

	}

	/**
	 * Expects the reader on a fileSharing start element and leaves it on the matching end element.
	 */
	FileSharing(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		// Password and username are kept as read, including empty strings, which toString writes
		// back as empty attributes. readOnlyRecommended instead ignores an empty value.
		this.password = reader.get().getAttributeValue(null, "reservationPassword");
		this.username = reader.get().getAttributeValue(null, "userName");

		String readOnlyRecommended = reader.get().getAttributeValue(null, "readOnlyRecommended");

		if (readOnlyRecommended != null && readOnlyRecommended.length() > 0) {
			this.readOnlyRecommended = SpreadsheetEnumUtil.parseBoolean(readOnlyRecommended);
		}

		// Advances to the closing fileSharing tag in the Util.S namespace.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fileSharing") && reader.get().getNamespaceURI().equals(Util.S))) {
			reader.get().next();
		}
	}

	@Override
	public FileSharing clone() {
		FileSharing copy = new FileSharing();
		copy.readOnlyRecommended = this.readOnlyRecommended;
		copy.password = this.password;
		copy.username = this.username;

		return copy;
	}

	@Override
	public String toString() {
		String xml = "";

		if (readOnlyRecommended) {
			xml += " readOnlyRecommended=\"1\"";
		}

		// A null field omits the attribute. Any other value, even an empty one, is escaped and
		// written.
		if (this.password != null) {
			xml += " reservationPassword=\"" + Util.encodeEscapeCharacters(this.password) + "\"";
		}

		if (this.username != null) {
			xml += " userName=\"" + Util.encodeEscapeCharacters(this.username) + "\"";
		}

		return "<fileSharing" + xml + "/>";
	}

	/**
	 * True only when readOnlyRecommended is false and both strings are null. text must not be
	 * null.
	 */
	static boolean isEmptyTag(String text) {
		if (text.equals("<fileSharing/>")) {
			return true;
		}

		return false;
	}

	/**
	 * Gets the read-only file writing protection is recommended for all users.
	 * 
	 * @return {@code true} if read-only file writing protection is recommended for all users; {@code false} otherwise
	 */
	public boolean isReadOnlyRecommended() {
		return this.readOnlyRecommended;
	}

	/**
	 * Sets the read-only file writing protection is recommended for all users.
	 * 
	 * @param value {@code true} if read-only file writing protection is recommended for all users; {@code false} otherwise
	 */
	public void setReadOnlyRecommended(boolean value) {
		this.readOnlyRecommended = value;
	}

	/**
	 * Gets the password that is used to generate a reservation key for this file.
	 * 
	 * @return the password that is used to generate a reservation key for this file
	 */
	public String getPassword() {
		return this.password;
	}

	/**
	 * Sets the password that is used to generate a reservation key for this file.
	 * 
	 * @param value the password that is used to generate a reservation key for this file
	 */
	public void setPassword(String value) {
		this.password = value;
	}

	/**
	 * Gets the name of the user that has saved this file.
	 * 
	 * @return the name of the user that has saved this file
	 */
	public String getUsername() {
		return this.username;
	}

	/**
	 * Sets the name of the user that has saved this file.
	 * 
	 * @param value the name of the user that has saved this file
	 */
	public void setUsername(String value) {
		this.username = value;
	}
}
