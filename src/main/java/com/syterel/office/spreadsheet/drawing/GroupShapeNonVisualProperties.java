/*
 * Reads and writes the cNvGrpSpPr element of a spreadsheet drawing group shape. readFrom steps
 * through the stream until that element closes, building a GroupShapeLocking from a grpSpLocks
 * child and skipping any extLst block. toString writes the locks back inside an xdr:cNvGrpSpPr
 * wrapper, and copy deep-copies the locks when present.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.GroupShapeLocking;

import javax.xml.stream.XMLStreamException;

final class GroupShapeNonVisualProperties
{	
	/**
	 * Null when no grpSpLocks element was read; toString then writes an empty wrapper.
	 */
	private GroupShapeLocking groupShapeLocks;
	
	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
	
	public GroupShapeNonVisualProperties(){
		
	}
	
	GroupShapeNonVisualProperties(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		readFrom(xmlStreamReader);
	}
	
	private void readFrom(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		while (true) {
			if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("grpSpLocks") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				groupShapeLocks = new GroupShapeLocking(xmlStreamReader);
			} else if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("extLst") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
							
				// Advances past everything in the extension list up to its closing tag, discarding
				// it; the outer loop's next call then moves beyond that tag.
				while (!(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
						xmlStreamReader.get().getLocalName().equals("extLst") &&
						xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
					xmlStreamReader.get().next();
				}	
			}
			
			// The loop exits only on the closing cNvGrpSpPr tag in the spreadsheet drawing
			// namespace.
			if (xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("cNvGrpSpPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}
			
			xmlStreamReader.get().next();
		}
	}
	
	public final GroupShapeNonVisualProperties copy() {
		GroupShapeNonVisualProperties copy = new GroupShapeNonVisualProperties();
		
		if(groupShapeLocks != null) {
			copy.groupShapeLocks = groupShapeLocks.clone();
		}

		return copy;
	}
	
	/**
	 * With no locks the result is exactly <xdr:cNvGrpSpPr></xdr:cNvGrpSpPr>, which is the string
	 * NonVisualGroupShapeProperties compares against to leave this element out.
	 */
	@Override
	public String toString() {	
		String value = "";
		
		if(groupShapeLocks != null) {
			value += "<xdr:cNvGrpSpPr>" + groupShapeLocks.toString();
		}else {
			value += "<xdr:cNvGrpSpPr>";
		}
		
		value += "</xdr:cNvGrpSpPr>";
		return value;
	}
	
	GroupShapeLocking getGroupShapeLocks() {
		return groupShapeLocks;
	}

	void setGroupShapeLocks(GroupShapeLocking groupShapeLocks) {
		this.groupShapeLocks = groupShapeLocks;
	}

}
