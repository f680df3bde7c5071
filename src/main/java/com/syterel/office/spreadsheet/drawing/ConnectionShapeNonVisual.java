/*
 * Reads and writes the non-visual part of a connector shape in spreadsheet drawing XML. read walks
 * the shared stream reader and hands cNvPr and cNvCxnSpPr start elements to child parsers, which
 * consume them. It stops on the closing nvCxnSpPr tag. Both children start as default objects, so
 * getters, copy and toString work even when the XML left them out. copy builds fresh children, and
 * toString re-emits xdr-prefixed markup, dropping a child whose output counts as empty.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

final class ConnectionShapeNonVisual {

	/**
	 * Initialised rather than null so copy and toString can dereference it without a check; the
	 * reading constructor replaces it only when a cNvCxnSpPr element is met.
	 */
	private ConnectionShapeProperties connectionProperties = new ConnectionShapeProperties();
	private NonVisualProperties nonVisualProperties = new NonVisualProperties();

	/**
	 * Delegates to copy; the declared CloneNotSupportedException cannot come from this body, since
	 * copy declares no checked exceptions.
	 */
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public ConnectionShapeNonVisual() {
	}

	ConnectionShapeNonVisual(InternalXMLStreamReader reader) throws XMLStreamException {
		read(reader);
	}

	/**
	 * The child ConnectionShapeProperties stops on its own closing tag, and the next() at the
	 * bottom then moves past it.
	 */
	private void read(InternalXMLStreamReader reader) throws XMLStreamException {
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cNvCxnSpPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				connectionProperties = new ConnectionShapeProperties(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cNvPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				nonVisualProperties = new NonVisualProperties(reader);
			}

			// Matched by local name and namespace URI rather than prefix, so any prefix bound to
			// the spreadsheetDrawing namespace ends the loop.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("nvCxnSpPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			reader.get().next();
		}
	}

	public final ConnectionShapeNonVisual copy() {
		ConnectionShapeNonVisual tempNonVisual = new ConnectionShapeNonVisual();
		tempNonVisual.connectionProperties = connectionProperties.copy();
		tempNonVisual.nonVisualProperties = nonVisualProperties.clone();

		return tempNonVisual;
	}

	public final String toString() {
		String nonVisual = nonVisualProperties.toString();
		// The cNvPr markup follows the opening tag only when NonVisualProperties.isEmpty does not
		// treat it as empty.
		String stringBuilder = NonVisualProperties.isEmpty(nonVisual) ? "<xdr:nvCxnSpPr>" : ("<xdr:nvCxnSpPr>" + nonVisual);

		String connection = connectionProperties.toString();
		// A ConnectionShapeProperties with no locks, start or end renders exactly as this empty
		// pair, so such a block is left out of the output.
		stringBuilder += connection.equals("<xdr:cNvCxnSpPr></xdr:cNvCxnSpPr>") ? "" : connection;
		stringBuilder += "</xdr:nvCxnSpPr>";

		return stringBuilder;
	}

	/**
	 * Returns the live object, so changes made through it show up in later toString output.
	 */
	final ConnectionShapeProperties getConnectionProperties() {
		return connectionProperties;
	}

	final NonVisualProperties getNonVisualProperties() {
		return nonVisualProperties;
	}

}
