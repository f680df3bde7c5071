/*
 * Models the nvSpPr element of a spreadsheet drawing shape, combining NonVisualProperties (cNvPr)
 * and ShapeNonVisualProperties (cNvSpPr). readFrom walks the stream to the closing nvSpPr tag and
 * lets each child's reading constructor take over at its start tag. toString writes cNvPr then
 * cNvSpPr inside the wrapper, and copy duplicates both children.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

final class NonVisualShapeProperties
{
	/**
	 * Both fields start as default instances, and readFrom only replaces them with new objects, so
	 * copy and toString need no null checks.
	 */
	private ShapeNonVisualProperties shapeProperties = new ShapeNonVisualProperties();
	private NonVisualProperties nonVisualProperties = new NonVisualProperties();
	
	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
	
	NonVisualShapeProperties(){
	}
	
	NonVisualShapeProperties(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		readFrom(xmlStreamReader);
	}
	
	private void readFrom(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {		
		while (true) {
			if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("cNvSpPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				shapeProperties = new ShapeNonVisualProperties(xmlStreamReader);
			} else if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("cNvPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				nonVisualProperties = new NonVisualProperties(xmlStreamReader);
			}
			
			// The loop exits only on the closing nvSpPr tag; unrecognised events are stepped over
			// by next.
			if (xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("nvSpPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}
			
			xmlStreamReader.get().next();
		}
	}
	
	public final NonVisualShapeProperties copy() {
		NonVisualShapeProperties copy = new NonVisualShapeProperties();
		copy.shapeProperties = shapeProperties.copy();
		copy.nonVisualProperties = nonVisualProperties.clone();
		return copy;
	}
	
	@Override
	public String toString() {	
		
		String value = "";
		
		String nonVisual = nonVisualProperties.toString();
		// Only cNvPr text that NonVisualProperties.isEmpty reports as not empty is written after
		// the opening tag.
		if(!NonVisualProperties.isEmpty(nonVisual)) {
			value += "<xdr:nvSpPr>" + nonVisual;
		}else {
			value += "<xdr:nvSpPr>";
		}
		
		// Unlike the group and picture wrappers, the cNvSpPr element is always written, even when
		// it is just <xdr:cNvSpPr></xdr:cNvSpPr>.
		value += shapeProperties.toString();
		
		value += "</xdr:nvSpPr>";
		return value;
	}
	
	ShapeNonVisualProperties getShapeProperties() {
		return shapeProperties;
	}

	NonVisualProperties getNonVisualProperties() {
		return nonVisualProperties;
	}
}
