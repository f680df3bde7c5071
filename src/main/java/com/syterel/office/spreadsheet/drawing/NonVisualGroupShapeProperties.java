/*
 * Models the nvGrpSpPr element of a spreadsheet drawing group shape, pairing NonVisualProperties
 * (cNvPr) with GroupShapeNonVisualProperties (cNvGrpSpPr). readFrom walks the stream to the
 * closing nvGrpSpPr tag and hands each recognised child start tag to that child's reading
 * constructor, which replaces the default instance. toString writes cNvPr before cNvGrpSpPr
 * whatever order they were read in, and copy duplicates both children.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

final class NonVisualGroupShapeProperties
{
	/**
	 * Both fields start with default instances, so copy and toString call them without null
	 * checks, and an absent child still has an object.
	 */
	private GroupShapeNonVisualProperties groupShapeProperties = new GroupShapeNonVisualProperties();
	private NonVisualProperties nonVisualProperties = new NonVisualProperties();
	
	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
	
	NonVisualGroupShapeProperties(){
	}
	
	NonVisualGroupShapeProperties(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		readFrom(xmlStreamReader);
	}
	
	private void readFrom(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		while (true) {
			if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("cNvGrpSpPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				groupShapeProperties = new GroupShapeNonVisualProperties(xmlStreamReader);
			} else if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("cNvPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				nonVisualProperties = new NonVisualProperties(xmlStreamReader);
			}
			
			// The loop exits only on the closing nvGrpSpPr tag; every other event is stepped over
			// by next.
			if (xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("nvGrpSpPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}
			
			xmlStreamReader.get().next();
		}
	}
	
	public final NonVisualGroupShapeProperties copy() {
		NonVisualGroupShapeProperties copy = new NonVisualGroupShapeProperties();
		copy.groupShapeProperties = groupShapeProperties.copy();
		copy.nonVisualProperties = nonVisualProperties.clone();
		return copy;
	}
	
	@Override
	public String toString() {	
		
		String value = "";
		
		String nonVisual = nonVisualProperties.toString();
		// NonVisualProperties.isEmpty decides whether the cNvPr text is worth writing; the wrapper
		// opens either way.
		if(!NonVisualProperties.isEmpty(nonVisual)) {
			value += "<xdr:nvGrpSpPr>" + nonVisual;
		}else {
			value += "<xdr:nvGrpSpPr>";
		}
		
		String group = groupShapeProperties.toString();
		// An empty group element is detected by comparing with the exact text
		// GroupShapeNonVisualProperties.toString produces when it has no locks, so that format
		// must stay in step with this check.
		if(!group.equals("<xdr:cNvGrpSpPr></xdr:cNvGrpSpPr>")) {
			value +=  group;
		}
		
		value += "</xdr:nvGrpSpPr>";
		return value;
	}
	
	GroupShapeNonVisualProperties getGroupShapeProperties() {
		return groupShapeProperties;
	}

	NonVisualProperties getNonVisualProperties() {
		return nonVisualProperties;
	}
}
