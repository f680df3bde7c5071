/*
 * Holds the locking settings of a graphic frame's non-visual drawing properties and round-trips
 * them as the xdr:cNvGraphicFramePr element. The reader-based constructor parses graphicFrameLocks
 * and skips extensions. toString writes the element back, with locking inside when it is set.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.GraphicFrameLocking;

import javax.xml.stream.XMLStreamException;

public class GraphicFrameNonVisualDrawingProperties {

	private GraphicFrameLocking locking;

	public GraphicFrameNonVisualDrawingProperties() {

	}

	GraphicFrameNonVisualDrawingProperties(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	/**
	 * Runs until the cNvGraphicFramePr end tag in the spreadsheetDrawing namespace and leaves the
	 * reader there. GraphicFrameLocking reads its own element from the reader. Any extLst content
	 * is stepped over up to its end tag and is not kept.
	 */
	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("graphicFrameLocks") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				this.locking = new GraphicFrameLocking(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				while (true) {
					if (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
						reader.get().next();
					} else {
						break;
					}
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cNvGraphicFramePr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public GraphicFrameNonVisualDrawingProperties clone() {
		// Locking is duplicated with its clone method, and a null locking stays null.
		GraphicFrameNonVisualDrawingProperties nonVisualDrawingProperties = new GraphicFrameNonVisualDrawingProperties();

		if (this.locking != null) {
			nonVisualDrawingProperties.locking = this.locking.clone();
		}

		return nonVisualDrawingProperties;
	}

	@Override
	public String toString() {
		String outputString = "<xdr:cNvGraphicFramePr>";

		if (this.locking != null) {
			outputString += this.locking.toString();
		}

		outputString += "</xdr:cNvGraphicFramePr>";

		return outputString;
	}

	public GraphicFrameLocking getLocking() {
		return locking;
	}

	public void setLocking(GraphicFrameLocking locking) {
		this.locking = locking;
	}

}
