/*
 * Holds the optional lock, start-connection and end-connection children of a connector's
 * cNvCxnSpPr element. read walks the shared reader and builds each child from its DrawingML
 * main-namespace element. It skips an extLst block and stops on the spreadsheetDrawing closing
 * cNvCxnSpPr tag. Any of the three fields may stay null; copy, toString and the setters treat null
 * as "absent". toString writes locks, then start, then end, whatever order they were read in.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.ConnectionEnd;
import com.syterel.office.drawing.ConnectionShapeLocking;
import com.syterel.office.drawing.ConnectionStart;

import javax.xml.stream.XMLStreamException;

final class ConnectionShapeProperties {

	/**
	 * Null until a cxnSpLocks element is read or setShapeLocks is called; while null, nothing is
	 * written for it.
	 */
	private ConnectionShapeLocking shapeLocks;
	private ConnectionEnd end;
	private ConnectionStart start;

	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}

	ConnectionShapeProperties() {

	}

	ConnectionShapeProperties(InternalXMLStreamReader reader) throws XMLStreamException {
		read(reader);
	}

	/**
	 * Each child constructor receives the same reader and advances it itself, so after dispatch
	 * the cursor sits inside or at the end of that child.
	 */
	private void read(InternalXMLStreamReader reader) throws XMLStreamException {
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cxnSpLocks") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				shapeLocks = new ConnectionShapeLocking(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("endCxn") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				end = new ConnectionEnd(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("stCxn") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				start = new ConnectionStart(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				// Steps one event at a time until the main-namespace extLst end tag. Extension
				// content is neither stored nor written back by toString.
				while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
					reader.get().next();
				}
			}

			// Children are matched in the DrawingML main namespace, but this closing tag is
			// matched in the spreadsheetDrawing namespace.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cNvCxnSpPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Null children stay null in the copy, and each non-null child goes through its own clone, so
	 * the copy holds different child objects from this one.
	 */
	public final ConnectionShapeProperties copy() {
		ConnectionShapeProperties properties = new ConnectionShapeProperties();

		if (shapeLocks != null) {
			properties.shapeLocks = shapeLocks.clone();
		}

		if (end != null) {
			properties.end = end.clone();
		}

		if (start != null) {
			properties.start = start.clone();
		}

		return properties;
	}

	public final String toString() {
		// With no children set, the result is exactly "<xdr:cNvCxnSpPr></xdr:cNvCxnSpPr>".
		// ConnectionShapeNonVisual.toString compares against that string to omit the block, so the
		// tag text here must stay in step with it.
		String stringBuilder = "<xdr:cNvCxnSpPr>";

		if (shapeLocks != null) {
			stringBuilder += shapeLocks.toString();
		}

		// start is written before end whatever order read found them in.
		if (start != null) {
			stringBuilder += start.toString();
		}

		if (end != null) {
			stringBuilder += end.toString();
		}

		stringBuilder += "</xdr:cNvCxnSpPr>";

		return stringBuilder;
	}

	final ConnectionShapeLocking getShapeLocks() {
		return shapeLocks;
	}

	/**
	 * Passing null removes the cxnSpLocks markup from toString output.
	 */
	final void setShapeLocks(ConnectionShapeLocking shapeLocks) {
		this.shapeLocks = shapeLocks;
	}

	final ConnectionStart getStart() {
		return start;
	}

	/**
	 * Stored as given, without copying; null removes it from output.
	 */
	final void setStart(ConnectionStart start) {
		this.start = start;
	}

	final ConnectionEnd getEnd() {
		return end;
	}

	final void setEnd(ConnectionEnd end) {
		this.end = end;
	}

}
