/*
 * Reads and writes the cNvSpPr element of a spreadsheet drawing shape. readFrom takes the txBox
 * attribute from the start tag, then steps through the stream until cNvSpPr closes, building a
 * ShapeLocking from a spLocks child and discarding any extLst block. toString writes the flag and
 * locks back out, and copy deep-copies the locks when present.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.charts.ChartsEnumUtil;
import com.syterel.office.drawing.ShapeLocking;

import javax.xml.stream.XMLStreamException;

final class ShapeNonVisualProperties
{
	private ShapeLocking shapeLocks;
	/**
	 * False when the txBox attribute is absent or empty; it is parsed with
	 * ChartsEnumUtil.parseBoolean and written back as 1 only when true.
	 */
	private boolean txBox;

	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

	public ShapeNonVisualProperties(){

	}

	ShapeNonVisualProperties(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		readFrom(xmlStreamReader);
	}

	private void readFrom(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		// Attributes come from the current event, so the reader must sit on the cNvSpPr start tag
		// when this runs.
		String txBoxString = xmlStreamReader.get().getAttributeValue(null, "txBox");

		if(txBoxString != null && txBoxString.length() > 0) {
			txBox = ChartsEnumUtil.parseBoolean(txBoxString);
		}

		while (true) {
			if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("spLocks") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				shapeLocks = new ShapeLocking(xmlStreamReader);
			} else if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("extLst") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {

				// Advances to the closing extLst tag, dropping its contents; the outer loop's next
				// call then moves past that tag.
				while (!(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
						xmlStreamReader.get().getLocalName().equals("extLst") &&
						xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
					xmlStreamReader.get().next();
				}
			}

			// The loop exits only on the closing cNvSpPr tag in the spreadsheet drawing namespace.
			if (xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("cNvSpPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			xmlStreamReader.get().next();
		}
	}

	public final ShapeNonVisualProperties copy() {
		ShapeNonVisualProperties copy = new ShapeNonVisualProperties();

		if(shapeLocks != null) {
			copy.shapeLocks = shapeLocks.clone();
		}

		copy.txBox = txBox;

		return copy;
	}

	@Override
	public String toString() {

		String value = "";

		// Example: txBox true with no locks gives <xdr:cNvSpPr txBox="1"></xdr:cNvSpPr>; with
		// txBox false the opening tag has no attribute.
		if(txBox) {
			value += "<xdr:cNvSpPr txBox=\"1\">";
		}else {
			value += "<xdr:cNvSpPr>";
		}

		if(shapeLocks != null) {
			value += shapeLocks.toString();
		}

		value += "</xdr:cNvSpPr>";
		return value;
	}

	ShapeLocking getShapeLocks() {
		return shapeLocks;
	}

	void setShapeLocks(ShapeLocking shapeLocks) {
		this.shapeLocks = shapeLocks;
	}

	boolean getTxBox() {
		return txBox;
	}

	void setTxBox(boolean txBox) {
		this.txBox = txBox;
	}
}
