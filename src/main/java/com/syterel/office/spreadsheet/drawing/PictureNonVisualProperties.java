/*
 * Reads and writes the cNvPicPr element of a spreadsheet drawing picture. readFrom takes the
 * preferRelativeResize attribute from the start tag, then steps through the stream until cNvPicPr
 * closes, building a PictureLocking from a picLocks child and skipping any extLst block. toString
 * writes the attribute and locks back out, and copy deep-copies the locks when present. The output
 * with no locks and the flag off is the exact string NonVisualPictureProperties tests for to leave
 * this element out.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.PictureLocking;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

final class PictureNonVisualProperties {
	private PictureLocking pictureLocks;
	/**
	 * False when the attribute is absent or empty; it is written back only when true.
	 */
	private boolean preferRelativeResize;

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}

	PictureNonVisualProperties() {

	}

	PictureNonVisualProperties(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		readFrom(xmlStreamReader);
	}

	private void readFrom(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException {
		// Read before the loop moves on, so the reader must be positioned on the cNvPicPr start
		// tag.
		String prefString = xmlStreamReader.get().getAttributeValue(null, "preferRelativeResize");

		if (prefString != null && prefString.length() > 0) {
			preferRelativeResize = SpreadsheetEnumUtil.parseBoolean(prefString);
		}

		while (true) {
			if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null
					&& xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("picLocks")
					&& xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				pictureLocks = new PictureLocking(xmlStreamReader);
			} else if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null
					&& xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("extLst")
					&& xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {

				// Skips the extension list by advancing to its closing tag; the outer next call
				// then steps past that tag.
				while (!(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null
						&& xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("extLst")
						&& xmlStreamReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
					xmlStreamReader.get().next();
				}
			}

			// The loop exits only on the closing cNvPicPr tag in the spreadsheet drawing
			// namespace.
			if (xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null
					&& xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("cNvPicPr")
					&& xmlStreamReader.get().getNamespaceURI()
							.equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			xmlStreamReader.get().next();
		}
	}

	public final PictureNonVisualProperties copy() {
		PictureNonVisualProperties copy = new PictureNonVisualProperties();

		if (pictureLocks != null) {
			copy.pictureLocks = pictureLocks.clone();
		}

		copy.preferRelativeResize = preferRelativeResize;

		return copy;
	}

	@Override
	public String toString() {

		String value = "";

		// Example: true with no locks gives <xdr:cNvPicPr
		// preferRelativeResize="1"></xdr:cNvPicPr>. The flag is written as 1 whatever text form it
		// was parsed from.
		if (preferRelativeResize) {
			value += "<xdr:cNvPicPr preferRelativeResize=\"1\">";
		} else {
			value += "<xdr:cNvPicPr>";
		}

		if (pictureLocks != null) {
			value += pictureLocks.toString();
		}

		value += "</xdr:cNvPicPr>";
		return value;
	}

	PictureLocking getPictureLocks() {
		return pictureLocks;
	}

	void setPictureLocks(PictureLocking pictureLocks) {
		this.pictureLocks = pictureLocks;
	}

	boolean getPreferRelativeResize() {
		return preferRelativeResize;
	}

	void setPreferRelativeResize(boolean preferRelativeResize) {
		this.preferRelativeResize = preferRelativeResize;
	}
}
