/*
 * Models the nvPicPr element of a spreadsheet drawing picture, combining NonVisualProperties
 * (cNvPr) with PictureNonVisualProperties (cNvPicPr). readFrom steps through the stream until
 * nvPicPr closes, letting each child's reading constructor take over at its start tag. toString
 * writes cNvPr then cNvPicPr inside the wrapper, and copy duplicates both children.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

final class NonVisualPictureProperties
{
	/**
	 * Default instances keep both fields non-null, which copy and toString depend on.
	 */
	private PictureNonVisualProperties pictureProperties = new PictureNonVisualProperties();
	private NonVisualProperties nonVisualProperties = new NonVisualProperties();
	
	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
	
	public NonVisualPictureProperties(){
	}
	
	NonVisualPictureProperties(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		readFrom(xmlStreamReader);
	}
	
	private void readFrom(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		while (true) {
			if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("cNvPicPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				pictureProperties = new PictureNonVisualProperties(xmlStreamReader);
			} else if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("cNvPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				nonVisualProperties = new NonVisualProperties(xmlStreamReader);
			}
			
			// The loop exits only on the closing nvPicPr tag in the spreadsheet drawing namespace.
			if (xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("nvPicPr") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}
			
			xmlStreamReader.get().next();
		}
	}
	
	public final NonVisualPictureProperties copy() {
		NonVisualPictureProperties copy = new NonVisualPictureProperties();
		copy.pictureProperties = pictureProperties.copy();
		copy.nonVisualProperties = nonVisualProperties.clone();
		return copy;
	}
	
	@Override
	public String toString() {	
			
		String value = "";
		
		String nonVisual = nonVisualProperties.toString();
		// The cNvPr text is written only when NonVisualProperties.isEmpty reports that it is not
		// empty; the opening tag is written in both cases.
		if(!NonVisualProperties.isEmpty(nonVisual)) {
			value += "<xdr:nvPicPr>" + nonVisual;
		}else {
			value += "<xdr:nvPicPr>";
		}
		
		String picture = pictureProperties.toString();
		// The picture element is dropped when it equals the text
		// PictureNonVisualProperties.toString gives with no locks and preferRelativeResize false,
		// so the two formats must stay in step.
		if(!picture.equals("<xdr:cNvPicPr></xdr:cNvPicPr>")) {
			value += picture;
		}
		
		value += "</xdr:nvPicPr>";
		return value;
	}
	
	PictureNonVisualProperties getPictureProperties() {
		return pictureProperties;
	}

	NonVisualProperties getNonVisualProperties() {
		return nonVisualProperties;
	}
}
