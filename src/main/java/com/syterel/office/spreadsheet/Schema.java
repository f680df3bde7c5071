/*
 * Represents a Schema element whose ID, SchemaRef and Namespace attributes are read from a stream
 * reader and written back, with any inner content supplied as a raw string.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Schema {

	private String innerXml;
	private String id;
	private String namespace;
	private String reference;

	public Schema() {

	}

	/**
	 * Reads only the three attributes of the current start element and does not move the reader.
	 * innerXml stays null here and is set only through setInnerXml.
	 */
	Schema(InternalXMLStreamReader reader) throws XMLStreamException {
		id = reader.get().getAttributeValue(null, "ID");
		namespace = reader.get().getAttributeValue(null, "Namespace");
		reference = reader.get().getAttributeValue(null, "SchemaRef");
	}

	public Schema  clone() {
		Schema copy = new Schema();

		copy.id = id;
		copy.namespace = namespace;
		copy.reference = reference;
		copy.innerXml = innerXml;

		return copy;
	}

	/**
	 * Attributes are escaped and written in the order ID, SchemaRef, Namespace. innerXml is
	 * inserted between the tags unescaped, so it has to be well-formed XML already.
	 */
	public String toString() {
		String attributes = "";

		if (id != null) {
			attributes += " ID=\"" + Util.encodeEscapeCharacters(id) + "\"";
		}

		if (reference != null) {
			attributes += " SchemaRef=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		if (namespace != null) {
			attributes += " Namespace=\"" + Util.encodeEscapeCharacters(namespace) + "\"";
		}

		String str = "<Schema" + attributes + ">";

		if (innerXml != null) {
			str += innerXml;
		}

		str += "</Schema>";

		return str;
	}

	public String getID() {
		return this.id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getNamespace() {
		return this.namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getReference() {
		return this.reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getInnerXml() {
		return this.innerXml;
	}

	public void setInnerXml(String innerXml) {
		this.innerXml = innerXml;
	}
}
