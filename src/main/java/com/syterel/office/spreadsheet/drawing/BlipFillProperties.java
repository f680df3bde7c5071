/*
 * Holds the picture-fill part of a spreadsheet drawing element. readFrom walks a StAX stream from
 * the blipFill start tag to its closing tag. Along the way it takes the dpi and rotWithShape
 * attributes and builds Blip, Stretch, SourceRectangle and Tile children from the matching
 * DrawingML elements. toString writes the same data back out as an xdr:blipFill element, and copy
 * and clone produce a deep copy by cloning each non-null child.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.Blip;
import com.syterel.office.drawing.DrawingEnumUtil;
import com.syterel.office.drawing.SourceRectangle;
import com.syterel.office.drawing.Stretch;
import com.syterel.office.drawing.Tile;

import javax.xml.stream.XMLStreamException;

final class BlipFillProperties
{
	/**
	 * Starts as an empty Blip rather than null, so toString can call it without a check when no
	 * blip element was read.
	 */
	private Blip blip = new Blip();
	/**
	 * -1 means no dpi attribute was given; toString writes dpi only when the value is 0 or more.
	 */
	private int dpi = -1;
	private boolean rotateWithShape;	
	private SourceRectangle sourceRectangle;
	private Stretch stretch;
	private Tile tile;
	
	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		// Delegates to copy, so this never actually throws CloneNotSupportedException.
		return copy();
	}

	public BlipFillProperties(){
	}
	
	BlipFillProperties(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		readFrom(xmlStreamReader);
	}
	
	/**
	 * Attributes are read from the current event before the loop advances, so the reader must be
	 * positioned on the blipFill start tag; a missing or empty attribute leaves the defaults of -1
	 * and false.
	 */
	private void readFrom(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		String dppString = xmlStreamReader.get().getAttributeValue(null, "dpi");
		String rotString = xmlStreamReader.get().getAttributeValue(null, "rotWithShape");

		if(dppString != null && dppString.length() > 0) {
			// Integer.parseInt throws NumberFormatException on a value that is not a whole number,
			// such as "96.5".
			dpi = Integer.parseInt(dppString);
		}
		
		if(rotString != null && rotString.length() > 0) {
			rotateWithShape = DrawingEnumUtil.parseBoolean(rotString);
		}
		
		while (true) {
			// Children are matched by local name and the DrawingML main namespace; elements with
			// any other name are passed over by the next call at the bottom of the loop.
			if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("blip") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				blip = new Blip(xmlStreamReader);
			} else if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("stretch") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				stretch = new Stretch(xmlStreamReader);		
			} else if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("srcRect") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				sourceRectangle = new SourceRectangle(xmlStreamReader);
			} else if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("tile") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				tile = new Tile(xmlStreamReader);
			}
			
			// This is the only exit: the loop runs until the closing blipFill tag in the
			// spreadsheet drawing namespace is the current event.
			if (xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null &&
					xmlStreamReader.get().getLocalName().equals("blipFill") &&
					xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}
			
			xmlStreamReader.get().next();
		}
	}
	
	public final BlipFillProperties copy() {
		BlipFillProperties copy = new BlipFillProperties();
		
		if(blip != null) {
			copy.blip = blip.clone();
		}
		
		copy.dpi = dpi;
		copy.rotateWithShape = rotateWithShape;
		
		if(sourceRectangle != null) {
			copy.sourceRectangle = sourceRectangle.clone();
		}
		
		if(stretch != null) {
			copy.stretch = stretch.clone();
		}
		if(tile != null) {
			copy.tile = tile.clone();
		}

		return copy;
	}
	
	/**
	 * Example: dpi 96 with rotateWithShape true gives <xdr:blipFill dpi="96" rotWithShape="true">.
	 * The blip follows unless Blip.isEmpty rejects its text, then the source rectangle, stretch
	 * and tile in that fixed order, then the closing tag.
	 */
	@Override
	public String toString() {	
			
		String value = "";
		
		String dppString = "";
		
		if(dpi >= 0) {
			dppString = " dpi=\"" + dpi + "\"";
		}

		if(rotateWithShape) {
			value += "<xdr:blipFill" + dppString + " rotWithShape=\"true\">";
		}else {
			value += "<xdr:blipFill" + dppString + ">";
		}

		String b = blip.toString();
		if(!Blip.isEmpty(b)) {
			value += b;
		}
		
		if(sourceRectangle != null) {
			value += sourceRectangle.toString();
		}
		
		if(stretch != null) {
			value += stretch.toString();
		}
		
		if(tile != null) {
			value += tile.toString();
		}

		value += "</xdr:blipFill>";
		
		return value;
	}
	
	Blip getBlip() {
		return blip;
	}

	void setBlip(Blip blip) {
		this.blip = blip;
	}

	SourceRectangle getSourceRectangle() {
		return sourceRectangle;
	}

	void setSourceRectangle(SourceRectangle sourceRectangle) {
		this.sourceRectangle = sourceRectangle;
	}

	Stretch getStretch() {
		return stretch;
	}

	void setStretch(Stretch stretch) {
		this.stretch = stretch;
	}
	
	Tile getTile() {
		return tile;
	}

	void setTile(Tile tile) {
		this.tile = tile;
	}
}
